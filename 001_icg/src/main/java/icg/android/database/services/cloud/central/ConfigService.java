/*
 * Wraps the central server's configuration web service for the point-of-sale app: each public
 * method builds a new ConfigRemote from the inherited params (address, port, SSL flag, web service
 * name and the local configuration id as a string) and makes one remote call. Most methods run
 * that call on a new Thread and report success through the single OnConfigServiceListener. A few
 * run on the caller's thread and either notify the listener or return a value directly. Failures
 * go to the inherited handleCommonException, with listener or, for the two series lookups,
 * errorListener, while checkPeriodState, usesCrossSelling and loadHOURLParams map failures to
 * fixed fallback values instead.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnConfigServiceListener;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.cloud.Company;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.configuration.StartConfiguration;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.configuration.SystemParameterRecordList;
import icg.tpv.entities.log.LogTpv;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosCashBox;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopCashBox;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;
import icg.tpv.entities.utilities.EncryptionUtils;
import icg.tpv.entities.webservice.central.SerieData;
import icg.webservice.central.client.facades.ConfigRemote;

import java.util.Date;
import java.util.List;

/**
 * Extends CentralService, which supplies the params field and handleCommonException that every
 * method below relies on; no ConfigRemote is kept between calls, so each request carries whatever
 * params hold at that moment.
 */
public class ConfigService extends CentralService
{
    /**
     * Receives success callbacks from both the threaded and the synchronous operations and is also
     * the listener passed to the error handler by most of them. Worker threads read this field
     * only when their remote call finishes, so whichever listener is set at that moment gets the
     * callback, and null means the remote work still happens but nothing is reported.
     */
    private OnConfigServiceListener listener = null;
    /**
     * Only loadSeriesList and getSerieId hand their failures to this listener; every other method
     * that uses the error handler passes listener instead.
     */
    private OnServiceErrorListener errorListener = null;

    /**
     * The access params given here are what each method later reads through the inherited params
     * field to build its endpoint.
     */
    public ConfigService(ICloudAccessParams params)
    {
        super(params);
    }

    public void setOnConfigServiceListener(OnConfigServiceListener listener)
    {
        this.listener = listener;
    }

    public void setOnServiceErrorListener(OnServiceErrorListener listener)
    {
        this.errorListener = listener;
    }

    /**
     * Asynchronous wrapper around loadShopSynchronous: the blocking fetch runs on a new thread and
     * onShopLoaded is invoked on that worker thread, not on the caller's, so callback code that
     * touches the UI must hand its work back to the UI thread.
     */
    public void loadShop(final int shopId)
    {
        // A fresh, unpooled thread is started per call, so several calls run in parallel and their
        // callbacks can arrive in any order; the same pattern repeats in every threaded method
        // below.
        new Thread(() ->
        {
            try
            {
                final ShopEntity shop = loadShopSynchronous(shopId);

                if (listener != null)
                    listener.onShopLoaded(shop);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //the listener can be null
            }

        }).start();
    }
    /**
     * Blocks for the whole network round trip and, unlike the other methods, lets any failure
     * propagate to the caller; loadShop depends on that to route errors through its own catch.
     */
    public ShopEntity loadShopSynchronous(int shopId) throws Exception
    {
        // The local configuration id is turned into a string with toString, so
        // getLocalConfigurationId must return a non-null value or this line throws before any
        // request is made; the same expression is repeated in every method.
        ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
        return remote.getShop(shopId);
    }

    /**
     * Sends the whole Shop and calls onShopSaved once the remote call returns; no id or result
     * comes back to the listener.
     */
    public void saveShop(final Shop shop)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.setShop(shop);

                if (listener != null)
                    listener.onShopSaved();
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * No success callback exists for this call; the listener only takes part on the failure path,
     * and the password is passed to the remote call exactly as received.
     */
    public void saveCompanyB2BPassword(final String password)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.setCompanyB2BPassword(password);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * The list is captured by reference, not copied, so changes the caller makes before the worker
     * thread reaches the remote call are part of what is sent; success is reported through
     * onPosListSaved.
     */
    public void savePosList(final List<Pos> posList)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.setPosList(posList);

                if (listener != null)
                    listener.onPosListSaved();
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * Success is reported through onPosSaved, the same callback the list overload of
     * savePosConfiguration uses.
     */
    public void savePos(final Pos pos)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.setPos(pos);

                if (listener != null)
                    listener.onPosSaved();
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * Pushes the version string with no success callback, in the same way saveCompanyB2BPassword
     * does.
     */
    public void setPosVersion(final String newVersion)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.setPosVersion(newVersion);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * The remote returns the serie's id, which is passed to onSerieSaved.
     * saveSerieWithAllRestrictions and saveSerieWithNoRestrictions report through this same
     * callback, so a listener that starts more than one cannot tell which variant finished.
     */
    public void saveSerie(final Serie serie)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                int serieId = remote.saveSerie(serie);

                if (listener != null)
                    listener.onSerieSaved(serieId);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * All three arguments are echoed back in onSerieApplyLinkedTax, so the listener can match the
     * reply to its request without keeping its own state.
     */
    public void saveSerieApplyLinkedTax(final int serieId, final int taxId, final boolean applyLinkedTax)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.saveSerieApplyLinkedTax(serieId, taxId, applyLinkedTax);

                if (listener != null)
                    listener.onSerieApplyLinkedTax(serieId, taxId, applyLinkedTax);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * Same flow as saveSerie, but calls the remote saveSerieWithAllRestrictions and reports its
     * returned id.
     */
    public void saveSerieWithAllRestrictions(final Serie serie)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                int serieId = remote.saveSerieWithAllRestrictions(serie);

                if (listener != null)
                    listener.onSerieSaved(serieId);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * Calls the remote saveSerieWithResolutionNumbers and reports the returned id through
     * onSerieSaved, as saveSerie does.
     */
    public void saveSerieWithNoRestrictions(final Serie serie)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                int serieId = remote.saveSerieWithResolutionNumbers(serie);

                if (listener != null)
                    listener.onSerieSaved(serieId);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * The parameter has no final modifier but is effectively final, which is what lets the lambda
     * capture it; onSeriesFromAPISaved carries no data back.
     */
    public void saveSeriesFromAPI(List<Serie> seriesFromAPI)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.saveSeriesFromAPI(seriesFromAPI);

                if (listener != null)
                    listener.onSeriesFromAPISaved();
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * Replaces relations of the given type between the two id lists on the server; the callback
     * names only the type, not the ids.
     */
    public void editShopRelations(final List<Integer> shopIds, final List<Integer> shopIdsRelation, final ShopRelationType type)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                // An empty shopIds skips the remote call entirely, yet onShopRelationsChanged
                // still fires below. For example, shopIds [] with any type sends nothing and still
                // notifies with that type. Only shopIds is checked here; shopIdsRelation is
                // forwarded whatever it holds.
                if(!shopIds.isEmpty())
                    remote.editShopRelations(shopIds, shopIdsRelation, type);

                if(listener != null)
                    listener.onShopRelationsChanged(type);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }
        }).start();
    }

    /**
     * relationType is passed back alongside the records, so one listener can sort replies for
     * several relation types; shopIsOrigin is forwarded to the remote only.
     */
    public void getRecordList(final int recordId, final ShopRelationType relationType, final boolean shopIsOrigin)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                List<ShopRelationRecord> records = remote.getRecordList(recordId, relationType, shopIsOrigin);

                if(listener != null)
                    listener.onRecordListLoaded(relationType, records);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * Delegates with excludeId -1, so both overloads share one thread body and one callback.
     */
    public void loadShopList()
    {
        loadShopList(-1);
    }

    /**
     * The fetched list reaches onShopListLoaded, the same callback loadPickupShops uses, so a
     * listener that starts both cannot tell which list arrived.
     */
    public void loadShopList(final int excludeId)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                List<Shop> shopList = remote.getShopList(excludeId);

                if (listener != null)
                    listener.onShopListLoaded(shopList);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }
        }).start();
    }

    /**
     * Fetches the pickup shops for shopId through getPickupShops and reports them with
     * onShopListLoaded, like loadShopList.
     */
    public void loadPickupShops(final int shopId)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                List<Shop> shopList = remote.getPickupShops(shopId);

                if (listener != null)
                    listener.onShopListLoaded(shopList);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }
        }).start();
    }

    /**
     * Reports the shop's terminals through onPosListLoaded; failures go to the handler and produce
     * no list callback.
     */
    public void loadPosList(final int shopId)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                List<Pos> posList = remote.getPosList(shopId);

                if (listener != null)
                    listener.onPosListLoaded(posList);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * Delivers a single Pos through onPosLoaded; the listener gets whatever the remote returns,
     * with no check here.
     */
    public void loadPos(final int posId)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                Pos pos = remote.getPos(posId);

                if (listener != null)
                    listener.onPosLoaded(pos);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * Fetches the devices through getShopCashDroDevices and reports them with onCashDroListLoaded.
     */
    public void loadCashDroList(final int shopId)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                List<CashdroDevice> cashDroList = remote.getShopCashDroDevices(shopId);

                if (listener != null)
                    listener.onCashDroListLoaded(cashDroList);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }
        }).start();
    }

    /**
     * The sharing terminal, the terminals it shares with and the device code are all sent in one
     * call and echoed back in onPosSharedDevicesSaved; the int code is forwarded without
     * interpretation.
     */
    public void savePosSharedDevices(final int sharingPosId, final List<Integer> sharedPosIds,
                                     final int sharedDevice)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.savePosSharedDevices(sharingPosId, sharedPosIds, sharedDevice);

                if (listener != null)
                    listener.onPosSharedDevicesSaved(sharingPosId, sharedPosIds, sharedDevice);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * Takes no argument, so the set of groups returned depends only on the configuration id in the
     * endpoint.
     */
    public void loadShopGroupList()
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                List<ShopGroup> shopGroupList = remote.getShopGroupList();

                if (listener != null)
                    listener.onShopGroupListLoaded(shopGroupList);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);  //no throw
            }
        }).start();
    }

    /**
     * The remote setShopGroup returns the saved group's id, which is what onShopGroupSaved
     * receives.
     */
    public void saveShopGroup(final ShopGroup shopGroup)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                int shopGroupId = remote.setShopGroup(shopGroup);

                if (listener != null)
                    listener.onShopGroupSaved(shopGroupId);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * onShopGroupDeleted carries no id, so a listener that deletes several groups has to track
     * which request finished.
     */
    public void deleteShopGroup(final int shopGroupId)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.deleteShopGroup(shopGroupId);

                if (listener != null)
                    listener.onShopGroupDeleted();
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * Marks the company configured on the server with no success callback.
     */
    public void setCompanyConfigured()
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.setCompanyConfigured();
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    //this method runs in the same thread. It should be called in background thread to avoid blocking the ui
    public void savePosModulesSync(String modules)
    {
        // Because no thread is started, the remote call blocks this thread, onPosModulesSaved runs
        // before the method returns, and a failure is handled before it returns too.
        try
        {
            ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
            remote.setPosModules(modules);

            if (listener != null)
                listener.onPosModulesSaved();
        }
        catch (Exception ex)
        {
            handleCommonException(ex, listener); //no throw
        }
    }

    //this method runs in the same thread. It should be called in background thread to avoid blocking the ui
    public void savePosIpSync(String ip)
    {
        // Same synchronous pattern as savePosModulesSync but with no success callback, and the
        // method returns nothing, so the caller gets no signal of success.
        try
        {
            ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
            remote.setPosIp(ip);
        }
        catch (Exception ex)
        {
            handleCommonException(ex, listener); //no throw
        }
    }

    /**
     * Sends the StartConfiguration as received and reports onStartConfigurationSaved.
     */
    public void saveStartConfiguration(final StartConfiguration startConfiguration)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.saveStartConfiguration(startConfiguration);

                if (listener != null)
                    listener.onStartConfigurationSaved();
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    //this method runs in the same thread. It should be called in background thread to avoid blocking the ui
    public void loadWebserviceConfigurationSync()
    {
        // The loaded LocalConfiguration is delivered only through onWebserviceConfigurationLoaded
        // and never returned, so with a null listener the fetched configuration is discarded.
        try
        {
            ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
            LocalConfiguration configuration = remote.loadWebserviceConfiguration();

            if (listener != null)
                listener.onWebserviceConfigurationLoaded(configuration);
        }
        catch (Exception ex)
        {
            handleCommonException(ex, listener); //no throw
        }
    }

    /**
     * Longitude comes before latitude in both this signature and the remote call. Success is
     * reported with onShopSaved, the same callback saveShop uses.
     */
    public void updateShopCoordinates(final int shopId, final double longitude, final double latitude)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.updateShopCoordinates(shopId, longitude, latitude);

                if (listener != null)
                    listener.onShopSaved();
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * The single record is serialized before sending and no success callback is made, unlike the
     * list overload below. A null record throws inside the try, so it reaches the handler rather
     * than the caller.
     */
    public void savePosConfiguration(final int posId, final SystemParameterRecord record)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.savePosConfiguration(posId, record.serialize());
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }
        }).start();
    }

    /**
     * The list is sent as an object, not serialized here, and success is reported with onPosSaved,
     * the same callback savePos uses.
     */
    public void savePosConfiguration(final int posId, final SystemParameterRecordList records)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.savePosConfigurationList(posId, records);

                if (listener != null)
                    listener.onPosSaved();
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }
        }).start();
    }

    /**
     * Loads every cash box the remote returns for this configuration and reports them with
     * onCashBoxesLoaded.
     */
    public void loadCashBoxes()
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                List<CashBox> cashBoxList = remote.getCashBoxes();

                if (listener != null)
                    listener.onCashBoxesLoaded(cashBoxList);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }
        }).start();
    }

    /**
     * Serialized before sending, with no success callback; a null argument fails inside the worker
     * thread and goes to the handler.
     */
    public void updateShopCashBox(final ShopCashBox shopCashBox)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.updateShopCashBox(shopCashBox.serialize());
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * Mirrors updateShopCashBox for a terminal-level cash box: serialized, sent, no callback.
     */
    public void updatePosCashBox(final PosCashBox posCashBox)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.updatePosCashBox(posCashBox.serialize());
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * Starts no thread and has no success callback, so the caller's thread is blocked for the
     * whole round trip.
     */
    public void setShopConfigurationString(final int shopId, final String configuration)
    {
        try
        {
            ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
            remote.setShopConfigurationString(shopId, configuration);
        }
        catch (Exception ex)
        {
            handleCommonException(ex, listener); //no throw
        }
    }

    /**
     * Loads the company for the current configuration and reports it with onCompanyLoaded.
     */
    public void getCompany()
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                Company company = remote.getCompany();

                if (listener != null)
                    listener.onCompanyLoaded(company);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * The company id is sent separately from the Company object, so the remote call receives both
     * as given, without any check here that they agree.
     */
    public void updateCompany(final int companyId, final Company company)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.updateCompany(companyId, company);

                if (listener != null)
                    listener.onCompanySaved();
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }
        }).start();
    }

    /**
     * Sends the log entry with no success callback; a failed send goes only to the handler.
     */
    public void saveLog(final LogTpv log)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.saveLog(log);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * Asks whether the period containing date is closed and reports the boolean through
     * onPeriodChecked.
     */
    public void checkPeriodState(final Date date)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                boolean closed = remote.checkPeriodState(date);
                if (listener != null)
                    listener.onPeriodChecked(closed);
            }
            catch (Exception ex)
            {
                // Any failure is reported as onPeriodChecked(true), the same value as a closed
                // period, and handleCommonException is not called, so the listener cannot tell a
                // failed request from a closed period.
                if (listener != null)
                    listener.onPeriodChecked(true);
            }

        }).start();
    }

    /**
     * Synchronous and value-returning; after a failure errorListener goes to the handler and null
     * is returned, so callers must check for null before using the list.
     */
    public List<SerieData> loadSeriesList()
    {
        try
        {
            ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
            return remote.getSeriesList();
        }
        catch (Exception ex)
        {
            handleCommonException(ex, errorListener);
        }

        return null;
    }

    /**
     * Returns 0 after a failure, which callers cannot distinguish from a remote reply of 0.
     */
    public int getSerieId(final String serieName)
    {
        try
        {
            ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
            return remote.getSerieId(serieName);
        }
        catch (Exception ex)
        {
            handleCommonException(ex, errorListener);
        }

        return 0;
    }

    /**
     * Any failure yields false without calling a handler, so an unreachable server reads the same
     * as a false reply.
     */
    public boolean usesCrossSelling()
    {
        try
        {
            ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
            return remote.usesCrossSelling();
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    /**
     * The remote loadNotificationsConfig call sits inside the listener check, so with a null
     * listener the ConfigRemote is built but nothing is requested.
     */
    public void loadNotificationsConfig()
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

                if (listener != null)
                    listener.onNotificationsLoaded(remote.loadNotificationsConfig());
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }

        }).start();
    }

    /**
     * Sends a whole Shop, the same type saveShop takes, but through the remote saveNotifications,
     * and reports onNotificationsSaved.
     */
    public void saveNotifications(final Shop shop)
    {
        new Thread(() ->
        {
            try
            {
                ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.saveNotifications(shop);

                if (listener != null)
                    listener.onNotificationsSaved();
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener); //no throw
            }
        }).start();
    }

    /**
     * Synchronous; fetches an encrypted string and decrypts it with EncryptionUtils.decryptAES, so
     * after success encryptedParams holds the decrypted text. Any failure in either step returns
     * an empty string without calling a handler.
     */
    public String loadHOURLParams()
    {
        String encryptedParams = "";

        try
        {
            ConfigRemote remote = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
            encryptedParams = remote.loadHOURLParams();
            encryptedParams = EncryptionUtils.decryptAES(encryptedParams, "YOUR_AES_KEY");
        }
        catch (Exception ex)
        {
            // Resetting here means a failure in decryption never returns the still-encrypted text
            // fetched just before.
            encryptedParams = "";
        }

        return encryptedParams;
    }
}
