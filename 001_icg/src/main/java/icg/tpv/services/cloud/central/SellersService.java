/*
 * Runs seller, seller profile, seller group and group relation operations against a central
 * webservice without blocking the caller. Each public operation starts its own new thread, builds
 * a fresh SellersRemote from the inherited access params, makes one remote call and, on success,
 * usually reports the result through the listener registered for that area. Failures are passed to
 * handleCommonException together with one of the listeners. The four listener fields are shared
 * state read from those worker threads, so they should be set before calls are started. Callbacks
 * run on the worker thread, and two calls started in sequence may finish in either order.
 */
package icg.tpv.services.cloud.central;

import icg.tpv.services.cloud.central.events.OnAnalyticsRegisteredListener;
import icg.tpv.services.cloud.central.events.OnGroupRelationsListener;
import icg.tpv.services.cloud.central.events.OnSellerGroupsServiceListener;
import icg.tpv.services.cloud.central.events.OnSellersServiceListener;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerFilter;
import icg.tpv.entities.seller.SellerGroup;
import icg.tpv.entities.seller.SellerGroupList;
import icg.tpv.entities.seller.SellerList;
import icg.tpv.entities.seller.SellerProfile;
import icg.webservice.central.client.facades.SellersRemote;

import java.util.List;

public class SellersService extends CentralService {

    /**
     * Receives seller and seller profile results; save errors are also routed here first when it
     * is set.
     */
    private OnSellersServiceListener listener = null;
    /**
     * Receives seller group list, save and delete results.
     */
    private OnSellerGroupsServiceListener groupsListener = null;
    /**
     * Receives relation results; only updateSellerRelations reports success through it, while
     * updateProductRelations reports only failures.
     */
    private OnGroupRelationsListener relationsListener = null;
    /**
     * Expected to be set before registerSellerToReportsModule or loadSellerErpPassword, which call
     * it directly; save errors fall back to it when listener is null.
     */
    private OnAnalyticsRegisteredListener analyticsListener = null;

    /**
     * The access params go to CentralService; getSellersRemote reads them through the inherited
     * params field on every call.
     */
    public SellersService(ICloudAccessParams cloudAccessParams) {
        super(cloudAccessParams);
    }

    public void setOnSellersServiceListener(OnSellersServiceListener listener) {
        this.listener = listener;
    }

    public void setOnSellerGroupsServiceListener(OnSellerGroupsServiceListener groupsListener) {
        this.groupsListener = groupsListener;
    }

    public void setOnGroupRelationsListener(OnGroupRelationsListener relationsListener) {
        this.relationsListener = relationsListener;
    }

    public void setOnAnalyticsRegisteredListener(OnAnalyticsRegisteredListener analyticsListener) {
        this.analyticsListener = analyticsListener;
    }

    // Builds a new remote facade from the current access params
    private SellersRemote getSellersRemote() throws Exception {
        // The root URI combines IP address, port, SSL flag and webservice name, and the local
        // configuration id is sent as a string; a new facade per call means no remote object is
        // shared between worker threads.
        return new SellersRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(),
                params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
    }

    public void loadSeller(final int configurationId, final int sellerId) {
        // Returns at once; the loaded seller arrives later through onSellerLoaded on the worker
        // thread.
        Thread thread = new Thread(() -> {
            try {
                Seller seller = getSellersRemote().loadSeller(configurationId, sellerId);
                if(listener != null)
                    listener.onSellerLoaded(seller);
            }
            catch (Exception ex) {
                // Any failure, including one thrown by the callback itself, lands here and is
                // passed on with listener even when it is null.
                handleCommonException(ex, listener);
            }
        });
        thread.start();
    }

    public void loadSellerImage(final int sellerId) {
        Thread thread = new Thread(() -> {
            try {
                ImageEntity image = getSellersRemote().loadSellerImage(sellerId);
                if(listener != null)
                    listener.onSellerImageLoaded(image);
            }
            catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        });
        thread.start();
    }

    public void loadSellers(final int pageNumber, final int numRecordsPerPage, final SellerFilter filter) {
        Thread thread = new Thread(() -> {
            try {
                // The filter and paging arguments are forwarded unchanged to the server.
                SellerList sellers = getSellersRemote().loadSellers(pageNumber, numRecordsPerPage, filter);
                if(listener != null)
                    listener.onSellersLoaded(sellers.getList(), sellers.pageNumber, sellers.totalNumPages, sellers.totalNumRecords);
            }
            catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        });
        thread.start();
    }

    public void saveSeller(final Seller seller) {
        seller.setEmail(seller.getEmail().trim());
        Thread thread = new Thread(() -> {
            try {
                // The identifiers returned by the server are handed unchanged to onSellerSaved.
                HeaderLinesIdentifierList identifierList = getSellersRemote().setSeller (seller);
                if(listener != null)
                    listener.onSellerSaved(identifierList);
            }
            catch (Exception exception) {
                // Errors go to listener if set, otherwise to analyticsListener, and if neither is
                // set handleCommonException receives listener, which is null in that branch.
                if(listener != null)
                    handleCommonException(exception, listener);
                else if(analyticsListener != null)
                    handleCommonException(exception, analyticsListener);
                else
                    handleCommonException(exception, listener);

            }
        });
        thread.start();
    }

    public void saveSellers(final SellerList sellers, final SellerList removedSellers) {
        Thread thread = new Thread(() -> {
            try {
                // Current and removed sellers are sent together in one remote call, and success
                // carries no payload.
                getSellersRemote().setSellers (sellers, removedSellers);
                if(listener != null)
                    listener.onSellersSaved();
            }
            catch (Exception exception) {
                // Same error routing as saveSeller: listener, then analyticsListener, then the
                // null listener.
                if(listener != null)
                    handleCommonException(exception, listener);
                else if(analyticsListener != null)
                    handleCommonException(exception, analyticsListener);
                else
                    handleCommonException(exception, listener);
            }
        });
        thread.start();
    }

    public void deleteSeller(final int sellerId) {
        Thread thread = new Thread(() -> {
            try {
                // Success is reported through onSellerDeleted with no arguments, so the listener
                // must track which seller it asked to delete.
                getSellersRemote().deleteSeller(sellerId);
                if(listener != null)
                    listener.onSellerDeleted();
            }
            catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        });
        thread.start();
    }

    public void saveSellerProfile(final SellerProfile profile) {
        Thread thread = new Thread(() -> {
            try {
                // The profile id returned by the server is forwarded to onSellerProfileSaved.
                int profileId = getSellersRemote().setSellerProfile(profile);
                if(listener != null)
                    listener.onSellerProfileSaved(profileId);
            }
            catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        });
        thread.start();
    }

    public void deleteSellerProfile(int profileId) {
        Thread thread = new Thread(() -> {
            try {
                // The server's boolean is forwarded as is, so a false result is reported as a
                // normal callback, not an error.
                boolean deleted = getSellersRemote().deleteSellerProfile(profileId);
                if(listener != null)
                    listener.onSellerProfileDeleted(deleted);
            }
            catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        });
        thread.start();
    }

    public void loadSellerProfile(final int configurationId, final int profileId) {
        Thread thread = new Thread(() -> {
            try {
                SellerProfile sellerProfile = getSellersRemote().loadSellerProfile(configurationId, profileId);
                if(listener != null)
                    listener.onSellerProfileLoaded(sellerProfile);
            }
            catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        });
        thread.start();
    }

    public void loadSellerProfileList() {
        Thread thread = new Thread(() -> {
            try {
                List<SellerProfile> sellerProfileList = getSellersRemote().loadSellerProfileList();
                if(listener != null)
                    listener.onSellerProfileListLoaded(sellerProfileList);
            }
            catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        });
        thread.start();
    }

    public void loadSellerProfileListFiltered(int filterId) {
        Thread thread = new Thread(() -> {
            try {
                // Uses the same onSellerProfileListLoaded callback as the unfiltered load, so the
                // listener cannot tell which request produced the list.
                List<SellerProfile> sellerProfileList = getSellersRemote().loadSellerProfileListFiltered(filterId);
                if(listener != null)
                    listener.onSellerProfileListLoaded(sellerProfileList);
            }
            catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        });
        thread.start();
    }


    //Seller groups
    public void loadSellerGroups(final int pageNumber, final int numRecordsPerPage, final String filter) {
        Thread thread = new Thread(() -> {
            try {
                // The text filter and paging go to the server; the reply's paging fields are
                // passed to the group listener.
                SellerGroupList groups = getSellersRemote().loadSellerGroups(pageNumber, numRecordsPerPage, filter);
                if(groupsListener != null)
                    groupsListener.onSellerGroupsLoaded(groups.getList(), groups.pageNumber, groups.totalNumPages, groups.totalNumRecords);
            }
            catch (Exception ex) {
                handleCommonException(ex, groupsListener);
            }
        });
        thread.start();
    }

    public void saveSellerGroup(final SellerGroup sellerGroup) {
        Thread thread = new Thread(() -> {
            try {

                // The server returns the group id; it is written back only for a new group, so an
                // existing group keeps its id.
                int sellerGroupId = getSellersRemote().saveSellerGroup(sellerGroup);
                if(sellerGroup.isNew())
                    sellerGroup.sellerGroupId = sellerGroupId;

                // The callback gets isNew before the flags are cleared; clearing them first would
                // report every save as an update. For a new group where the server returns 42,
                // sellerGroupId becomes 42, the callback gets (group, true, false), then both
                // flags become false.
                if(groupsListener != null)
                    groupsListener.onSellerGroupSaved(sellerGroup, sellerGroup.isNew(), false);

                // Flags on the caller's object are reset on the worker thread; if the callback
                // throws, they stay set and the exception goes to handleCommonException.
                sellerGroup.setNew(false);
                sellerGroup.setModified(false);
            }
            catch (Exception ex) {
                handleCommonException(ex, groupsListener);
            }
        });
        thread.start();
    }

    public void deleteSellerGroup(final SellerGroup sellerGroup) {
        Thread thread = new Thread(() -> {
            try {
                getSellersRemote().deleteSellerGroup(sellerGroup);
                // Deletion is reported through onSellerGroupSaved with isNew false and the third
                // argument true.
                if(groupsListener != null)
                    groupsListener.onSellerGroupSaved(sellerGroup, false, true);
            }
            catch (Exception ex) {
                handleCommonException(ex, groupsListener);
            }
        });
        thread.start();
    }

    public void updateProductRelations(final int sellerGroupId, final List<SellerGroup> productFamilies) {
        Thread thread = new Thread(() -> {
            try {
                // No success callback follows this call; only failures reach relationsListener.
                getSellersRemote().updateProductRelations (sellerGroupId, productFamilies);
            }
            catch (Exception ex) {
                handleCommonException(ex, relationsListener);
            }
        });
        thread.start();
    }

    public void updateSellerRelations(final int sellerId, final List<SellerGroup> sellerGroups) {
        Thread thread = new Thread(() -> {
            try {
                getSellersRemote().updateSellerRelations (sellerId, sellerGroups);
                // On success the same seller id and group list passed in are echoed back to the
                // listener.
                if(relationsListener != null)
                    relationsListener.onSellerGroupRelationsSaved(sellerId, sellerGroups);
            }
            catch (Exception ex) {
                handleCommonException(ex, relationsListener);
            }
        });
        thread.start();
    }

    public void registerSellerToReportsModule (final int configurationId, final int sellerId, final String userName, final String password) {
        Thread thread = new Thread(() -> {
            try {
                // The user name and password are forwarded to the server; success is signalled by
                // the callback with no arguments.
                getSellersRemote().registerSellerToReportsModule(configurationId, sellerId, userName, password);
                analyticsListener.onAnalyticsRegisteredListener();
            }
            catch (Exception ex) {
                handleCommonException(ex, analyticsListener);
            }
        });
        thread.start();
    }

    public void loadSellerErpPassword (final int sellerId) {
        Thread thread = new Thread(() -> {
            try {
                String password = getSellersRemote().loadSellerErpPassword(sellerId);
                // The password string returned by the server is handed directly to the analytics
                // listener.
                analyticsListener.onAnalyticsPasswordLoaded(password);
            }
            catch (Exception ex) {
                handleCommonException(ex, analyticsListener);
            }
        });
        thread.start();
    }

    public void saveSellerFingerprint(final Seller seller) {
        Thread thread = new Thread(() -> {
            try {
                // No callback follows a successful save; only failures are reported, through
                // listener.
                getSellersRemote().saveSellerFingerprint(seller);
            }
            catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        });
        thread.start();
    }
}
