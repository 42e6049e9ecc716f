/*
 * Holds one seller profile under edit, with its permission list, and tracks whether it is new or
 * modified, telling an OnSellerProfileEditorEventListener of each change. Saves and deletes are
 * asked of the central SellersService. The local DaoSeller is updated and the flags reset only
 * when that service's callback reports success, so a failed local write leaves the profile marked
 * as modified. Permissions live in a SellerPermissionList and are written back into the options
 * string when saving. Edits made while no profile is current are ignored.
 */
package icg.tpv.business.models.seller;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerPermission;
import icg.tpv.entities.seller.SellerPermissionList;
import icg.tpv.entities.seller.SellerProfile;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cloud.central.SellersService;
import icg.tpv.services.cloud.central.events.OnSellersServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.List;

/**
 * Edits one seller profile at a time: its name and its permissions (the options string, one
 * character per permission id). Changes go to the central SellersService first; its answers are
 * then kept in the local DaoSeller, which the log-in reads the permissions from.
 */
public class SellerProfileEditor implements OnSellersServiceListener {

    private final SellersService sellersService;
    private final DaoSeller daoSeller;
    private OnSellerProfileEditorEventListener listener;
    private SellerProfile currentProfile;
    /**
     * Reinitialized for each profile rather than replaced, so the listener is handed this same
     * object every time.
     */
    private final SellerPermissionList permissions = new SellerPermissionList();
    /**
     * isNew means not yet saved on the central server; isModified means changed since loading or
     * saving. A successful save or a delete clears both.
     */
    private boolean isNew, isModified;

    @Inject
    public SellerProfileEditor(IConfiguration configuration, DaoSeller daoSeller) {
        this.daoSeller = daoSeller;
        sellersService = new SellersService(configuration.getLocalConfiguration());
        sellersService.setOnSellersServiceListener(this);
    }

    public void setOnSellerProfileEditorEventListener(OnSellerProfileEditorEventListener listener) {
        this.listener = listener;
    }

    public SellerProfile getCurrentProfile() {
        return currentProfile;
    }

    public boolean isModified() {
        // A new profile counts as modified whatever isModified holds; with no current profile
        // nothing is modified.
        return currentProfile != null && (isModified || isNew);
    }

    public void loadProfileList() {
        sellersService.loadSellerProfileList();
    }

    /** Edits a profile of the list: its options become the permission list. */
    public void setCurrentProfile(SellerProfile profile) {
        currentProfile = profile;
        isNew = false;
        isModified = false;
        permissions.initialize(profile.getOptions(), true, true, true, true, true);
        sendProfileLoaded();
    }

    /** A new profile, without permissions, modified until it is saved. */
    public void newProfile() {
        currentProfile = new SellerProfile();
        currentProfile.setName("");
        permissions.initialize("", true, true, true, true, true);
        isNew = true;
        isModified = true;
        sendProfileLoaded();
    }

    public void setName(String name) {
        if (currentProfile == null)
            return;
        currentProfile.setName(name);
        if (listener != null)
            listener.onProfileNameChanged(name);
        // Marks the profile modified even when the name is the same as before.
        setModified();
    }

    public void setPermission(int permissionId, boolean value) {
        if (currentProfile == null)
            return;
        // Every permission with that id is set; an unknown id changes nothing but still marks the
        // profile modified.
        for (SellerPermission permission : permissions)
            if (permission.getId() == permissionId)
                permission.setChecked(value);
        setModified();
    }

    private void setModified() {
        isModified = true;
        if (listener != null)
            listener.onProfileModifiedChanged(isModified());
    }

    /** The permissions as the options string: '1' for a granted one, in id order. */
    private String getOptions() {
        StringBuilder options = new StringBuilder();
        for (SellerPermission permission : permissions)
            options.append(permission.isChecked() ? '1' : '0');
        return options.toString();
    }

    public void saveProfile() {
        if (currentProfile == null)
            return;
        currentProfile.setOptions(getOptions());
        // Only the request is sent here; the local database and the flags change in
        // onSellerProfileSaved.
        sellersService.saveSellerProfile(currentProfile);
    }

    @Override
    public void onSellerProfileSaved(int sellerProfileId) {
        try {
            if (isNew) {
                // The central server's new id is set before the local insert, so both databases
                // keep the same id.
                currentProfile.sellerProfileId = sellerProfileId;
                daoSeller.insertProfile(currentProfile);
            } else
                daoSeller.updateProfile(currentProfile);
        } catch (Exception e) {
            // On a local failure the flags stay set, so the profile still shows as modified and
            // saving can be tried again.
            sendException(e);
            return;
        }
        isNew = false;
        isModified = false;
        if (listener != null) {
            listener.onProfileSaved();
            listener.onProfileModifiedChanged(false);
        }
    }

    /** A new profile is only dropped; one the central server holds is deleted there, then locally. */
    public void deleteProfile() {
        if (currentProfile == null)
            return;
        if (isNew)
            sendProfileDeleted();
        else
            sellersService.deleteSellerProfile(currentProfile.sellerProfileId);
    }

    @Override
    public void onSellerProfileDeleted(boolean deleted) {
        if (!deleted)
            return;
        try {
            // Uses the profile that is current when the answer arrives, so it must not change
            // between deleteProfile and this callback.
            daoSeller.deleteProfile(currentProfile.sellerProfileId);
        } catch (Exception e) {
            sendException(e);
            return;
        }
        sendProfileDeleted();
    }

    private void sendProfileDeleted() {
        // Kept before the field is cleared, so the listener still receives the deleted profile
        // while the editor holds none.
        SellerProfile deleted = currentProfile;
        currentProfile = null;
        isNew = isModified = false;
        if (listener != null)
            listener.onProfileDeleted(deleted);
    }

    private void sendProfileLoaded() {
        if (listener != null) {
            listener.onProfileLoaded(currentProfile, permissions);
            listener.onProfileModifiedChanged(isModified());
        }
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }

    @Override
    public void onSellerProfileListLoaded(List<SellerProfile> profileList) {
        if (listener != null)
            listener.onProfileListLoaded(profileList);
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String technicalErrorMessage) {
        CloudConnectionStatusHelper.doConnectionControl(errorType, technicalErrorMessage);
        // Connection control runs first; only the message goes on to the listener.
        sendException(new Exception(errorMessage));
    }

    @Override public void onSellerLoaded(Seller seller) { }
    @Override public void onSellerImageLoaded(ImageEntity imageEntity) { }
    @Override public void onSellersLoaded(List<Seller> sellerList, int pageNumber, int totalNumPages, int totalNumRecords) { }
    @Override public void onSellerSaved(HeaderLinesIdentifierList result) { }
    @Override public void onSellerDeleted() { }
    @Override public void onSellerProfileLoaded(SellerProfile sellerProfile) { }
}
