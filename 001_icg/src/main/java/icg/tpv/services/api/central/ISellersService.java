/*
 * Maintains sellers and seller profiles: a filtered page of sellers, single seller and seller
 * image loads by id, the full profile list, and save, load and delete for each. Every call returns
 * nothing, so the listener set last is the only declared return path.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerFilter;
import icg.tpv.entities.seller.SellerProfile;
import icg.tpv.services.api.central.events.OnSellersServiceListener;

public interface ISellersService {
	void loadSellers(int firstRow, int pageSize, SellerFilter filter);
	void saveSeller(Seller seller);
	void deleteSeller(int sellerId);
	void loadSeller(int sellerId);
	void loadSellerImage(int sellerId);
	void loadSellerProfileList();
	void loadSellerProfile(int sellerProfileId);
	void saveSellerProfile(SellerProfile sellerProfile);
	void deleteSellerProfile(int sellerProfileId);
	void setOnSellersServiceListener(OnSellersServiceListener onSellersServiceListener);
	
}
