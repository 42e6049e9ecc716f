/*
 * Callbacks reporting whether a purchase return was saved locally or failed.
 */
package icg.tpv.business.models.documentReturn;

public interface OnPurchaseReturnFactoryListener {
	public void onReturnDocumentSaved();
	public void onException(Exception ex);
}
