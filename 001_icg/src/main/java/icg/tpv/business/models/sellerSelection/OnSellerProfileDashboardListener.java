/*
 * Receives a list of SellerProfileDashboard entries together with the id of the seller they were
 * loaded for.
 */
package icg.tpv.business.models.sellerSelection;

import icg.tpv.entities.seller.SellerProfileDashboard;

import java.util.List;

public interface OnSellerProfileDashboardListener {
    void onSellerDashboardsLoaded(List<SellerProfileDashboard> dashboards, int sellerId);
}
