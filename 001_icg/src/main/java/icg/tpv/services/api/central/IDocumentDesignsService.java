/*
 * Saves a shop receipt design. The call returns nothing, so the listener registered below is its
 * only declared return path.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.documentDesign.ShopReceiptDesign;
import icg.tpv.services.api.central.events.OnDocumentDesignsServiceListener;

public interface IDocumentDesignsService {
	void saveShopReceiptDesign(ShopReceiptDesign design);
	void setOnDocumentDesignsServiceListener(OnDocumentDesignsServiceListener onDocumentDesignsServiceListener);
}
