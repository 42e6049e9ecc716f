/*
 * Receives a page of seller groups, or one saved SellerGroup with flags saying whether it is new
 * or deleted.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.seller.SellerGroup;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

public interface OnSellerGroupsServiceListener extends OnServiceErrorListener {
    void onSellerGroupsLoaded(List<SellerGroup> groups, int pageNumber, int totalNumPages, int totalNumRecords);

    void onSellerGroupSaved(SellerGroup sellerGroup, boolean isNew, boolean isDeleted);
}
