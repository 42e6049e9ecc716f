/*
 * Receives a list of document counts once it is available; failures arrive through
 * OnExceptionListener.
 */
package icg.tpv.business.models.document;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.DocumentCount;

import java.util.List;

public interface OnDocumentsCounterListener extends OnExceptionListener {
    void onCountAvailable(List<DocumentCount> countList);
}
