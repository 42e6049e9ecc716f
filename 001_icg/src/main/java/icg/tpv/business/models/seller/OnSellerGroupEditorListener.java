/*
 * Callbacks reporting a page of seller groups with its paging figures, a saved group, or a
 * failure.
 */
package icg.tpv.business.models.seller;

import icg.tpv.entities.seller.SellerGroup;

import java.util.List;

public interface OnSellerGroupEditorListener {
    void onSellerGroupsPageLoaded(List<SellerGroup> saleGroups, int offset, int limit, int totalRows);
    void onSellerGroupSaved(final SellerGroup sellerGroup);
    void onException(Exception ex);
}
