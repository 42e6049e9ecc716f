/*
 * Callbacks reporting that seller group relations were saved, or a failure.
 */
package icg.tpv.business.models.seller;

public interface OnSellerGroupRelationListener {
    void onSellerGroupsRelationsSaved();
    void onException(Exception ex);
}
