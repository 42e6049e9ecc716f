/*
 * Reports that a seller's group relations were saved, giving the seller id and its SellerGroup
 * list.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.seller.SellerGroup;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

public interface OnGroupRelationsListener extends OnServiceErrorListener {
    void onSellerGroupRelationsSaved(int sellerId, List<SellerGroup> sellerGroups);
}
