/*
 * Callbacks reporting the seller profile list, one page of sellers with its offset, limit and
 * total rows, or a failure.
 */
package icg.tpv.business.models.seller;

import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerProfile;

import java.util.List;

public interface OnSellerLoaderListener {
    void onSellerProfileListLoaded(List<SellerProfile> profileList);
    void onSellerPageLoaded(List<Seller> sellerList, int offset, int limit, int totalRows);
    void onException(Exception ex);

}
