/*
 * Receives seller and seller profile results: single sellers, seller images and pages, saved
 * sellers as a HeaderLinesIdentifierList, and deletions. It also receives profile saves,
 * deletions, loads and lists. Only the batch save callback has a default body.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerProfile;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.util.List;

public interface OnSellersServiceListener extends OnServiceErrorListener {
    void onSellerLoaded(Seller seller);
    void onSellerImageLoaded(ImageEntity imageEntity);
    void onSellersLoaded(List<Seller> sellerList, int pageNumber, int totalNumPages, int totalNumRecords);
    void onSellerSaved(HeaderLinesIdentifierList result);
    // No implementer acts on a saved batch; the call's failures still reach onError.
    default void onSellersSaved() {}
    void onSellerDeleted();
    void onSellerProfileSaved(int sellerProfileId);
    /**
     * Reports the deletion as a boolean, unlike onSellerDeleted, which carries no result.
     */
    void onSellerProfileDeleted(boolean deleted);
    void onSellerProfileLoaded(SellerProfile sellerProfile);
    void onSellerProfileListLoaded(List<SellerProfile> profileList);
}
