package icg.tpv.services.cloud.central;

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
import icg.tpv.entities.hioscreen.OrderStateConfiguration;
import icg.tpv.entities.hioscreen.Orders;
import icg.tpv.entities.hioscreen.ScreenSlideImageList;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTable;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.shop.PosList;
import icg.tpv.services.cloud.central.events.OnConfigurationLoadedListener;
import icg.tpv.services.cloud.central.events.OnHioScreenConfigServiceListener;
import icg.tpv.services.cloud.central.events.OnHioScreenLineStateCheckedListener;
import icg.tpv.services.cloud.central.events.OnHioScreenOrderImportedListener;
import icg.tpv.services.cloud.central.events.OnHioScreensLoadedListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.webservice.central.client.facades.ConfigRemote;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.core.Persister;

public class HioScreenService extends CentralService {

	/**
	 * Receives the result of importHioScreenOrders, and also the error callback of
	 * sendHioScreenOrder; with no listener set, both operations finish silently.
	 */
	private OnHioScreenOrderImportedListener listener = null;
	/**
	 * Shared by getConfiguration, getTemplateDetail and saveHioScreenConfiguration, each of which
	 * reports both success and failure through it under its own operation name.
	 */
	private OnConfigurationLoadedListener configListener = null;
	/**
	 * Used only when getHioScreenSituations succeeds; that operation never reports failures, so
	 * this listener hears nothing when the request fails.
	 */
	private OnHioScreenConfigServiceListener hioscreenListener = null;
	/**
	 * Always called exactly once per isLineSendedToKitchen call when set, with false standing in
	 * for any failure.
	 */
	private OnHioScreenLineStateCheckedListener hioscreenLineStateListener = null;
	/**
	 * Receives the parsed screen list or the error from getHioScreensList.
	 */
	private OnHioScreensLoadedListener hioscreensLoadedListener = null;

	/**
	 * Hub routing state read only by importOrders(Orders); port 0 and an empty address are what is
	 * stored while the hub is off.
	 */
	private boolean useHShub = false;
	private String netServerIp = "";
	private int netServerPort = 0;	

	public HioScreenService(ICloudAccessParams cloudAccessParams) {
		super(cloudAccessParams);
	}
	
	/**
	 * Disabling the hub overwrites the stored address and port, so turning it back on later needs
	 * the address and port passed again rather than reusing earlier values.
	 */
	public void configureHSNetServer(boolean useHS, String cloudServer, int serverPort) {
		useHShub = useHS;
		
		if (useHShub) {
			netServerIp = cloudServer;
			netServerPort = serverPort;
		} else {
			netServerIp = "";
			netServerPort = 0;
		}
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
	 * The listener gets ksdoc rather than the orders that were sent. A failure in either route
	 * goes to its onError.
	 */
	public void importHioScreenOrders(final Orders orders, final KitchenScreenDocument ksdoc) {
		// The listener runs on this worker thread, not the caller's, so any UI work it does must
		// be handed to the right thread by the listener itself.
		new Thread(new Runnable() {
			public void run() {
				try {
					// The success callback is reached only if the request, including any cloud
					// fallback, returns without throwing.
					importOrders(orders);
					
					if (listener != null)
						listener.onOrdersImported(ksdoc);
										
				} catch (Exception ex) {
					// getMessage() can be null for some exceptions, so listeners must accept a
					// null message here.
					if (listener != null)
						listener.onError(ex.getMessage(), null, ServiceErrorType.undefined, "importHioScreenOrders");
				}
			}
		}).start();		
	}
		
	private void importOrders(URI rootURI, String terminalId, Orders orders) throws WsServerException, ESerializationError, WsConnectionException {
		List<String> resourcePath = new ArrayList<String>();
		resourcePath.add("hioscreen");
		resourcePath.add("importOrders");
		
		List<KeyValuePair> queryParams = new ArrayList<KeyValuePair>();
		queryParams.add(new KeyValuePair("terminalId", terminalId));
		// The whole Orders object travels as one serialized query value; an ESerializationError
		// from serialize() stops the call before any request is made.
		queryParams.add(new KeyValuePair("orders", orders.serialize()));
		
		//each request will have its own timeout value
		int timeout = 30; 
				
		ResourceClient.loadResource(rootURI, resourcePath, queryParams, timeout);
	}

	/**
	 * Success has no callback; on failure the listener gets the caller's own message text instead
	 * of the exception message.
	 */
	public void sendHioScreenOrder(final String saleId, final String order, final String message) {
		new Thread(new Runnable() {
			public void run() {
				try {
					sendOrder(saleId, order);
										
				} catch (Exception ex) {
					if (listener != null) {
						listener.onError(message, null, ServiceErrorType.undefined, "sendHioScreenOrder");							
					}		
				}
			}
		}).start();		
	}
	
	private void importOrders(Orders orders) throws Exception {
		String ipAddress = params.getIPAddress();
		int port = params.getPort();
		boolean useSSL = params.useSSL();

		if (useHShub) {
			ipAddress = netServerIp;
			port = netServerPort;
			useSSL = false;
		}
			
		try {
			URI rootURI = WebserviceUtils.getRootURI(ipAddress, port, useSSL, params.getWebserviceName());
			importOrders(rootURI, params.getLocalConfigurationId().toString(), orders);						
		} catch (Exception ex) {
			// Without the hub there is no second endpoint, so the original exception is passed on
			// unchanged; the throws Exception clause allows rethrowing it as is.
			if (!useHShub)
				throw ex;
			
			//if hubNet is not responding when using HS hubNet we try cloud directly
			URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
			// The retry has no catch of its own, so a cloud failure here propagates to
			// importHioScreenOrders and the first error from the hub is lost.
			importOrders(rootURI, params.getLocalConfigurationId().toString(), orders);
		}
	}
	
	/**
	 * Always goes straight to the cloud params; the hub setting is never used for single orders.
	 */
	private void sendOrder(String saleId, String order) throws WsServerException, WsConnectionException {
		URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
		sendOrder(rootURI, params.getLocalConfigurationId().toString(), saleId, order);						
	}
		
	private void sendOrder(URI rootURI, String terminalId, String saleId, String order) throws WsServerException, WsConnectionException {
		List<String> resourcePath = new ArrayList<String>();
		resourcePath.add("hioscreen");
		resourcePath.add("sendOrder");
		
		List<KeyValuePair> queryParams = new ArrayList<KeyValuePair>();
		queryParams.add(new KeyValuePair("terminalId", terminalId));
		queryParams.add(new KeyValuePair("saleId", saleId));
		queryParams.add(new KeyValuePair("order", order));
		
		//each request will have its own timeout value
		int timeout = 30; 
				
		ResourceClient.loadResource(rootURI, resourcePath, queryParams, timeout);
	}
	
	/**
	 * Fire-and-forget: any failure is swallowed and no listener is told about success or failure.
	 */
	public void sendHioScreenCoverNumber(final String saleId, final int coverNumber) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Calls the private overload, which takes the count as a decimal string, e.g.
					// 4 becomes "4".
					sendHioScreenCoverNumber(saleId, String.valueOf(coverNumber));
				} catch (Exception ex) {
				}
			}
		}).start();		
	}
	
	private void sendHioScreenCoverNumber(String saleId, String coverNumber) throws WsServerException, WsConnectionException {
		URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
		sendHioScreenCoverNumber(rootURI, params.getLocalConfigurationId().toString(), saleId, coverNumber);						
	}
	
	private void sendHioScreenCoverNumber(URI rootURI, String terminalId, String saleId, String coverNumber) throws WsServerException, WsConnectionException {
		List<String> resourcePath = new ArrayList<String>();
		resourcePath.add("hioscreen");
		resourcePath.add("sendCoverNumber");
		
		List<KeyValuePair> queryParams = new ArrayList<KeyValuePair>();
		queryParams.add(new KeyValuePair("terminalId", terminalId));
		queryParams.add(new KeyValuePair("saleId", saleId));
		queryParams.add(new KeyValuePair("coverNumber", coverNumber));
		
		//each request will have its own timeout value
		int timeout = 30; 
				
		ResourceClient.loadResource(rootURI, resourcePath, queryParams, timeout);
	}

	/**
	 * Runs a fixed sequence on one thread: load the screen config, fill default values, load the
	 * order state config, then notify. The second request needs the screenId taken from the first
	 * response, so the two fetches cannot be reordered or run in parallel.
	 */
	public void getConfiguration(final UUID posGuid, final int posId) {

		new Thread(new Runnable() {
			public void run() {
				try {
					HioScreenConfiguration configuration = new HioScreenConfiguration();
					
					// Here the posGuid is sent as terminalId, unlike most other calls, which send
					// the local configuration id.
					configuration.hioScreenConfig = getConfiguration(posGuid.toString(), posId);
					
					// Only a missing value is replaced; an empty string from the server is kept as
					// it is.
					if(configuration.hioScreenConfig.visibleScreens == null){
						configuration.hioScreenConfig.visibleScreens = "1110000000";//Default values:Monitors 
					}

					// Defaults are added only when the list is completely empty; a partial list
					// from the server is left partial.
					if(configuration.hioScreenConfig.getSendOrderConfiguration().size() ==0){
						initializeMarchOrderConfig(configuration, posId);
					}		

					// The limit must match the upper bound in
					// initializeCallScreenSituationsConfig. For example, if the server sent no
					// column -3 situations, max is 0 and situations 1 to 20 are added, 20 entries
					// in all. At 20 or above, nothing is added.
					int maxSituation = getCallScreenMaxSituation(configuration);	
					int callScreenSituationLimit=20;
					
					//initialization of callScreen Situations
					if (maxSituation < callScreenSituationLimit) 
						initializeCallScreenSituationsConfig(configuration, maxSituation + 1);
							
					// Uses the screenId from the loaded server config rather than the posId
					// argument, so the two may differ.
					configuration.orderStateConfiguration = getOrderStateConfiguration(posGuid.toString(), configuration.hioScreenConfig.screenId);
					
					if (configListener != null)
						configListener.onConfigurationLoaded(configuration);
					
				} catch (Exception ex) {
					if (configListener != null) {
						configListener.onError(ex.getMessage(), null, ServiceErrorType.undefined, "getHioScreenConfig");							
					}	
				}
			}
		}).start();		
	}
	
	
	/**
	 * Appends nine entries numbered 1 to 9, all for posId with zero seconds. The type is stored as
	 * an enum ordinal, so reordering the SendOrderType constants would change the stored numbers.
	 */
	private void initializeMarchOrderConfig(HioScreenConfiguration configuration, int posId) {
		HioScreenSendOrder hioScreenSendOrder;
		for (int order = 1; order <= 9; order++) {
			hioScreenSendOrder= new HioScreenSendOrder();
			hioScreenSendOrder.screenId = posId;
			hioScreenSendOrder.order = order;
			hioScreenSendOrder.type = HioScreenSendOrder.SendOrderType.AUTOMATIC_AFTER_PREVIOUS_ORDER.ordinal();
			hioScreenSendOrder.seconds = 0;
			configuration.hioScreenConfig.getSendOrderConfiguration().add(hioScreenSendOrder);
		}
	}

	/**
	 * Returns 0 when no situation is in column -3.
	 */
	private int getCallScreenMaxSituation(HioScreenConfiguration configuration) {
		// Starting from 0 means situation numbers of zero or below never raise the result.
		int maxSituation = 0;
		
		for (HioScreenSituation hioScreenSituation: configuration.hioScreenConfig.getHioScreenSituations()) {
			//call screen situations are stored in column -3
			if (hioScreenSituation.colNumber == -3) {
				if (hioScreenSituation.situationNumber > maxSituation) {
					maxSituation = hioScreenSituation.situationNumber;
				}
			}
		}
		
		return maxSituation;
	}
	
	/**
	 * Appends column -3 situations from situationNumber up to 20 inclusive, all visible; a start
	 * above 20 adds nothing. Gaps are not filled: if the server sent situations 1 and 5, the max
	 * is 5, so 6 to 20 are added and 2 to 4 stay missing.
	 */
	private void initializeCallScreenSituationsConfig(HioScreenConfiguration configuration, int situationNumber) {
		HioScreenSituation hioScreenSituation;
		for (int order = situationNumber; order <= 20; order++) {
			hioScreenSituation = new HioScreenSituation();
			hioScreenSituation.situationNumber = order;
			hioScreenSituation.colNumber = -3;
			hioScreenSituation.visible = true;
			configuration.hioScreenConfig.getHioScreenSituations().add(hioScreenSituation);
		}
	}
	
	/**
	 * Any failure while reading or parsing the body becomes a WsClientException with code
	 * "DeserializeServerResponse" and the original message. The stream is closed in finally, so a
	 * parse error does not leave it open.
	 */
	private HioScreen getConfiguration(String terminalId, int screenId) throws WsServerException, WsClientException, WsConnectionException {
		final URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
		ServiceResponseStream serviceResponseStream = getConfiguration(rootURI, terminalId, screenId);
		
		InputStream are = null;
		HioScreen hioscreenConfig = null;
		
		try {
			are = serviceResponseStream.getServiceStream();			
			
			Persister serializer = new Persister();
			hioscreenConfig = serializer.read(HioScreen.class, are);	
				
		} catch (Exception ex) {
			throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
		} finally {
			serviceResponseStream.close();
		}	
		
		return hioscreenConfig;
	}
	
	private ServiceResponseStream getConfiguration(URI rootURI, String terminalId, int screenId) throws WsServerException, WsConnectionException {
		List<String> resourcePath = new ArrayList<String>();
		resourcePath.add("hioscreen");
		resourcePath.add("getHioScreenConfigById");
		
		List<KeyValuePair> queryParams = new ArrayList<KeyValuePair>();
		queryParams.add(new KeyValuePair("terminalId", terminalId));
		queryParams.add(new KeyValuePair("posId", String.valueOf(screenId)));
		
		//each request will have its own timeout value
		int timeout = 30; 
		
		ServiceResponseStream serviceResponseStream = ResourceClient.loadResource(rootURI, resourcePath, queryParams, timeout);
		return serviceResponseStream;
	}

	
	/**
	 * A null response stream is treated as "no stored configuration", and a default object is
	 * returned with only screenId set, instead of failing.
	 */
	private OrderStateConfiguration getOrderStateConfiguration(String terminalId, int screenId) throws WsServerException, WsConnectionException, WsClientException {
		final URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
		ServiceResponseStream serviceResponseStream = getOrderStateConfiguration(rootURI, terminalId, screenId);
		
		if (serviceResponseStream ==null) {
			OrderStateConfiguration orderStateConfiguration = new OrderStateConfiguration();	
			orderStateConfiguration.screenId = screenId;
			return orderStateConfiguration;
		}
		
		InputStream are = null;
		OrderStateConfiguration hioscreenConfig = null;
		
		try {
			are = serviceResponseStream.getServiceStream();			
			
			Persister serializer = new Persister();
			hioscreenConfig = serializer.read(OrderStateConfiguration.class, are);	
				
		} catch (Exception ex) {
			throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
		} finally {
			serviceResponseStream.close();
		}	
		
		return hioscreenConfig;
	}
	
	private ServiceResponseStream getOrderStateConfiguration(URI rootURI, String terminalId, int screenId) throws WsServerException, WsConnectionException {
		List<String> resourcePath = new ArrayList<String>();
		resourcePath.add("hioscreen");
		resourcePath.add("getOrderStateConfiguration");
		
		List<KeyValuePair> queryParams = new ArrayList<KeyValuePair>();
		queryParams.add(new KeyValuePair("terminalId", terminalId));
		queryParams.add(new KeyValuePair("screenId", String.valueOf(screenId)));
		// The flag is always sent as the string "false".
		queryParams.add(new KeyValuePair("isHioScreen", String.valueOf(false)));
		
		//each request will have its own timeout value
		int timeout = 30; 
		
		ServiceResponseStream serviceResponseStream = ResourceClient.loadResource(rootURI, resourcePath, queryParams, timeout);
		return serviceResponseStream;
	}
	

	/**
	 * The template id is passed to the private overload in its screenId parameter and reaches the
	 * server as the templateId query value.
	 */
	public void getTemplateDetail(final UUID posGuid, final int templateId) {
		new Thread(new Runnable() {
			public void run() {
				try {
					OrderStateConfiguration screenCall = getTemplateDetail(posGuid.toString(), templateId);
							
					if (configListener != null)
						configListener.onTemplateDetailLoaded(screenCall);							
				} catch (Exception ex) {
					if (configListener != null) {
						configListener.onError(ex.getMessage(), null, ServiceErrorType.undefined, "getTemplateDetail");							
					}	
				}
			}
		}).start();		
	}
	
	/**
	 * Parses the same OrderStateConfiguration type as getOrderStateConfiguration, but unlike it,
	 * does not accept a null response stream.
	 */
	private OrderStateConfiguration getTemplateDetail(String terminalId, int screenId) throws WsServerException, WsClientException, WsConnectionException {
		
		final URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
		ServiceResponseStream serviceResponseStream = getTemplateDetail(rootURI, terminalId, screenId);
		
		InputStream are = null;
		OrderStateConfiguration hioscreenConfig = null;
		
		try {
			are = serviceResponseStream.getServiceStream();			
			
			Persister serializer = new Persister();
			hioscreenConfig = serializer.read(OrderStateConfiguration.class, are);	
				
		} catch (Exception ex) {
			throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
		} finally {
			serviceResponseStream.close();
		}	
		
		return hioscreenConfig;
	}
	
	private ServiceResponseStream getTemplateDetail(URI rootURI, String terminalId, int templateId) throws WsServerException, WsConnectionException {
		List<String> resourcePath = new ArrayList<String>();
		resourcePath.add("hioscreen");
		resourcePath.add("getTemplateDetail");
		
		List<KeyValuePair> queryParams = new ArrayList<KeyValuePair>();
		queryParams.add(new KeyValuePair("terminalId", terminalId));
		queryParams.add(new KeyValuePair("templateId", String.valueOf(templateId)));
		
		//each request will have its own timeout value
		int timeout = 30; 
		
		ServiceResponseStream serviceResponseStream = ResourceClient.loadResource(rootURI, resourcePath, queryParams, timeout);
		return serviceResponseStream;
	}

	/**
	 * The configuration object passed in is the same one handed back to
	 * onHioScreenConfigurationSaved once all requests have succeeded.
	 */
	public void saveHioScreenConfiguration(final UUID posGuid, final int posId, final HioScreenConfiguration configuration) {
		new Thread(new Runnable() {
			public void run() {
				try {
					saveConfiguration(posGuid.toString(), posId, configuration);
					if (configListener != null)
						configListener.onHioScreenConfigurationSaved(configuration);
				} catch (Exception ex) {
					if (configListener != null) {
						configListener.onError(ex.getMessage(), null, ServiceErrorType.undefined, "saveHioScreenConfig");							
					}	
				}
			}
		}).start();		
	}
	
	/**
	 * Sends up to three requests in order: the screen config always, the order state config only
	 * if it was modified, and the slide images only if it was modified and the slide sequence also
	 * changed. A failure stops the later requests but does not undo earlier ones on the server.
	 * Every exception, including server and connection errors, is wrapped with the code
	 * "DeserializeServerResponse".
	 */
	private void saveConfiguration(String posGuid, int posId, HioScreenConfiguration configuration) throws WsClientException {
		try {			
			URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
			saveConfiguration(rootURI, posGuid, configuration.hioScreenConfig.serialize());

			if (configuration.orderStateConfiguration.isModified()) {
				rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
				saveCallScreenConfiguration(rootURI, posGuid, configuration.orderStateConfiguration.serialize());

				//send the Slide Image sequence only if necessary
				if (configuration.isSlideImageSequenceChanged) {
					// The slide list is built from the order state configuration's slides, so a
					// changed slide sequence is never sent when that configuration is unmodified.
					ScreenSlideImageList slideImageList = new ScreenSlideImageList(configuration.orderStateConfiguration.getSlides());

					rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
					// posId reaches the server as screenId for the slide images.
					saveCallScreenSlideImages(rootURI, posGuid, posId, slideImageList.serialize());
				}
			}
			
		} catch (Exception ex) {
			throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
		} 
	}
	
	private void saveConfiguration(URI rootURI, String terminalId, String xmlData) throws WsServerException, WsConnectionException {
		List<String> resourcePath = new ArrayList<String>();
		resourcePath.add("hioscreen");
		resourcePath.add("saveHioScreenConfig");
		
		List<KeyValuePair> queryParams = new ArrayList<KeyValuePair>();
		queryParams.add(new KeyValuePair("terminalId", terminalId));
		queryParams.add(new KeyValuePair("xmlData", xmlData));
		
		//each request will have its own timeout value
		int timeout = 30; 
		
		ResourceClient.loadResource(rootURI, resourcePath, queryParams, timeout);
	}
	
		
	private void saveCallScreenConfiguration(URI rootURI, String terminalId, String xmlData) throws WsServerException, WsConnectionException {
		List<String> resourcePath = new ArrayList<String>();
		resourcePath.add("hioscreen");
		resourcePath.add("saveOrderStateConfiguration");
		
		List<KeyValuePair> queryParams = new ArrayList<KeyValuePair>();
		queryParams.add(new KeyValuePair("terminalId", terminalId));
		queryParams.add(new KeyValuePair("xmlData", xmlData));
		
		//each request will have its own timeout value
		int timeout = 30; 
		
		ResourceClient.loadResource(rootURI, resourcePath, queryParams, timeout);
	}
	
	private void saveCallScreenSlideImages(URI rootURI, String terminalId, int screenId, String xmlData) throws WsServerException, WsConnectionException {
		List<String> resourcePath = new ArrayList<String>();
		resourcePath.add("hioscreen");
		resourcePath.add("setSlideImages");
		
		List<KeyValuePair> queryParams = new ArrayList<KeyValuePair>();
		queryParams.add(new KeyValuePair("terminalId", terminalId));
		queryParams.add(new KeyValuePair("screenId", String.valueOf(screenId)));
		queryParams.add(new KeyValuePair("xmlData", xmlData));
		
		//each request will have its own timeout value
		int timeout = 30; 
		
		ResourceClient.loadResource(rootURI, resourcePath, queryParams, timeout);
	}	
	
	/**
	 * Uses the ConfigRemote facade instead of ResourceClient and hands the raw string response to
	 * the listener unparsed. Failures are dropped with no error callback.
	 */
	public void getHioScreenSituations(final int posId) {
		new Thread(new Runnable() {
			public void run() {
				try {
					ConfigRemote configRemote = new ConfigRemote(
							WebserviceUtils.getRootURI(
									params.getIPAddress(), 
									params.getPort(), 
									params.useSSL(), 
									params.getWebserviceName()),
							params.getLocalConfigurationId().toString());	
				
					String hioScreenSituations;			
					hioScreenSituations = configRemote.getHioScreenSituations(posId);
					
					if (hioscreenListener != null) {
						hioscreenListener.onHioScreenSituationsLoaded(hioScreenSituations);
					}													
				} catch (Exception ex) {
				}
			}
		}).start();	
	}

	public void isLineSendedToKitchen(final UUID posGuid, final String saleLineGuid) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The terminal id sent below is posGuid, not the local configuration id.
					URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());				
					ServiceResponseStream serviceResponseStream = isLineSendedToKitchen(rootURI, posGuid.toString(), saleLineGuid);
					boolean lineState;
					try {
						// Only the first byte of the body is read: '1' gives true, and anything
						// else gives false, including '0' or an empty body (read() returns -1).
						lineState = serviceResponseStream.getServiceStream().read() == '1'? true : false;
					} catch (IOException e) {
						lineState = false;
					} finally {
						serviceResponseStream.close();
					}
					
					if (hioscreenLineStateListener != null)
						hioscreenLineStateListener.onHioScreenLineStateCheckedListener(lineState);	
						
				} catch (Exception ex) {
					// Failures before the read, such as connection or server errors, also report
					// false, so the listener cannot tell "not sent" from "request failed".
					if (hioscreenLineStateListener != null)
						hioscreenLineStateListener.onHioScreenLineStateCheckedListener(false);	
				}
			}
		}).start();		
	}
		
	private ServiceResponseStream isLineSendedToKitchen(URI rootURI, String terminalId, String saleLineGuid) throws WsServerException, WsConnectionException {
		List<String> resourcePath = new ArrayList<String>();
		resourcePath.add("hioscreen");
		resourcePath.add("isLineSendedToKitchen");
		
		List<KeyValuePair> queryParams = new ArrayList<KeyValuePair>();
		queryParams.add(new KeyValuePair("terminalId", terminalId));
		queryParams.add(new KeyValuePair("saleLineGuid", saleLineGuid));
				
		//each request will have its own timeout value
		int timeout = 30; 
				
		ServiceResponseStream serviceResponseStream = ResourceClient.loadResource(rootURI, resourcePath, queryParams, timeout);
				
		return serviceResponseStream;		
	}
	
	/**
	 * Synchronous: runs on the caller's thread, and serialization, connection and server
	 * exceptions reach the caller directly.
	 */
	public void uploadChangeTableToInternet(KitchenScreenChangeTable changeTable) throws WsServerException, ESerializationError, WsConnectionException {
		URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
		uploadChangeTableToInternet(rootURI, params.getLocalConfigurationId().toString(), changeTable.serialize());
	}
	
	private void uploadChangeTableToInternet(URI rootURI, String terminalId, String xmlData) throws WsServerException, WsConnectionException {
		List<String> resourcePath = new ArrayList<String>();
		resourcePath.add("hioscreen");
		resourcePath.add("changeTable");

		List<KeyValuePair> queryParams = new ArrayList<KeyValuePair>();
		queryParams.add(new KeyValuePair("terminalId", terminalId));
		queryParams.add(new KeyValuePair("xmlData", xmlData));

		// each request will have its own timeout value
		int timeout = 30;

		ResourceClient.loadResource(rootURI, resourcePath, queryParams, timeout);
	}
	
	/**
	 * Fire-and-forget: the document is serialized on the worker thread, and serialization or
	 * request failures are ignored.
	 */
	public void returnHioscreenLinesOfDocument(final Document document) {
		new Thread(new Runnable() {
			public void run() {
				try {
					returnHioscreenLinesOfDocument(WebserviceUtils.getRootURI(params.getIPAddress(), 
																		 params.getPort(), 
																	     params.useSSL(), 
																		 params.getWebserviceName()),		
						                       params.getLocalConfigurationId().toString(), 
						                       document.serialize());
				
				} catch (Exception ex) {			
				}
			}
		}).start();		
	}
	
	private void returnHioscreenLinesOfDocument(URI rootURI, String terminalId, String xmlData) throws WsServerException, WsConnectionException {
		List<String> resourcePath = new ArrayList<String>();
		resourcePath.add("hioscreen");
		resourcePath.add("returnHioscreenLinesOfDocument");

		List<KeyValuePair> queryParams = new ArrayList<KeyValuePair>();
		queryParams.add(new KeyValuePair("terminalId", terminalId));
		queryParams.add(new KeyValuePair("xmlData", xmlData));

		// each request will have its own timeout value
		int timeout = 30;

		ResourceClient.loadResource(rootURI, resourcePath, queryParams, timeout);
	}
	
	
	/**
	 * If parsing fails, the stream is still closed by the inner finally, and the exception reaches
	 * onError unwrapped, unlike getConfiguration, which wraps parse errors in WsClientException.
	 */
	public void getHioScreensList() {
		new Thread(new Runnable() {
			public void run() {
				try {
					URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), 
							 													params.getPort(), 
																				    params.useSSL(), 
																					 params.getWebserviceName());
					
					ServiceResponseStream serviceResponseStream = getHioScreensList(rootURI, params.getLocalConfigurationId().toString());
					
					PosList hioScreensList;
					try {
						InputStream are = serviceResponseStream.getServiceStream();
					
						Persister serializer = new Persister();
						hioScreensList = serializer.read(PosList.class, are);
					} finally {
						serviceResponseStream.close();
					}
					
					if (hioscreensLoadedListener != null) {
						hioscreensLoadedListener.onHioScreensLoaded(hioScreensList);
					}																										
					
				} catch (Exception ex) {	
					if (hioscreensLoadedListener != null) {
						hioscreensLoadedListener.onError(ex.getMessage(), null, ServiceErrorType.undefined, "getHioScreensList");							
					}		
				}
			}
		}).start();		
	}
	
	private ServiceResponseStream getHioScreensList(URI rootURI, String terminalId) throws WsServerException, WsConnectionException {
		List<String> resourcePath = new ArrayList<String>();
		resourcePath.add("hioscreen");
		resourcePath.add("getHioScreensList");
		
		List<KeyValuePair> queryParams = new ArrayList<KeyValuePair>();
		queryParams.add(new KeyValuePair("terminalId", terminalId));
		
		//each request will have its own timeout value
		int timeout = 30; 
				
		ServiceResponseStream serviceResponseStream = ResourceClient.loadResource(rootURI, resourcePath, queryParams, timeout);	
		
		return serviceResponseStream;
	}
	
	/**
	 * Fire-and-forget: the response is not read, and failures produce no callback.
	 */
	public void updateMinOrdersState(final Orders orders) {
		new Thread(new Runnable() {
			public void run() {
				try {
					URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
					updateMinOrdersState(rootURI, params.getLocalConfigurationId().toString(), orders.serialize());
					
										
				} catch (Exception ex) {
				}
			}
		}).start();		
	}
	

	private ServiceResponseStream updateMinOrdersState(URI rootURI, String terminalId, String ordersXML) throws WsServerException, WsConnectionException {
		List<String> resourcePath = new ArrayList<String>();
		resourcePath.add("hioscreen");
		resourcePath.add("updateMinOrdersState");
		
		List<KeyValuePair> queryParams = new ArrayList<KeyValuePair>();
		queryParams.add(new KeyValuePair("terminalId", terminalId));
		queryParams.add(new KeyValuePair("xmlData", ordersXML));
		
		//each request will have its own timeout value
		int timeout = 30; 
				
		ServiceResponseStream serviceResponseStream = ResourceClient.loadResource(rootURI, resourcePath, queryParams, timeout);	
		
		return serviceResponseStream;
	}	
	
}
