/*
 * Receives whether DocumentBlender saved the target, together with the hub's or exception's
 * message otherwise.
 */
package icg.tpv.business.models.document.documentBlender;

public interface OnDocumentBlenderListener {
    void onDocumentBlendFinished(boolean documentSentToKitchenOrder, String blendMessage);
}
