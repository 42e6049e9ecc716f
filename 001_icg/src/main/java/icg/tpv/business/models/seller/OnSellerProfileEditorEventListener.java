/*
 * Callbacks for editing a seller profile: name and modified-state changes, the profile list, a
 * profile with its permissions, a saved or deleted profile, and failures.
 */
package icg.tpv.business.models.seller;

import icg.tpv.entities.seller.SellerPermissionList;
import icg.tpv.entities.seller.SellerProfile;

import java.util.List;

public interface OnSellerProfileEditorEventListener {
    void onProfileNameChanged(String name);
    void onProfileModifiedChanged(boolean modified);
    void onProfileListLoaded(List<SellerProfile> profileList);
    void onProfileLoaded(SellerProfile profile, SellerPermissionList permissionList);
    void onProfileSaved();
    void onProfileDeleted(SellerProfile sellerProfile);
    void onException(Exception ex);
}
