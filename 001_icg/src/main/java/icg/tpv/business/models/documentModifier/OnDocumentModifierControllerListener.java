/*
 * Callback contract through which DocumentModifierController reports the loaded or saved document,
 * changes to payment means, service messages and exceptions to its single registered listener.
 */
package icg.tpv.business.models.documentModifier;

import icg.tpv.business.models.document.documentEditor.DocumentChangeType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;

public interface OnDocumentModifierControllerListener {

    //document
    void onDocumentLoaded(Document document);
    void onDocumentSaved();

    //payment mean
    void onPaymentMeanChanged(DocumentChangeType changeType, DocumentPaymentMean documentPaymentMean);

    void onException(Exception ex);

    void onMessage(int messageType, String message);

}
