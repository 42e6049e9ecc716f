/*
 * Declares seller callbacks for sellers, seller profiles and seller images. Saves pass back ids,
 * and sellers arrive as a paged list, whereas profiles arrive as a plain list.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerProfile;
import icg.tpv.services.api.events.OnServiceErrorListener;

import java.util.List;

public interface OnSellersServiceListener extends OnServiceErrorListener {
	void onSellerSaved(int sellerId);
	void onSellerLoaded(Seller seller);
	void onSellerProfileSaved(int sellerProfileId);
	void onSellersLoaded(List<Seller> sellers, int startIndex, int requestedCount, int maxAvailableItems);
	void onSellerProfileLoaded(SellerProfile sellerProfile);
	void onSellerProfileListLoaded(List<SellerProfile> sellerProfiles);
	void onSellerDeleted();
	/**
	 * Only profile deletion passes a boolean success flag; the seller delete passes nothing.
	 */
	void onSellerProfileDeleted(boolean success);
	void onSellerImageLoaded(ImageEntity image);
}
