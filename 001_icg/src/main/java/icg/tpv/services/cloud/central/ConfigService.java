/*
 * Asynchronous client for the central configuration webservice, used to save and load shops,
 * points of sale, series, shop groups, cash boxes, company data and logs. Each operation builds a
 * fresh ConfigRemote from the connection settings in params and makes one remote call. Most
 * methods run that call on a new thread of their own and then report success through the single
 * listener field; loadShopSynchronous and setShopConfigurationString instead block the caller's
 * thread. Failures in every method except loadShopSynchronous are passed, with the current
 * listener, to handleCommonException. A listener of the api package is wrapped in ApiListener,
 * which translates the callbacks it can and drops the rest.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.cloud.Company;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.configuration.StartConfiguration;
import icg.tpv.entities.configuration.SystemParameterRecord;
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
import icg.tpv.services.api.central.IConfigService;
import icg.tpv.services.cloud.central.events.OnConfigServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.webservice.central.client.facades.ConfigRemote;

import java.net.URI;
import java.util.List;

/**
 * Keeps no remote client between calls: every method reads params again when its work runs, so the
 * address, port, SSL flag, webservice name and local configuration id in force at that moment are
 * the ones used. Calls are not queued; two operations started back to back run on separate threads
 * and their callbacks arrive in whatever order the server answers.
 */
public class ConfigService extends CentralService implements IConfigService {

    /**
     * Receives every success callback and is handed to handleCommonException on failure; while
     * null, successes are simply not reported. Worker threads read it only after their remote call
     * returns, so a listener replaced after an operation starts gets that operation's result.
     */
    private OnConfigServiceListener listener = null;

    /**
     * The access parameters go to CentralService; the params read by every method below come from
     * that base class.
     */
    public ConfigService(ICloudAccessParams params) {
        super(params);
    }

    /**
     * Stores a listener of this package's own type directly, replacing any earlier one, wrapped or
     * not.
     */
    public void setOnConfigServiceListener(OnConfigServiceListener listener) {
        this.listener = listener;
    }

    /** A listener of the api generation gets the results it knows, through ApiListener. */
    @Override
    public void setOnConfigServiceListener(icg.tpv.services.api.central.events.OnConfigServiceListener listener) {
        // Null clears the listener; any other api listener is wrapped so that the worker threads
        // below can keep calling this package's callback set without knowing which generation is
        // listening.
        this.listener = listener == null ? null : new ApiListener(listener);
    }

    /** Like saveSerie; an api listener hears of it through onSerieWithResolutionNumbersSaved. */
    @Override
    public void saveSerieWithResolutionNumbers(final Serie serie) {
        // Same shape as saveSerie, but the callback is chosen by listener type once the remote
        // call has returned the new serie id.
        new Thread(() -> {
            try {
                // The URI is rebuilt on each call from the current params, so changed settings
                // take effect on the next operation.
                URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                int serieId = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString()).saveSerieWithResolutionNumbers(serie);
                // The field is read once into a local, so the type check and the callback below
                // act on the same listener even if another thread swaps it in between.
                OnConfigServiceListener current = listener;
                // An api listener has a dedicated callback that carries the id; going through
                // ApiListener.onSerieSaved would lose the id, so the wrapper is bypassed and its
                // inner listener is called directly.
                if (current instanceof ApiListener)
                    ((ApiListener) current).api.onSerieWithResolutionNumbersSaved(serieId);
                else if (current != null)
                    current.onSerieSaved(serieId);
            } catch (Exception ex) {
                // Failures from building the URI, a null configuration id or the remote call
                // itself all land here instead of reaching the caller, which has already returned.
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /** Hands the results on to a listener of the api generation; the ones it has no callback for are dropped. */
    private static class ApiListener implements OnConfigServiceListener {
        /**
         * The wrapped listener; it is never null, because the only construction site wraps
         * non-null listeners only.
         */
        private final icg.tpv.services.api.central.events.OnConfigServiceListener api;

        ApiListener(icg.tpv.services.api.central.events.OnConfigServiceListener api) {
            this.api = api;
        }

        /**
         * Translates the error type by constant name: a constant of this package's enum is matched
         * to the api constant with the identical name, so for instance undefined maps to
         * undefined, and a name with no api counterpart falls back to undefined. The detail string
         * has no slot in the api callback and is dropped.
         */
        @Override public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String detail) {
            icg.tpv.services.api.events.ServiceErrorType type = icg.tpv.services.api.events.ServiceErrorType.undefined;
            // Enum constant names are unique, so at most one value can match and the loop needs no
            // early exit.
            for (icg.tpv.services.api.events.ServiceErrorType value : icg.tpv.services.api.events.ServiceErrorType.values())
                if (value.name().equals(errorType.name()))
                    type = value;
            api.onError(message, stackTrace, type);
        }
        /**
         * The callbacks from here down to onStartConfigurationSaved forward their arguments
         * unchanged; they run on the service's worker thread, not the thread that started the
         * operation.
         */
        @Override public void onShopLoaded(ShopEntity shop) { api.onShopLoaded(shop); }
        @Override public void onPosSaved() { api.onPosSaved(); }
        @Override public void onShopSaved() { api.onShopSaved(); }
        @Override public void onShopListLoaded(List<Shop> shops) { api.onShopListLoaded(shops); }
        @Override public void onPosListLoaded(List<Pos> posList) { api.onPosListLoaded(posList); }
        @Override public void onPosListSaved() { api.onPosListSaved(); }
        @Override public void onPosModulesSaved() { api.onPosModulesSaved(); }
        @Override public void onRecordListLoaded(ShopRelationType type, List<ShopRelationRecord> records) { api.onRecordListLoaded(type, records); }
        @Override public void onShopRelationsChanged(ShopRelationType type) { api.onShopRelationsChanged(type); }
        @Override public void onShopGroupListLoaded(List<ShopGroup> groups) { api.onShopGroupListLoaded(groups); }
        @Override public void onShopGroupSaved(int shopGroupId) { api.onShopGroupSaved(shopGroupId); }
        @Override public void onShopGroupDeleted() { api.onShopGroupDeleted(); }
        /**
         * The api callback takes no id, so serieId is discarded here; this is why
         * saveSerieWithResolutionNumbers reaches the api listener directly.
         */
        @Override public void onSerieSaved(int serieId) { api.onSerieSaved(); }
        @Override public void onStartConfigurationSaved() { api.onStartConfigurationSaved(); }
        /**
         * These nine results have no api callback and are ignored, so a wrapped api listener
         * learns nothing of cash boxes, CashDro devices, company load or save, single POS loads,
         * shared devices, linked tax, API series or the webservice configuration.
         */
        @Override public void onCashBoxesLoaded(List<CashBox> cashBoxes) { }
        @Override public void onCashDroListLoaded(List<CashdroDevice> devices) { }
        @Override public void onCompanyLoaded(Company company) { }
        @Override public void onCompanySaved() { }
        @Override public void onPosLoaded(Pos pos) { }
        @Override public void onPosSharedDevicesSaved(int sharedPosId, List<Integer> posIds, int resultCode) { }
        @Override public void onSerieApplyLinkedTax(int posId, int documentTypeId, boolean applyLinkedTax) { }
        @Override public void onSeriesFromAPISaved() { }
        @Override public void onWebserviceConfigurationLoaded(LocalConfiguration configuration) { }
    }

    /**
     * Runs loadShopSynchronous on a new thread and hands whatever entity it returns to
     * onShopLoaded; any exception goes to the handler rather than to the caller.
     */
    public void loadShop(final int shopId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reusing the synchronous path keeps the request built the same way for both
                    // entry points.
                    ShopEntity shopEntity = loadShopSynchronous(shopId);

                    if (listener != null)
                        listener.onShopLoaded(shopEntity);
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Blocks the calling thread for the whole round trip and, unlike every other method here, lets
     * exceptions propagate to the caller instead of passing them to the listener. A null local
     * configuration id throws a NullPointerException at the toString call.
     */
    public ShopEntity loadShopSynchronous(int shopId) throws Exception {
        ShopEntity shopEntity;

        URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
        ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
        shopEntity = remoteClient.getShop(shopId);
        return shopEntity;
    }

    /**
     * Sends the whole shop in one call; onShopSaved carries nothing back, so no server-side values
     * reach the listener.
     */
    public void saveShop(final Shop shop) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    remoteClient.setShop(shop);

                    if (listener != null)
                        listener.onShopSaved();

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Has no success callback: the listener hears about this call only if it fails.
     */
    public void saveCompanyB2BPassword(final String b2bPassword) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    remoteClient.setCompanyB2BPassword(b2bPassword);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * The whole list goes in a single remote call, and onPosListSaved fires once after it returns
     * rather than once per POS.
     */
    public void savePosList(final List<Pos> posList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    remoteClient.setPosList(posList);

                    if (listener != null)
                        listener.onPosListSaved();

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Saves one POS and reports through onPosSaved, which carries no data.
     */
    public void savePos(final Pos pos) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    remoteClient.setPos(pos);

                    if (listener != null)
                        listener.onPosSaved();

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Sends the version string as is; like the B2B password save, it reports failures only and
     * never success.
     */
    public void setPosVersion(final String posVersion) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    remoteClient.setPosVersion(posVersion);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * The server returns the id of the saved serie, which is passed on to onSerieSaved; a wrapped
     * api listener receives the callback without it.
     */
    public void saveSerie(final Serie serie) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    int serieId = remoteClient.saveSerie(serie);

                    if (listener != null)
                        listener.onSerieSaved(serieId);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * After success the three arguments are echoed back through onSerieApplyLinkedTax, letting the
     * listener match the answer to its request when several are in flight. An api listener
     * receives nothing.
     */
    public void saveSerieApplyLinkedTax(final int posId, final int documentTypeId, final boolean applyLinkedTax) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    remoteClient.saveSerieApplyLinkedTax(posId, documentTypeId, applyLinkedTax);

                    if (listener != null)
                        listener.onSerieApplyLinkedTax(posId, documentTypeId, applyLinkedTax);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Same flow as saveSerie, using the all-restrictions remote call; the returned id reaches the
     * listener through onSerieSaved.
     */
    public void saveSerieWithAllRestrictions(final Serie serie) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    int serieId = remoteClient.saveSerieWithAllRestrictions(serie);

                    if (listener != null)
                        listener.onSerieSaved(serieId);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Makes the same remote call as saveSerieWithResolutionNumbers, but always reports through
     * onSerieSaved. A wrapped api listener therefore gets onSerieSaved() without the id, not
     * onSerieWithResolutionNumbersSaved.
     */
    public void saveSerieWithNoRestrictions(final Serie serie) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    int serieId = remoteClient.saveSerieWithResolutionNumbers(serie);

                    if (listener != null)
                        listener.onSerieSaved(serieId);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * The list is sent in one call; onSeriesFromAPISaved carries no ids, and an api listener is
     * not told at all.
     */
    public void saveSeriesFromAPI(final List<Serie> series) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    remoteClient.saveSeriesFromAPI(series);

                    if (listener != null)
                        listener.onSeriesFromAPISaved();
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Sends the chosen relation type with the list of shops and the list of related record ids,
     * then announces the change for that relation type.
     */
    public void editShopRelations(final List<Integer> shopList, final List<Integer> shopRelations, final ShopRelationType relationType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());

                    // An empty shop list skips the server call entirely, yet the listener is still
                    // told that relations changed. A null shopList throws here and is passed to
                    // the handler.
                    if (!shopList.isEmpty())
                        remoteClient.editShopRelations(shopList, shopRelations, relationType);

                    if (listener != null)
                        listener.onShopRelationsChanged(relationType);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * relationType is echoed to onRecordListLoaded along with the list, so one listener can tell
     * apart results for different relation types.
     */
    public void getRecordList(final int shopRecordId, final ShopRelationType relationType, final boolean showAvailableRecords) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    List<ShopRelationRecord> list = remoteClient.getRecordList(shopRecordId, relationType, showAvailableRecords);

                    if (listener != null)
                        listener.onRecordListLoaded(relationType, list);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Delegates with -1 as the group filter; the remote side decides what that value selects.
     */
    public void loadShopList() {
        loadShopList(-1);
    }

    /**
     * The filter id is forwarded unchanged to getShopList, and the resulting list goes to
     * onShopListLoaded.
     */
    public void loadShopList(final int filterByGroupId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    List<Shop> shopList = remoteClient.getShopList(filterByGroupId);

                    if (listener != null)
                        listener.onShopListLoaded(shopList);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Loads the POS list of one shop; the list reaches onPosListLoaded on the worker thread.
     */
    public void loadPosList(final int shopId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    List<Pos> posList = remoteClient.getPosList(shopId);

                    if (listener != null)
                        listener.onPosListLoaded(posList);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Loads a single POS; only a listener of this package's own type receives it, since
     * ApiListener drops onPosLoaded.
     */
    public void loadPos(final int posId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    Pos pos = remoteClient.getPos(posId);

                    if (listener != null)
                        listener.onPosLoaded(pos);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Loads the CashDro devices of one shop; as with loadPos, a wrapped api listener gets nothing.
     */
    public void loadCashDroList(final int shopId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    List<CashdroDevice> cashdroList = remoteClient.getShopCashDroDevices(shopId);

                    if (listener != null)
                        listener.onCashDroListLoaded(cashdroList);
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * After success onPosSharedDevicesSaved receives posId, the device list and deviceType exactly
     * as sent, with deviceType in the callback's third int argument.
     */
    public void savePosSharedDevices(final int posId, final List<Integer> devices, final int deviceType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    remoteClient.savePosSharedDevices(posId, devices, deviceType);

                    if (listener != null)
                        listener.onPosSharedDevicesSaved(posId, devices, deviceType);
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Takes no filter; the full list returned by the server is passed to onShopGroupListLoaded.
     */
    public void loadShopGroupList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    List<ShopGroup> shopGroupList = remoteClient.getShopGroupList();

                    if (listener != null)
                        listener.onShopGroupListLoaded(shopGroupList);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * The server returns the id of the saved group, which is forwarded to onShopGroupSaved, so a
     * new group's id becomes known to the caller only through this callback.
     */
    public void saveShopGroup(final ShopGroup shopGroup) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    int shopGroupId = remoteClient.setShopGroup(shopGroup);

                    if (listener != null)
                        listener.onShopGroupSaved(shopGroupId);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Deletes a group by id; onShopGroupDeleted carries no id, so a caller with several deletions
     * in flight cannot tell which one finished.
     */
    public void deleteShopGroup(final int shopGroupId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    remoteClient.deleteShopGroup(shopGroupId);

                    if (listener != null)
                        listener.onShopGroupDeleted();

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Has no arguments and no success callback; only a failure reaches the listener.
     */
    public void setCompanyConfigured() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    remoteClient.setCompanyConfigured();
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * The modules string is sent as given; onPosModulesSaved signals completion.
     */
    public void savePosModules(final String modules) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    remoteClient.setPosModules(modules);

                    if (listener != null)
                        listener.onPosModulesSaved();

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Sends the POS IP string; success is not reported, only failure.
     */
    public void savePosIp(final String posIp) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    remoteClient.setPosIp(posIp);
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Sends the start configuration in one call and then fires onStartConfigurationSaved.
     */
    public void saveStartConfiguration(final StartConfiguration startConfiguration) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    remoteClient.saveStartConfiguration(startConfiguration);

                    if (listener != null)
                        listener.onStartConfigurationSaved();

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Fetches the local configuration held by the webservice; only a listener of this package's
     * own type receives it.
     */
    public void loadWebserviceConfiguration() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    LocalConfiguration localConfiguration = remoteClient.loadWebserviceConfiguration();

                    if (listener != null)
                        listener.onWebserviceConfigurationLoaded(localConfiguration);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Reports success through onShopSaved, the same callback as saveShop, so a listener cannot
     * tell a coordinate update apart from a full shop save.
     */
    public void updateShopCoordinates(final int shopId, final double latitude, final double longitude) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    remoteClient.updateShopCoordinates(shopId, latitude, longitude);

                    if (listener != null)
                        listener.onShopSaved();

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * The parameters are serialized inside the worker, so a null record or a serialization error
     * reaches the handler instead of the caller. No success callback follows.
     */
    public void savePosConfiguration(final int posId, final SystemParameterRecord parameters) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    remoteClient.savePosConfiguration(posId, parameters.serialize());

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Loads all cash boxes with no filter; ApiListener drops this result.
     */
    public void loadCashBoxes() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    List<CashBox> cashBoxList = remoteClient.getCashBoxes();

                    if (listener != null)
                        listener.onCashBoxesLoaded(cashBoxList);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Sends the serialized shop cash box, built on the worker thread; failures only are reported.
     */
    public void updateShopCashBox(final ShopCashBox shopCashBox) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    remoteClient.updateShopCashBox(shopCashBox.serialize());

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Same as updateShopCashBox for a POS cash box: serialized in the worker, with no success
     * callback.
     */
    public void updatePosCashBox(final PosCashBox posCashBox) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    remoteClient.updatePosCashBox(posCashBox.serialize());

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread, yet swallows exceptions by passing them to the handler; the
     * caller gets no return value and no exception, so only the listener can learn of a failure.
     */
    public void setShopConfigurationString(int id, String value) {
        try {
            URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
            ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
            remoteClient.setShopConfigurationString(id, value);

        } catch (Exception ex) {
            handleCommonException(ex, listener);
        }
    }

    /**
     * The loaded company reaches onCompanyLoaded; ApiListener has no counterpart, so an api
     * listener gets nothing.
     */
    public void getCompany(final int companyId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    Company company = remoteClient.getCompany(companyId);

                    if (listener != null)
                        listener.onCompanyLoaded(company);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Sends companyId and the company separately; onCompanySaved carries no data back.
     */
    public void updateCompany(final int companyId, final Company company) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    remoteClient.updateCompany(companyId, company);

                    if (listener != null)
                        listener.onCompanySaved();

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Sends the log entry on its own thread; no success callback follows, so a failed log save is
     * visible only through the handler.
     */
    public void saveLog(final LogTpv log) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                    ConfigRemote remoteClient = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString());
                    remoteClient.saveLog(log);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }
}
