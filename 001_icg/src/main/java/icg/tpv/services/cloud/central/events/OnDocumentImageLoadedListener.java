/*
 * Reports the URL of an uploaded document image, or a message when it was not uploaded; it does
 * not extend OnServiceErrorListener.
 */
package icg.tpv.services.cloud.central.events;

public interface OnDocumentImageLoadedListener {
    void onDocumentImageUploaded(String url);
    void onDocumentImageNotUploaded(String message);
}
