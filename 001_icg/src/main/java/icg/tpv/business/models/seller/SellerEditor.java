/*
 * Edits sellers in two ways: one current seller at a time, or a whole list kept in memory and sent
 * in one batch. Requests go to SellersService, which answers through this class's
 * OnSellersServiceListener callbacks; each reply updates currentSeller or the list, mirrors the
 * change into the local DaoSeller store, and then notifies the single OnSellerEditorEventListener.
 * The setters only mark the seller modified, and nothing reaches the server until saveSeller or
 * saveSellers. Several methods dereference currentSeller, so a seller must be loaded or created
 * before they are called.
 */
package icg.tpv.business.models.seller;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerProfile;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cloud.central.SellersService;
import icg.tpv.services.cloud.central.events.OnSellersServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import icg.tpv.entities.seller.SellerList;

import java.util.ArrayList;
import java.util.List;

public class SellerEditor implements OnSellersServiceListener {

    /**
     * The signed-in seller, used to refuse deleting that seller.
     */
    private final User user;
    private SellersService sellerService;
    private DaoSeller daoSeller;
    private IConfiguration configuration;

    private OnSellerEditorEventListener listener;
    private List<SellerProfile> profileList; //list of available profiles
    private Seller currentSeller;
    /**
     * Working list for batch editing; loadSellers replaces it and getSellers hands it out live.
     */
    private List<Seller> sellers = new ArrayList<>();
    /**
     * Sellers dropped from the list that the central server already knows; saveSellers sends them
     * as deletions and they are cleared once deleted locally.
     */
    private final List<Seller> removedSellers = new ArrayList<>();

    /**
     * The service is built from the local configuration at construction; initialize rebuilds it
     * when that configuration is loaded later.
     */
    @Inject
    public SellerEditor(IConfiguration configuration, DaoSeller daoSeller, User user){

        LocalConfiguration localConfig = configuration.getLocalConfiguration();
        this.user = user;

        sellerService = new SellersService(localConfig);
        sellerService.setOnSellersServiceListener(this);
        this.daoSeller = daoSeller;
        this.configuration = configuration;
    }

    public void setOnSellerEditorEventListener(OnSellerEditorEventListener listener){
        this.listener = listener;
    }

    /**
     * Returns -1 while no seller is current.
     */
    public int getCurrentProfileId() {
        if (currentSeller != null) {
            return currentSeller.sellerProfileId;
        }

        return -1;
    }

    public Seller getCurrentSeller() {
        return currentSeller;
    }

    /**
     * Uses the same lock as onSellerSaved's flag updates, so it waits while a save is applied
     * locally; a new seller counts as modified even without edits.
     */
    public boolean isModified(){
        synchronized (this) {
            if(currentSeller!=null)
                return currentSeller.isModified() || currentSeller.isNew();
            else
                return false;
        }
    }

    public void loadSellerProfileList(int type){
        sellerService.loadSellerProfileListFiltered(type);
    }

    @Override
    public void onSellerProfileListLoaded(final List<SellerProfile> profileList) {

        // Without delivery, the profile 1000004 is not offered
        if (!configuration.getShopConfiguration().delivery) {
            // Removing inside the for-each works only because the loop stops right after;
            // iterating on would throw ConcurrentModificationException.
            for (SellerProfile profile : profileList) {
                if (profile.sellerProfileId == 1000004) {
                    profileList.remove(profile);
                    break;
                }
            }
        }

        // The received list itself, already trimmed, becomes profileList, which getFirstProfileId
        // also reads.
        this.profileList = profileList;
        sendSellerProfileListLoaded();
    }

    /**
     * A blank seller flagged new and modified, so isModified reports true at once and a later save
     * inserts it locally.
     */
    public void newSeller(){
         currentSeller=new Seller();
         currentSeller.setModified(true);
         currentSeller.setNew(true);
         sendSellerLoaded();
         sendModifiedChanged();
    }

    public void loadSeller(int sellerId, int languageId){
        sellerService.loadSeller(sellerId, languageId);
    }

    /**
     * The image is requested before the seller is stored; onSellerImageLoaded matches the reply by
     * seller id, so a reply for a seller that is no longer current is ignored.
     */
    @Override
    public void onSellerLoaded(Seller seller) {
        sellerService.loadSellerImage(seller.sellerId);
        currentSeller=seller;
        currentSeller.setModified(false);
        currentSeller.setNew(false);
        sendSellerLoaded();
        sendModifiedChanged();
    }

    public void refreshLoadedSeller(){
        sendSellerLoaded();
    }

    @Override
    public void onSellerImageLoaded(final ImageEntity imageEntity) {

        if(currentSeller!=null && currentSeller.sellerId==imageEntity.id){
            //if image is empty, we do nothing => we keep image local
            if(imageEntity.image!=null){
                currentSeller.image=imageEntity.image;
                sendSellerLoaded();
            }
        }
    }

    public void setProfile(SellerProfile profile){
        if(currentSeller!=null) {
            currentSeller.sellerProfileId=profile.sellerProfileId;
            currentSeller.profile = profile;
            currentSeller.setModified(true);
            sendModifiedChanged();
            sendSellerChanged();
        }
    }

    public void setModified(){
        if(currentSeller!=null){
            currentSeller.setModified(true);
            sendModifiedChanged();
        }
    }

    /**
     * A null or empty password skips the duplicate check and is stored as given; a password
     * another seller already holds is refused with an error and the seller stays unchanged.
     */
    public void setEntryPassword(String password){
        if(currentSeller!=null){
            if(password != null && !password.isEmpty() && existsEntryPasswordForOtherUser(currentSeller, password)){
                sendException(new Exception(MsgCloud.getMessage("RegisterPasswordExists")));
                return;
            }

            currentSeller.entryPassword=password;
            currentSeller.setModified(true);
            sendModifiedChanged();
            sendSellerChanged();
        }
    }

    public void setRegisterPassword(String password){
        if (currentSeller!=null) {
            if(password != null && !password.isEmpty() && existsRegisterPasswordForOtherUser(currentSeller, password)){
                sendException(new Exception(MsgCloud.getMessage("RegisterPasswordExists")));
                return;
            }

            currentSeller.registerPassword = password;
            currentSeller.setModified(true);
            sendModifiedChanged();
            sendSellerChanged();
        }
    }

    /**
     * No uniqueness check here; isErpPasswordModified records that this password was edited.
     */
    public void setErpPassword(String password){
        if(currentSeller!=null) {
            currentSeller.erpPassword=password;
            currentSeller.isErpPasswordModified = true;
            currentSeller.setModified(true);
            sendModifiedChanged();
            sendSellerChanged();
        }
    }

    /**
     * A lookup failure counts as no clash, so the password is then accepted; a match on the
     * seller's own id is no clash either, so re-entering the current password is allowed.
     */
    private boolean existsEntryPasswordForOtherUser(Seller seller, String password) {
        try {
            Seller sellerByPassword = daoSeller.getSellerByPassword(password);
            boolean exists = sellerByPassword != null && sellerByPassword.sellerId != seller.sellerId;
            return exists;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same rules as existsEntryPasswordForOtherUser, looked up by register password.
     */
    private boolean existsRegisterPasswordForOtherUser(Seller seller, String password) {
        try {
            Seller sellerByPassword = daoSeller.getSellerByRegisterPassword(password);
            boolean exists = sellerByPassword != null && sellerByPassword.sellerId != seller.sellerId;
            return exists;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike the password setters there is no null or empty shortcut; the data is always looked up
     * first.
     */
    public void setIndentityData(byte[] identityData){
        if (currentSeller == null)
            return;
        if (!existsIndentityDataForOtherUser(currentSeller, identityData)) {
            currentSeller.identityData = identityData;
            currentSeller.setModified(true);
            sendModifiedChanged();
            sendSellerChanged();
        } else {
            sendException(new Exception(MsgCloud.getMessage("IdentityDataExists")));
        }
    }

    private boolean existsIndentityDataForOtherUser(Seller seller, byte[] identityData) {
        try {
            Seller sellerByIdentityData = daoSeller.getSellerByIdentityData(identityData);
            boolean exists = sellerByIdentityData != null && sellerByIdentityData.sellerId != seller.sellerId;
            return exists;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Also raises imageModified, and sends only the modified event, not a changed one.
     */
    public void setImage(byte[] image){
        if(currentSeller!=null) {
            currentSeller.image=image;
            currentSeller.setModified(true);
            currentSeller.imageModified =true;
            sendModifiedChanged();
        }
    }

    /**
     * Needs a current seller; a profile id of zero or less is refused here before anything is
     * sent.
     */
    public void saveSeller(){
        if (currentSeller.sellerProfileId <= 0) {
            sendException(new Exception(MsgCloud.getMessage("MustAssignAProfileToSeller")));
        } else {
            sellerService.saveSeller(currentSeller);
        }
    }

    /**
     * Runs when the central save succeeds: a new seller takes the id the server returned in
     * headerId and is inserted locally, an existing one is updated. If the local write fails the
     * flags stay set, so the seller still reads as modified and no saved event goes out.
     */
    @Override
    public void onSellerSaved(HeaderLinesIdentifierList result) {

        System.out.println("ON SELLER SAVED !!!");

        // The server's message is attached even when the local write then fails.
        currentSeller.setMessageAfterSave(result.getReturnMessage());

        synchronized (this) {
            try {
                if (currentSeller.isNew()) {
                    currentSeller.sellerId = result.headerId;
                    daoSeller.insertSeller(currentSeller);
                } else {
                    daoSeller.updateSeller(currentSeller);
                }
            } catch (Exception e) {
                sendException(e);
                return;
            }

            currentSeller.setModified(false);
            currentSeller.setNew(false);
            currentSeller.imageModified = false;
            sendSellerSaved();
            sendSellerChanged();
            sendModifiedChanged();
        }
    }

    /**
     * Hands the current seller to the service without the profile check that saveSeller makes.
     */
    public void saveSellerFingerprint() {
        sellerService.saveSellerFingerprint(currentSeller);
    }

    /**
     * Drops unsaved edits by reloading the seller from the server in the configured language;
     * onSellerLoaded then resets the flags.
     */
    public void cancelChanges(){
        loadSeller(currentSeller.sellerId, configuration.getLocalConfiguration().languageId);
    }

    /**
     * A seller never saved is only dropped here; a saved one is deleted on the server first, and
     * the signed-in seller cannot be deleted.
     */
    public void deleteSeller(){
        if (currentSeller.isNew()) {
            //It's a new seller that has not been saved in central. Simply inform
            //that it's deleted.
            sendSellerDeleted();
            currentSeller = null;
        } else {
            if (currentSeller.sellerId != user.getSellerId()) {
                sellerService.deleteSeller(currentSeller.sellerId);
            } else {
                sendException(new Exception(MsgCloud.getMessage("CannotDeleteActiveSeller")));
            }
        }
    }

    /**
     * Local deletion follows the server's confirmation; if it fails, currentSeller is kept and no
     * deleted event is sent.
     */
    @Override
    public void onSellerDeleted() {
        try {
            daoSeller.deleteSeller(currentSeller.sellerId);
        } catch (Exception e) {
            sendException(e);
            return;
        }

        sendSellerDeleted();
        currentSeller = null;
    }

    /**
     * The error type and technical message feed the connection status check; the listener gets
     * only the plain message.
     */
    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String technicalvErrorMessage) {
        CloudConnectionStatusHelper.doConnectionControl(errorType, technicalvErrorMessage);
        sendException(new Exception(errorMessage));
    }

    private void sendSellerProfileListLoaded(){
        if(listener!=null)
            listener.onSellerProfileListLoaded(profileList);
    }

    private void sendSellerLoaded(){
        if(listener!=null)
            listener.onSellerLoaded(currentSeller);
    }

    private void sendModifiedChanged(){
        if(listener!=null)
            listener.onSellerModifiedChanged(isModified());
    }

    private void sendSellerChanged() {
        if (listener != null)
            listener.onSellerChanged(currentSeller);
    }

    private void sendSellerSaved(){
        if(listener!=null)
            listener.onSellerSaved();
    }

    private void sendSellerDeleted(){
        if(listener!=null)
            listener.onSellerDeleted();
    }

    private void sendException(Exception ex){
        if(listener!=null)
            listener.onException(ex);
    }

    /**
     * Profile replies and paged seller lists are not used by this editor.
     */
    @Override
    public void onSellerProfileLoaded(SellerProfile sellerProfile) {
    }

    @Override
    public void onSellerProfileSaved(int sellerProfileId) {
    }

    @Override
    public void onSellerProfileDeleted(boolean deleted) {
    }

    @Override
    public void onSellersLoaded(List<Seller> sellerList, int offset, int limit, int totalRows) {
    }

    /** Follows the configuration as it stands now (the setup loads it after this editor was made). */
    public void initialize(IConfiguration configuration) {
        this.configuration = configuration;
        sellerService = new SellersService(configuration.getLocalConfiguration());
        sellerService.setOnSellersServiceListener(this);
    }

    /** The POS's sellers as its database holds them; the list is edited in memory until saveSellers. */
    public void loadSellers() {
        try {
            sellers = daoSeller.getSellers();
            removedSellers.clear();
            if (listener != null)
                listener.onAllSellersLoaded();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * The live list, not a copy: adding or removing on it changes what saveSellers sends, but
     * bypasses removedSellers.
     */
    public List<Seller> getSellers() {
        return sellers;
    }

    public void loadSellersProfileList() {
        sellerService.loadSellerProfileList();
    }

    /** The first profile offered, -1 while none is loaded. */
    public int getFirstProfileId() {
        return profileList == null || profileList.isEmpty() ? -1 : profileList.get(0).sellerProfileId;
    }

    /** A new seller of the profile, added to the list and made the current one. */
    public void newSeller(int profileId) {
        // newSeller() has already sent the loaded and modified events before the profile id is set
        // here.
        newSeller();
        currentSeller.sellerProfileId = profileId;
        sellers.add(currentSeller);
    }

    /**
     * Switches the current seller without touching its flags or sending a modified event.
     */
    public void setCurrentSeller(Seller seller) {
        currentSeller = seller;
        sendSellerLoaded();
    }

    /**
     * Any name change, even to the same name, marks the seller modified.
     */
    public void setName(String name) {
        if (currentSeller != null) {
            currentSeller.setName(name);
            setModified();
        }
    }

    /** Takes the seller off the list; one the central server knows is deleted there on saveSellers. */
    public void deleteSeller(Seller seller) {
        sellers.remove(seller);
        if (!seller.isNew())
            removedSellers.add(seller);
        // Compared by identity, so only the very object that is current gets cleared.
        if (currentSeller == seller)
            currentSeller = null;
        sendSellerDeleted();
    }

    /** Sends the new and changed sellers and the removed ones to the central server in one call. */
    public void saveSellers() {
        SellerList changed = new SellerList();
        // Example: of three sellers, one new, one edited and one untouched, two are sent as
        // changed.
        for (Seller seller : sellers)
            if (seller.isNew() || seller.isModified())
                changed.getList().add(seller);
        SellerList removed = new SellerList();
        removed.getList().addAll(removedSellers);
        sellerService.saveSellers(changed, removed);
    }

    /** The removed sellers leave the local store too; if that fails, the flags stay and no saved event is sent. */
    @Override
    public void onSellersSaved() {
        try {
            // Only removals reach the local store here; new and edited sellers just get their
            // flags cleared.
            for (Seller seller : removedSellers)
                daoSeller.deleteSeller(seller.sellerId);
        } catch (Exception e) {
            sendException(e);
            return;
        }
        for (Seller seller : sellers) {
            seller.setNew(false);
            seller.setModified(false);
        }
        // Cleared only after every local delete succeeded, so a failed run keeps the whole removal
        // list.
        removedSellers.clear();
        sendSellerSaved();
    }
}
