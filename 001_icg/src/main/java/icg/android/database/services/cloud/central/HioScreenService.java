/*
 * Sends requests to the central server's "hioscreen" web service and turns the replies into
 * configuration, order and screen-list objects for the caller. Each private helper puts two path
 * segments, "hioscreen" and an endpoint name, together with key/value parameters (almost always
 * the terminal id) and passes them to ResourceClient.loadResource with 30 as the last argument.
 * Most public methods start a new thread for each call, run a helper, read any XML reply with a
 * Simple XML Persister, and report back through one of the listener fields or through Consumer
 * callbacks on that background thread. Order import alone can be sent to a hub address set through
 * configureHSNetServer, and it falls back to the central server when the hub request fails. Three
 * calls use the root URI stored at construction, while the rest build it again from params on
 * every call.
 */
package icg.android.database.services.cloud.central;

import icg.tpv.services.cloud.central.events.OnConfigurationLoadedListener;
import icg.tpv.services.cloud.central.events.OnHioScreenConfigServiceListener;
import icg.tpv.services.cloud.central.events.OnHioScreenLineStateCheckedListener;
import icg.tpv.services.cloud.central.events.OnHioScreenOrderImportedListener;
import icg.tpv.services.cloud.central.events.OnHioScreensLoadedListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.hioscreen.HioScreen;
import icg.tpv.entities.hioscreen.HioScreenConfiguration;
import icg.tpv.entities.hioscreen.HioScreenSendOrder;
import icg.tpv.entities.hioscreen.HioScreenSituation;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLines;
import icg.tpv.entities.hioscreen.Order;
import icg.tpv.entities.hioscreen.OrderStateConfiguration;
import icg.tpv.entities.hioscreen.Orders;
import icg.tpv.entities.hioscreen.ScreenSlideImageList;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTable;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.shop.PosList;
import icg.webservice.central.client.facades.ConfigRemote;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.simpleframework.xml.core.Persister;
import icg.tpv.services.cloud.central.CentralService;

/**
 * Keeps one listener for each kind of result. Each background call reads the matching field only
 * when its result or error is ready, and a null field means that outcome is dropped.
 */
public class HioScreenService extends CentralService {

    /**
     * Shared by two flows: importHioScreenOrders reports success and errors through it, and
     * sendHioScreenOrder reports its failures through it.
     */
    private OnHioScreenOrderImportedListener listener = null;
    private OnConfigurationLoadedListener configListener = null;
    private OnHioScreenConfigServiceListener hioscreenListener = null;
    private OnHioScreenLineStateCheckedListener hioscreenLineStateListener = null;
    private OnHioScreensLoadedListener hioscreensLoadedListener = null;
    /**
     * Affects only importOrders(Orders); every other request goes to the address in params or to
     * the stored uri whatever this flag says.
     */
    private boolean useHShub;
    /**
     * Hub host and port. They are read only while useHShub is true and are reset to "" and 0
     * whenever the hub is switched off.
     */
    private String netServerIp;
    private int netServerPort;
    /** The central server's root, from the access parameters. */
    private final URI uri;

    /**
     * The hub starts out disabled, so order import goes to the central server until
     * configureHSNetServer(true, ...) is called.
     */
    public HioScreenService(ICloudAccessParams cloudAccessParams) {
        super(cloudAccessParams);
        useHShub = false;
        netServerIp = "";
        netServerPort = 0;
        // Computed once here and null when the params or their IP address are null. sendIPPort,
        // postUnsyncOrders and getOrders send to this stored value, whereas the other requests
        // rebuild the root from params on each call.
        uri = cloudAccessParams == null || cloudAccessParams.getIPAddress() == null ? null : WebserviceUtils.getRootURI(cloudAccessParams.getIPAddress(), cloudAccessParams.getPort(), cloudAccessParams.useSSL(), cloudAccessParams.getWebserviceName());
    }

    /**
     * Turns hub routing for order import on or off. Turning it off also clears the address, so
     * re-enabling it later needs the ip and port passed again.
     */
    public void configureHSNetServer(boolean used, String ip, int port ){
        useHShub = used;
        if (useHShub){
            netServerIp = ip;
            netServerPort = port;
        } else {
            netServerIp = "";
            netServerPort = 0;
        }
    }

    /**
     * The orders are serialized into a single "orders" query parameter before anything is sent, so
     * an ESerializationError is thrown without any request being made.
     */
    private void importOrders(URI rootURI, String terminalId, Orders orders) throws WsServerException, ESerializationError, WsConnectionException {
        List<String> addressPath = new ArrayList<>();
        addressPath.add("hioscreen");
        addressPath.add("importOrders");

        List<KeyValuePair> addressParms= new ArrayList<>();
        addressParms.add(new KeyValuePair("terminalId", terminalId));
        addressParms.add(new KeyValuePair("orders", orders.serialize()));

        // The returned stream is not read; success means only that loadResource did not throw.
        ResourceClient.loadResource(rootURI, addressPath, addressParms, 30);
    }

    private void sendOrder(URI rootURI, String terminalId, String saleId, String order) throws WsServerException, WsConnectionException {
        List<String> addressPath = new ArrayList<>();
        addressPath.add("hioscreen");
        addressPath.add("sendOrder");

        List<KeyValuePair> addressParms= new ArrayList<>();
        addressParms.add(new KeyValuePair("terminalId", terminalId));
        addressParms.add(new KeyValuePair("saleId", saleId));
        addressParms.add(new KeyValuePair("order", order));
        ResourceClient.loadResource(rootURI, addressPath, addressParms, 30);
    }

    private void sendHioScreenCoverNumber(URI rootURI, String terminalId, String saleId, String numberCovers) throws WsServerException, WsConnectionException {
        List<String> addressPath = new ArrayList<>();
        addressPath.add("hioscreen");
        addressPath.add("sendCoverNumber");

        List<KeyValuePair> addressParms= new ArrayList<>();
        addressParms.add(new KeyValuePair("terminalId", terminalId));
        addressParms.add(new KeyValuePair("saleId", saleId));
        addressParms.add(new KeyValuePair("coverNumber", numberCovers));
        ResourceClient.loadResource(rootURI, addressPath, addressParms, 30);
    }

    /**
     * Returns the raw response stream. The caller owns it and must close it, which
     * getConfiguration(String, int) does in its finally block.
     */
    private ServiceResponseStream getConfiguration(URI rootURI, String terminalId, int posId) throws WsServerException, WsConnectionException {
        List<String> addressPath = new ArrayList<>();
        addressPath.add("hioscreen");
        addressPath.add("getHioScreenConfigById");

        List<KeyValuePair> addressParms= new ArrayList<>();
        addressParms.add(new KeyValuePair("terminalId", terminalId));
        addressParms.add(new KeyValuePair("posId", String.valueOf(posId)));

        return ResourceClient.loadResource(rootURI, addressPath, addressParms, 30);
    }

    /**
     * Loads the order-state settings for one screen. A null response stream is treated as "no
     * settings stored" rather than as an error.
     */
    private OrderStateConfiguration getOrderStateConfiguration(String terminalId, int screenId) throws WsServerException, WsConnectionException, WsClientException {
        ServiceResponseStream responseStream = getOrderStateConfiguration(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), terminalId, screenId);

        if (responseStream == null) {
            // Fallback object: only screenId is set, and every other field keeps the value
            // OrderStateConfiguration gives a new instance.
            OrderStateConfiguration orderState = new OrderStateConfiguration();
            orderState.screenId = screenId;

            return orderState;
        }

        try {
            InputStream inputStream = responseStream.getServiceStream();
            Persister persister = new Persister();
            return persister.read(OrderStateConfiguration.class, inputStream);
        } catch (Exception e) {
            // Any failure while reading or parsing the reply becomes a WsClientException with code
            // "DeserializeServerResponse" and the original message. The finally block still closes
            // the stream.
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            responseStream.close();
        }
    }

    private ServiceResponseStream getOrderStateConfiguration(URI rootURI, String terminalId, int screenId) throws WsServerException, WsConnectionException {
        List<String> addressPath = new ArrayList<>();
        addressPath.add("hioscreen");
        addressPath.add("getOrderStateConfiguration");

        List<KeyValuePair> addressParms= new ArrayList<>();
        addressParms.add(new KeyValuePair("terminalId", terminalId));
        addressParms.add(new KeyValuePair("screenId", String.valueOf(screenId)));
        // Always sends "false" for this flag from this class.
        addressParms.add(new KeyValuePair("isHioScreen", "false"));

        return ResourceClient.loadResource(rootURI, addressPath, addressParms, 30);
    }

    /**
     * Fetches one template and parses it into the same OrderStateConfiguration type used for a
     * screen's own order-state settings, so a template can be passed on wherever that type is
     * expected.
     */
    private OrderStateConfiguration getTemplateDetail(String terminalId, int idTemplate) throws WsServerException, WsClientException, WsConnectionException {
        ServiceResponseStream responseStream = getTemplateDetail(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), terminalId, idTemplate);

        try {
            InputStream inputStream = responseStream.getServiceStream();
            Persister persister = new Persister();
            return persister.read(OrderStateConfiguration.class, inputStream);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            responseStream.close();
        }
    }

    private ServiceResponseStream getTemplateDetail(URI rootURI, String terminalId, int idTemplate) throws WsServerException, WsConnectionException {
        List<String> addressPath = new ArrayList<>();
        addressPath.add("hioscreen");
        addressPath.add("getTemplateDetail");

        List<KeyValuePair> addressParms= new ArrayList<>();
        addressParms.add(new KeyValuePair("terminalId", terminalId));
        addressParms.add(new KeyValuePair("templateId", String.valueOf(idTemplate)));

        return ResourceClient.loadResource(rootURI, addressPath, addressParms, 30);
    }

    /**
     * Saves up to three parts in a fixed order: the main screen config always, then the
     * order-state config only if it reports itself modified, then the slide images only when that
     * config is modified and the slide sequence flag is also set.
     */
    private void saveConfiguration(String terminalId, int screenId, HioScreenConfiguration config) throws WsClientException {
        try {
            // This first save is sent before anything else is checked. If a later step fails, this
            // part stays saved on the server even though the caller gets an error.
            saveConfiguration(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), terminalId, config.hioScreenConfig.serialize());

            if (config.orderStateConfiguration.isModified()) {
                saveCallScreenConfiguration(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), terminalId, config.orderStateConfiguration.serialize());

                // Nested inside the modified check, so a changed slide sequence alone, with an
                // unmodified order-state config, sends no images.
                if (config.isSlideImageSequenceChanged) {
                    ScreenSlideImageList imageList = new ScreenSlideImageList(config.orderStateConfiguration.getSlides());
                    saveCallScreenSlideImages(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), terminalId, screenId, imageList.serialize());
                }
            }
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
    }

    private void saveConfiguration(URI rootURI, String terminalId, String configuration) throws WsServerException, WsConnectionException {
        List<String> addressPath = new ArrayList<>();
        addressPath.add("hioscreen");
        addressPath.add("saveHioScreenConfig");

        List<KeyValuePair> addressParms= new ArrayList<>();
        addressParms.add(new KeyValuePair("terminalId", terminalId));
        addressParms.add(new KeyValuePair("xmlData", configuration));

        ResourceClient.loadResource(rootURI, addressPath, addressParms, 30);
    }

    private void saveCallScreenConfiguration(URI rootURI, String terminalId, String configuration) throws WsServerException, WsConnectionException {
        List<String> addressPath = new ArrayList<>();
        addressPath.add("hioscreen");
        addressPath.add("saveOrderStateConfiguration");

        List<KeyValuePair> addressParms = new ArrayList<>();
        addressParms.add(new KeyValuePair("terminalId", terminalId));
        addressParms.add(new KeyValuePair("xmlData", configuration));

        ResourceClient.loadResource(rootURI, addressPath, addressParms, 30);
    }

    /**
     * screenId is sent as its decimal text, for example 3 becomes "3", next to the serialized
     * slide list.
     */
    private void saveCallScreenSlideImages(URI rootURI, String terminalId, int screenId, String slideImages) throws WsServerException, WsConnectionException {
        List<String> addressPath = new ArrayList<>();
        addressPath.add("hioscreen");
        addressPath.add("setSlideImages");

        List<KeyValuePair> addressParms = new ArrayList<>();
        addressParms.add(new KeyValuePair("terminalId", terminalId));
        addressParms.add(new KeyValuePair("screenId", String.valueOf(screenId)));
        addressParms.add(new KeyValuePair("xmlData", slideImages));

        ResourceClient.loadResource(rootURI, addressPath, addressParms, 30);
    }

    /**
     * Returns the raw stream for the caller to read; isLineSendedToKitchen(UUID, String) reads
     * only its first byte.
     */
    private ServiceResponseStream isLineSendedToKitchen(URI rootURI, String terminalId, String saleLineGuid) throws WsServerException, WsConnectionException {
        List<String> addressPath = new ArrayList<>();
        addressPath.add("hioscreen");
        addressPath.add("isLineSendedToKitchen");

        List<KeyValuePair> addressParams= new ArrayList<>();
        addressParams.add(new KeyValuePair("terminalId", terminalId));
        addressParams.add(new KeyValuePair("saleLineGuid", saleLineGuid));

        return ResourceClient.loadResource(rootURI, addressPath, addressParams, 30);
    }

    public void setOnHioScreenOrderImportedListener(OnHioScreenOrderImportedListener listener) {
        this.listener = listener;
    }

    public void setOnHioScreenConfigServiceListener(OnHioScreenConfigServiceListener listener) {
        this.hioscreenListener = listener;
    }

    public void setOnConfigurationLoadedListener(OnConfigurationLoadedListener listener) {
        this.configListener = listener;
    }

    public void setOnHioscreenLineStateListener(OnHioScreenLineStateCheckedListener listener) {
        this.hioscreenLineStateListener = listener;
    }

    public void setOnHioScreensLoadedListener(OnHioScreensLoadedListener listener) {
        this.hioscreensLoadedListener = listener;
    }

    /**
     * Runs on the caller's thread, unlike most methods here. Any failure is reported through the
     * listener's onError.
     */
    public void importHioScreenOrders(final Orders orders, final KitchenScreenDocument screenDocument) {
        try {
            importOrders(orders);

            // The listener receives the screenDocument the caller passed in, unchanged; nothing
            // from the server reply is handed back.
            if (listener != null)
                listener.onOrdersImported(screenDocument);
        } catch (Exception ex) {
            if (listener != null)
                listener.onError(ex.getMessage(), null, ServiceErrorType.undefined, "importHioScreenOrders");
        }
    }

    /**
     * Picks the target for the import. With the hub enabled, host and port come from
     * configureHSNetServer and SSL is forced off, but the webservice name and terminal id still
     * come from params.
     */
    private void importOrders(Orders orders) throws Exception {
        String ipAdress = params.getIPAddress();
        int port = params.getPort();
        boolean ssl = params.useSSL();

        if (useHShub){
            ipAdress = netServerIp;
            port = netServerPort;
            ssl = false;
        }

        try {
            // The terminal id sent is the local configuration id from params, so the hub and the
            // central server both receive the same id.
            importOrders(WebserviceUtils.getRootURI(ipAdress, port, ssl, params.getWebserviceName()), params.getLocalConfigurationId().toString(), orders);
        }catch (Exception ex){
            // A failed hub request is retried once against the central server with the params
            // address and SSL setting. If that retry also throws, its exception propagates and the
            // hub error is lost. Without the hub the first error is rethrown as is.
            if (useHShub) {
                //en caso de error intentamos realizar el proceso contra el central.
                importOrders(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString(), orders);
            }
            else throw ex;
        }
    }

    /**
     * Fire-and-forget send on a new thread. Success is not reported to any listener.
     */
    public void sendHioScreenOrder(final String saleId, String order, final String errorCode) {
        new Thread(() -> {
            try {
                sendOrder(saleId, order);
            } catch (Exception ignored) {
                // The caller's errorCode is passed as the error text instead of the exception's
                // message, and the exception itself is discarded.
                if (listener != null)
                    listener.onError(errorCode, null, ServiceErrorType.undefined, "sendHioScreenOrder");
            }
        }).start();
    }

    private void sendOrder(String saleId, String order) throws WsServerException, WsConnectionException {
        sendOrder(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString(), saleId, order);
    }

    /**
     * The cover count is sent as decimal text, for example 4 becomes "4". Every failure is
     * swallowed and no listener is told either way.
     */
    public void sendHioScreenCoverNumber(final String saleId, final int covers) {
        new Thread(() -> {
            try {
                sendHioScreenCoverNumber(saleId, String.valueOf(covers));
            } catch (Exception ignored) {}
        }).start();
    }

    private void sendHioScreenCoverNumber(String saleId, String covers) throws WsServerException, WsConnectionException {
        sendHioScreenCoverNumber(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString(), saleId, covers);
    }

    /**
     * Loads the screen config for posId and fills in defaults before anything reaches the
     * listener: a visibleScreens string, send-order entries and call-screen situations. It then
     * loads the order-state config with a second request. Both requests must succeed before
     * onConfigurationLoaded is called, and any exception goes to onError with tag
     * "getHioScreenConfig".
     */
    public void getConfiguration(final UUID configId, final int posId) {
        new Thread(() -> {
            try {
                HioScreenConfiguration hioScreenConfiguration = new HioScreenConfiguration();
                hioScreenConfiguration.hioScreenConfig = getConfiguration(configId.toString(), posId);

                // A null visibleScreens from the server is replaced with this fixed default
                // string; a non-null value, even an empty one, is kept.
                if(hioScreenConfiguration.hioScreenConfig.visibleScreens == null)
                    hioScreenConfiguration.hioScreenConfig.visibleScreens = "1110000000";

                // Defaults are added only when the list is completely empty. A partial list from
                // the server is left as it is.
                if (hioScreenConfiguration.hioScreenConfig.getSendOrderConfiguration().isEmpty())
                    initializeMarchOrderConfig(hioScreenConfiguration, posId);

                // Tops the column -3 situations up to number 20. With a highest number of 7,
                // entries 8 through 20 are added, which is 13 new ones. With none present the
                // maximum is 0 and entries 1 through 20 are added. At 20 or above nothing is
                // added.
                int maxSituationCallScreen = getCallScreenMaxSituation(hioScreenConfiguration);
                if (maxSituationCallScreen < 20)
                    initializeCallScreenSituationsConfig(hioScreenConfiguration, maxSituationCallScreen + 1);

                // Uses the screenId the server put in the loaded screen config, not posId, to
                // fetch the order-state settings.
                hioScreenConfiguration.orderStateConfiguration = getOrderStateConfiguration(configId.toString(), hioScreenConfiguration.hioScreenConfig.screenId);

                if (configListener != null)
                    configListener.onConfigurationLoaded(hioScreenConfiguration);
            } catch (Exception ex) {
                if (configListener != null)
                    configListener.onError(ex.getMessage(), null, ServiceErrorType.undefined, "getHioScreenConfig");
            }
        }).start();
    }

    /**
     * Adds nine entries with order numbers 1 through 9, each of type
     * AUTOMATIC_AFTER_PREVIOUS_ORDER stored as its ordinal and with 0 seconds. The caller passes
     * posId as screenId, so every entry carries that value.
     */
    private void initializeMarchOrderConfig(final HioScreenConfiguration hioScreenConfiguration, int screenId) {
        for(int i = 1; i < 10; i++) {
            HioScreenSendOrder hioScreenSendOrder = new HioScreenSendOrder();
            hioScreenSendOrder.screenId = screenId;
            hioScreenSendOrder.order = i;
            hioScreenSendOrder.type = HioScreenSendOrder.SendOrderType.AUTOMATIC_AFTER_PREVIOUS_ORDER.ordinal();
            hioScreenSendOrder.seconds = 0;

            hioScreenConfiguration.hioScreenConfig.getSendOrderConfiguration().add(hioScreenSendOrder);
        }
    }

    /**
     * Returns the highest situation number among situations whose colNumber is -3, or 0 when there
     * is none. For example, entries 2, 7 and 4 in that column give 7; an empty list gives 0.
     */
    private int getCallScreenMaxSituation(final HioScreenConfiguration hioScreenConfiguration) {
        int situationNumber = 0;
        for (HioScreenSituation screenSituation : hioScreenConfiguration.hioScreenConfig.getHioScreenSituations()) {
            if (screenSituation.colNumber == -3 && screenSituation.situationNumber > situationNumber)
                situationNumber = screenSituation.situationNumber;
        }

        return situationNumber;
    }

    /**
     * Adds one visible situation in column -3 for each number from the given start up to and
     * including 20. Starting at 18 adds 18, 19 and 20. A start above 20 adds nothing.
     */
    private void initializeCallScreenSituationsConfig(final HioScreenConfiguration hioScreenConfiguration, int situationNumber) {
        for (; situationNumber <= 20; situationNumber++) {
            HioScreenSituation hioScreenSituation = new HioScreenSituation();
            hioScreenSituation.situationNumber = situationNumber;
            hioScreenSituation.colNumber = -3;
            hioScreenSituation.visible = true;
            hioScreenConfiguration.hioScreenConfig.getHioScreenSituations().add(hioScreenSituation);
        }
    }

    /**
     * Parses the reply as HioScreen. A parse failure becomes WsClientException
     * "DeserializeServerResponse", and the finally block closes the stream even then.
     */
    private HioScreen getConfiguration(String terminalId, int posId) throws WsServerException, WsClientException, WsConnectionException {
        ServiceResponseStream responseStream = getConfiguration(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), terminalId, posId);

        try {
            InputStream inputStream = responseStream.getServiceStream();
            Persister persister = new Persister();
            return persister.read(HioScreen.class, inputStream);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            responseStream.close();
        }
    }

    /**
     * Runs on a new thread. The parsed template goes to onTemplateDetailLoaded, and any failure
     * goes to onError tagged "getTemplateDetail".
     */
    public void getTemplateDetail(final UUID configId, final int idTemplate) {
        new Thread(() -> {
            try {
                OrderStateConfiguration stateConfiguration = getTemplateDetail(configId.toString(), idTemplate);

                if (configListener != null)
                    configListener.onTemplateDetailLoaded(stateConfiguration);
            } catch (Exception ex) {
                if (configListener != null)
                    configListener.onError(ex.getMessage(), null, ServiceErrorType.undefined, "getTemplateDetail");
            }
        }).start();
    }

    /**
     * The listener gets back the same configuration object that was saved, not a copy returned by
     * the server. onError is tagged "saveHioScreenConfig" even when a later step, such as the
     * slide images, is the one that failed.
     */
    public void saveHioScreenConfiguration(final UUID configId, final int screenId, final HioScreenConfiguration screenConfiguration) {
        new Thread(() -> {
            try {
                saveConfiguration(configId.toString(), screenId, screenConfiguration);

                if (configListener != null)
                    configListener.onHioScreenConfigurationSaved(screenConfiguration);
            } catch (Exception ex) {
                if (configListener != null)
                    configListener.onError(ex.getMessage(), null, ServiceErrorType.undefined, "saveHioScreenConfig");
            }
        }).start();
    }

    /**
     * Asks ConfigRemote for the situations as a string. A failure of any kind is swallowed, so
     * hioscreenListener is then never called and a caller waiting on it gets no signal.
     */
    public void getHioScreenSituations(final int posId) {
        new Thread(() -> {
            try {
                ConfigRemote configService = new ConfigRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                String situations = configService.getHioScreenSituations(posId);

                if (hioscreenListener != null)
                    hioscreenListener.onHioScreenSituationsLoaded(situations);
            } catch (Exception ignored) { }
        }).start();
    }

    /**
     * Checks one sale line on a new thread. The listener is always called, with true only when the
     * first byte of the reply is the character '1'.
     */
    public void isLineSendedToKitchen(final UUID configId, final String saleLineGuid) {
        new Thread(() -> {
            try {
                ServiceResponseStream response = isLineSendedToKitchen(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), configId.toString(), saleLineGuid);
                boolean boolResponse = false;

                try {
                    InputStream stream = response.getServiceStream();
                    int byteRead = stream.read();

                    // An empty reply gives -1 and any other first byte gives false. A read error
                    // also leaves false, so "not sent" and "could not tell" look the same to the
                    // listener.
                    boolResponse = byteRead == (byte) '1';
                } catch (IOException ignored) {
                } finally {
                    // Closed in finally, so a failed read still releases the stream before the
                    // listener is called.
                    response.close();
                }

                if (hioscreenLineStateListener != null)
                    hioscreenLineStateListener.onHioScreenLineStateCheckedListener(boolResponse);
            } catch (Exception ex) {
                if (hioscreenLineStateListener != null)
                    hioscreenLineStateListener.onHioScreenLineStateCheckedListener(false);
            }
        }).start();
    }

    /**
     * Synchronous, unlike most calls here: serialization and request errors are thrown straight to
     * the caller on the caller's thread.
     */
    public void uploadChangeTableToInternet(final KitchenScreenChangeTable kitchenScreenChangeTable) throws WsServerException, ESerializationError, WsConnectionException {
        uploadChangeTableToInternet(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString(), kitchenScreenChangeTable.serialize());
    }

    private void uploadChangeTableToInternet(URI rootURI, String terminalId, String xmlTable) throws WsServerException, WsConnectionException {
        List<String> addressPath = new ArrayList<>();
        addressPath.add("hioscreen");
        addressPath.add("changeTable");

        List<KeyValuePair> addressParms= new ArrayList<>();
        addressParms.add(new KeyValuePair("terminalId", terminalId));
        addressParms.add(new KeyValuePair("xmlData", xmlTable));
        ResourceClient.loadResource(rootURI, addressPath, addressParms, 30);
    }

    /**
     * The document is serialized inside the background thread, so a serialization error is
     * swallowed along with any request failure and nothing is reported.
     */
    public void returnHioscreenLinesOfDocument(final Document document) {
        new Thread(() -> {
            try {
                returnHioscreenLinesOfDocument(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString(), document.serialize());
            } catch (Exception ignored) { }
        }).start();
    }

    private void returnHioscreenLinesOfDocument(URI rootURI, String terminalId, String xmlDocument) throws WsServerException, WsConnectionException {
        List<String> addressPath = new ArrayList<>();
        addressPath.add("hioscreen");
        addressPath.add("returnHioscreenLinesOfDocument");

        List<KeyValuePair> addressParms= new ArrayList<>();
        addressParms.add(new KeyValuePair("terminalId", terminalId));
        addressParms.add(new KeyValuePair("xmlData", xmlDocument));
        ResourceClient.loadResource(rootURI, addressPath, addressParms, 30);
    }

    /**
     * Parses the reply as a PosList. The inner try has no catch, so a parse failure closes the
     * stream first and then reaches the outer catch, which calls onError tagged
     * "getHioScreensList".
     */
    public void getHioScreensList() {
        new Thread(() -> {
            try {
                URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                ServiceResponseStream responseStream = getHioScreensList(rootURI, params.getLocalConfigurationId().toString());

                PosList hioScreens;
                try {
                    InputStream inputStream = responseStream.getServiceStream();
                    Persister persister = new Persister();
                    hioScreens = persister.read(PosList.class, inputStream);
                } finally {
                    responseStream.close();
                }

                if (hioscreensLoadedListener != null)
                    hioscreensLoadedListener.onHioScreensLoaded(hioScreens);
            } catch (Exception ex) {
                if (hioscreensLoadedListener != null)
                    hioscreensLoadedListener.onError(ex.getMessage(), null, ServiceErrorType.undefined, "getHioScreensList");
            }
        }).start();
    }

    private ServiceResponseStream getHioScreensList(URI rootURI, String terminalId) throws WsServerException, WsConnectionException {
        List<String> addressPath = new ArrayList<>();
        addressPath.add("hioscreen");
        addressPath.add("getHioScreensList");

        List<KeyValuePair> addressParms= new ArrayList<>();
        addressParms.add(new KeyValuePair("terminalId", terminalId));
        return ResourceClient.loadResource(rootURI, addressPath, addressParms, 30);
    }

    /**
     * Fire-and-forget: the stream the helper returns is not read here, and all failures are
     * ignored.
     */
    public void updateMinOrdersState(final Orders orders) {
        new Thread(() -> {
            try {
                URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                updateMinOrdersState(rootURI, params.getLocalConfigurationId().toString(), orders.serialize());
            } catch (Exception ignored) { }
        }).start();
    }

    private ServiceResponseStream updateMinOrdersState(URI rootURI, String terminalId, String orders) throws WsServerException, WsConnectionException {
        List<String> addressPath = new ArrayList<>();
        addressPath.add("hioscreen");
        addressPath.add("updateMinOrdersState");

        List<KeyValuePair> addressParms= new ArrayList<>();
        addressParms.add(new KeyValuePair("terminalId", terminalId));
        addressParms.add(new KeyValuePair("xmlData", orders));
        return ResourceClient.loadResource(rootURI, addressPath, addressParms, 30);
    }

    /**
     * Synchronous and public. It sends to the stored uri instead of params, using the terminalId
     * argument as given and the port as decimal text.
     */
    public void sendIPPort(String terminalId, String ipAddress, int port) throws WsServerException, WsConnectionException {
        List<String> addressPath = new ArrayList<>();
        addressPath.add("hioscreen");
        addressPath.add("setHioScreenIpPort");

        List<KeyValuePair> addressParms= new ArrayList<>();
        addressParms.add(new KeyValuePair("terminalId", terminalId));
        addressParms.add(new KeyValuePair("ip", ipAddress));
        addressParms.add(new KeyValuePair("port", String.valueOf(port)));
        ResourceClient.loadResource(uri, addressPath, addressParms, 30);
    }

    /**
     * Posts the given lines wrapped in one serialized Hsc__ScreenOrderLines, then parses the
     * server's reply as the same type and passes its line list to callback. Both callback and
     * onError run on the background thread, and either may be null.
     */
    public void postUnsyncOrders(List<Hsc__ScreenOrderLine> list, Consumer<List<Hsc__ScreenOrderLine>> callback, Consumer<Exception> onError) {
        new Thread(() -> {
            try {
                Hsc__ScreenOrderLines orders = new Hsc__ScreenOrderLines(list);
                ServiceResponseStream responseStream = postUnsyncOrders(orders.serialize());
                Hsc__ScreenOrderLines ordersRead;
                try {
                    InputStream inputStream = responseStream.getServiceStream();
                    Persister persister = new Persister();
                    // The list handed to callback is the one parsed from the reply, not the list
                    // the caller passed in.
                    ordersRead = persister.read(Hsc__ScreenOrderLines.class, inputStream);
                } finally {
                    responseStream.close();
                }

                if (callback != null)
                    callback.accept(ordersRead.getLineList());
            } catch (Exception ex) {
                if (onError != null)
                    onError.accept(ex);
            }
        }).start();
    }

    private ServiceResponseStream postUnsyncOrders(String xml) throws WsServerException, WsConnectionException {
        List<String> addressPath = new ArrayList<>();
        addressPath.add("hioscreen");
        addressPath.add("updateUnsyncOrders");

        List<KeyValuePair> addressParms= new ArrayList<>();
        // Unlike most helpers, this one reads the terminal id from params itself and sends to the
        // stored uri.
        addressParms.add(new KeyValuePair("terminalId", params.getLocalConfigurationId().toString()));
        addressParms.add(new KeyValuePair("xmlData", xml));
        return ResourceClient.loadResource(uri, addressPath, addressParms, 30);
    }

    public void getOrders(Consumer<List<Hsc__ScreenOrderHeader>> callback, Consumer<Exception> onError, int maxAttempts) {
        new Thread(() -> {
            // retries until one attempt succeeds; the error of every failed attempt is reported
            for (int i = 0; i < maxAttempts; i++) {
                try {
                    // The shop id is always 1 here.
                    ServiceResponseStream responseStream = getOrders(1);
                    Orders orders;
                    try {
                        InputStream inputStream = responseStream.getServiceStream();
                        Persister persister = new Persister();
                        // The stream is closed in finally before the orders are converted, so a
                        // parse failure also counts as a failed attempt and leads to a retry.
                        orders = persister.read(Orders.class, inputStream);
                    } finally {
                        responseStream.close();
                    }
                    // Each Order is wrapped in a Hsc__ScreenOrderHeader, in the order that
                    // orders.getList() iterates them.
                    List<Hsc__ScreenOrderHeader> list = new ArrayList<>();
                    for (Order order : orders.getList())
                        list.add(new Hsc__ScreenOrderHeader(order));

                    if (callback != null)
                        callback.accept(list);

                    // Stops retrying once the callback has run. If the callback itself throws,
                    // that exception is caught below, passed to onError, and another attempt is
                    // made.
                    break;
                } catch (Exception ex) {
                    // With maxAttempts 3 and every attempt failing, onError is called three times.
                    // Attempts follow each other with no pause. A maxAttempts of 0 or less runs
                    // nothing and calls neither callback.
                    if (onError != null)
                        onError.accept(ex);
                }
            }
        }).start();
    }

    /**
     * The shop id is sent as decimal text next to the terminal id from params, and the request
     * goes to the stored uri.
     */
    private ServiceResponseStream getOrders(int shopId) throws WsServerException, WsConnectionException {
        List<String> addressPath = new ArrayList<>();
        addressPath.add("hioscreen");
        addressPath.add("getOrders");

        List<KeyValuePair> addressParms= new ArrayList<>();
        addressParms.add(new KeyValuePair("terminalId", params.getLocalConfigurationId().toString()));
        addressParms.add(new KeyValuePair("shopId", String.valueOf(shopId)));
        return ResourceClient.loadResource(uri, addressPath, addressParms, 30);
    }
}
