/*
 * Callback for TotalSplitter that relays fiscal-module print requests and reports the split's
 * outcome, passing the documents only for result 1.
 */
package icg.tpv.business.models.total;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.TotalizationResult;

public interface TotalSplitterListener {
    void onTotalizeMustSendToFiscalModule(Document document, String initialTicketMessage);
    void onTotalizeSplitFinished(TotalizationResult result, Document positiveDoc, Document negativeDoc);
}
