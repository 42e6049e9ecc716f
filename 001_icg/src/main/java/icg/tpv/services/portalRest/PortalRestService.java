/*
 * Wraps the portal REST web service for the point of sale: each public method builds a fresh
 * PortalRestRemote from the inherited cloud access params and forwards one call to it. Synchronous
 * methods block the caller and return the remote result. On failure they pass the exception to
 * handleCommonException with the current listener and return a fallback (empty list, null, false
 * or a new empty object). Asynchronous methods start a new Thread and deliver results through
 * OnPortalRestServiceListener callbacks. Booking methods target the BOOKING_WS service and wrap
 * every call in a session opened with the static data set by initializeBookingWsData and closed in
 * a finally block.
 */
package icg.tpv.services.portalRest;

import icg.tpv.entities.table.TableStartTimeList;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.bookingPortalRestWS.BookingCalendarInfoDateRange;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LicenseScheduleTurnOccupation;
import icg.tpv.entities.bookingPortalRestWS.params.BookingAvailableDaysParams;
import icg.tpv.entities.bookingPortalRestWS.params.BookingCalendarConfigParams;
import icg.tpv.entities.bookingPortalRestWS.params.ShopParams;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.ChannelInfo;
import icg.tpv.entities.document.ChannelList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.OmnichannelOrderToDeliver;
import icg.tpv.entities.document.OmnichannelOrderToDeliverFilter;
import icg.tpv.entities.document.OnlineOrdersInfo;
import icg.tpv.entities.document.OrderId;
import icg.tpv.entities.document.OrderInfo;
import icg.tpv.entities.document.OrderToDeliver;
import icg.tpv.entities.document.OrderToDeliverCanceledReport;
import icg.tpv.entities.document.OrderToDeliverFilter;
import icg.tpv.entities.document.OrderToDeliverReport;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.order.OrderToProcess;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationFilter;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.services.cloud.central.CentralService;
import icg.webservice.central.client.facades.PortalRestRemote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PortalRestService extends CentralService {
	/**
	 * Single listener shared by all calls; while it is null, async results are dropped and only
	 * handleCommonException sees errors.
	 */
	private OnPortalRestServiceListener listener = null;
	// BOOKING WS CONNECTION DATA
	private static int companyId;
	/**
	 * These static fields are shared by every instance and stay at 0 or null until
	 * initializeBookingWsData runs.
	 */
	private static int cloudLicenseShopId;
	private static String licenseKey;
	/**
	 * Resolved once from MsgCloud's language at initialization, so a later language change is not
	 * sent until initializeBookingWsData is called again.
	 */
	private static String languageIso;
	/**
	 * Replaces params.getWebserviceName() when building the root URI, so booking calls go to the
	 * same host, port and SSL setting but a different service name.
	 */
	private static final String BOOKING_WS = "PortalRestBookingWS";
	
	public PortalRestService(ICloudAccessParams params) {
		super(params);
	}
	
	/**
	 * Overwrites the static booking data for all instances; call it before any booking method,
	 * otherwise portalRestSessionIn sends zeros and null strings.
	 */
	public static void initializeBookingWsData(int idOperatingCompanyMasterPlatform, int cloudLicenseShopIdMasterPlatform, String licenseKeyMasterPlatform ) {
	    languageIso = LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId());
	    companyId = idOperatingCompanyMasterPlatform;
	    cloudLicenseShopId = cloudLicenseShopIdMasterPlatform;
	    licenseKey = licenseKeyMasterPlatform;
	}

	/**
	 * Blocks the calling thread and never returns null: a null remote reply and any exception both
	 * become an empty list, so an empty result can mean either no orders or a reported failure.
	 */
	public List<OrderToProcess> getOrdersToProcess(int systemType, int shopId) {
		
		try {
			// Every call builds its own remote from IP address, port, SSL flag and service name,
			// plus the local configuration id as a string, so changes to params apply to the next
			// call.
			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
			
			List<OrderToProcess> result = remote.getOrdersToProcess(shopId);
				
			if (result == null) //this should never happen
				result = new ArrayList<OrderToProcess>();
			
			return result;
		} catch (Exception e) {
			handleCommonException(e, listener);
			
			return new ArrayList<OrderToProcess>();
		} 
	}
	
	/**
	 * Same contract as getOrdersToProcess: an empty list on a null reply or on failure, never
	 * null.
	 */
	public List<OrderToProcess> getSalesOnHoldToPrint(int systemType, int shopId) {
		
		try {
			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
			
			List<OrderToProcess> result = remote.getSalesOnHoldToPrint(shopId);
				
			if (result == null) //this should never happen
				result = new ArrayList<OrderToProcess>();
			
			return result;
		} catch (Exception e) {
			handleCommonException(e, listener);
			
			return new ArrayList<OrderToProcess>();
		} 
	}
	
	/**
	 * Unlike the list getters, this returns the remote result unchanged (possibly null) and null
	 * after a failure, so callers must null-check.
	 */
	public OrderToDeliverReport getOrderToDeliverReport(int systemType, int shopId, long initialDate) {
		
		try {
			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
			
			OrderToDeliverReport result = remote.getOrderToDeliverReport(systemType, shopId, initialDate);
			
			return result;
		} catch (Exception e) {
			handleCommonException(e, listener);
			
			return null;
		} 
	}
	
	/**
	 * Same null-on-failure contract as getOrderToDeliverReport.
	 */
	public OrderToDeliverCanceledReport getCanceledOrderToDeliverReport(int systemType, int shopId, long initialDate) {
		
		try {
			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
			
			OrderToDeliverCanceledReport result = remote.getCanceledOrderToDeliverReport(systemType, shopId, initialDate);
			
			return result;
		} catch (Exception e) {
			handleCommonException(e, listener);
			
			return null;
		} 
	}
	
	/**
	 * Returns the raw string from the remote, or null after a failure has been passed to
	 * handleCommonException.
	 */
	public String getOrderPosSituations(int shopId) {
		
		try {
			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

			return remote.getOrderPosSituations(shopId);
		} catch (Exception e) {
			handleCommonException(e, listener);
			
			return null;
		} 
	}
	
	/**
	 * Forwards to the remote's pickupPortalRestOrder; null means either no document or a reported
	 * failure.
	 */
	public Document getOrder(String orderId) {
		
		try {
			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
			
			return remote.pickupPortalRestOrder(orderId);
		} catch (Exception e) {
			handleCommonException(e, listener);
			
			return null;
		} 
	}
	
	/**
	 * Forwards to pickupPortalRestOrderToPay; returns null after a failure.
	 */
	public Document getOrderToPay(String orderId) {
		
		try {
			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
			
			return remote.pickupPortalRestOrderToPay(orderId);
		} catch (Exception e) {
			handleCommonException(e, listener);
			
			return null;
		} 
	}
	
	/**
	 * Blocking getter that returns null after a failure.
	 */
	public Document getSaleOnHoldToPrint(String orderId) {
		
		try {
			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
			
			return remote.getSaleOnHoldToPrint(orderId);
		} catch (Exception e) {
			handleCommonException(e, listener);
			
			return null;
		} 
	}
	
	/**
	 * Synchronous and void: a failure reaches only handleCommonException, so the caller cannot
	 * tell whether the mark succeeded.
	 */
	public void markProcessedOrder(String orderId) {

		try {
			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
			
			remote.markProcessedOrder(orderId);
		} catch (Exception e) {
			handleCommonException(e, listener);
		} 
	}
	
	/**
	 * Same void, error-to-listener contract as markProcessedOrder.
	 */
	public void markCancelationProcessedOrder(String orderId) {

		try {
			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
			
			remote.markCancelationProcessedOrder(orderId);
		} catch (Exception e) {
			handleCommonException(e, listener);
		} 
	}	
	
	/**
	 * Same void contract; the caller gets no success signal.
	 */
	public void markPrintedSaleOnHold(String orderId) {

		try {
			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
			
			remote.markPrintedSaleOnHold(orderId);
		} catch (Exception e) {
			handleCommonException(e, listener);
		} 
	}
	
	/**
	 * Returns null on failure, the same value a caller might get for a missing code from the
	 * remote.
	 */
	public String getLastControlCode(String saleId, int posId) {

		try {
			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
			
			return remote.getLastControlCode(saleId, posId);
		} catch (Exception e) {
			handleCommonException(e, listener);
			return null;
		} 
	}
	
	/**
	 * Void and synchronous; errors go only to handleCommonException.
	 */
	public void addErrorToOrder(String orderId, String error) {

		try {
			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
			
			remote.addErrorToOrder(orderId, error);
		} catch (Exception e) {
			handleCommonException(e, listener);
		} 
	}
	
	/**
	 * Background variant of markProcessedOrder: it returns at once and gives no success callback,
	 * only error reporting from the worker thread.
	 */
	public void pickupOrder(String orderId) {
		new Thread(() -> {
			try {
				PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
				
				remote.markProcessedOrder(orderId);
			} catch (Exception e) {
				handleCommonException(e, listener);
			} 
		}).start();
		
	}
	
	/**
	 * The listener receives the OrderId returned by the remote on the worker thread, so the
	 * callback never runs on the caller's thread.
	 */
	public void insertExternalOrder(Document order, IntegerList orderPosIds) {
		new Thread(() -> {
			try {
				PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
				
				OrderId orderIdObj = remote.insertExternalOrder(order, orderPosIds);

				if (listener != null)
					listener.onPortalRestExternalOrderInserted(orderIdObj);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
	
	/**
	 * Async loader: the result reaches onOrdersToDeliverLoaded only if a listener is set when the
	 * call finishes.
	 */
	public void getOrdersToDeliver(OrderToDeliverFilter filter) {
		new Thread(() -> {
			try {
				PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
				
				List<OrderToDeliver> result = remote.getOrdersToDeliver(filter);

				if (listener != null)
					listener.onOrdersToDeliverLoaded(result);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
	
	/**
	 * Same async pattern, delivering to onOmnichannelOrdersToDeliverLoaded.
	 */
	public void getOmnichannelOrdersToDeliver(OmnichannelOrderToDeliverFilter filter) {
		new Thread(() -> {
			try {
				PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
				
				List<OmnichannelOrderToDeliver> result = remote.getOmnichannelOrdersToDeliver(filter);

				if (listener != null)
					listener.onOmnichannelOrdersToDeliverLoaded(result);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	/**
	 * Same async pattern, delivering OrderInfo to onOrderInfoLoaded.
	 */
	public void getOrderInfo(long orderId) {
		new Thread(() -> {
			try {
				PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
				
				OrderInfo result = remote.getOrderInfo(orderId);

				if (listener != null)
					listener.onOrderInfoLoaded(result);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	/**
	 * Same async pattern, delivering the channel list to onChannelsInfoLoaded.
	 */
	public void getChannelsInfo(int systemType) {
		new Thread(() -> {
			try {
				PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
				
				List<ChannelInfo> result = remote.getChannelsInfo(systemType);

				if (listener != null)
					listener.onChannelsInfoLoaded(result);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
	
	/**
	 * After the remote call returns without an exception, the listener is told the state and id
	 * that were passed in, not any value read back from the server.
	 */
	public void setOrderState(int systemType, String comment, int orderStateCurrent, int channel, int color, int terminal,
			String desc, UUID orderToDeliverId) {
		new Thread(() -> {
			try {
				PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
				
				remote.setOrderState(systemType, comment, orderStateCurrent, channel, color, terminal, desc, orderToDeliverId);

				if (listener != null)
					listener.onOrderToDeliverStateChanged(orderStateCurrent, orderToDeliverId);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
	
	/**
	 * Fire-and-forget: no success callback, and failures are reported from the worker thread.
	 */
	public void setChannelOffLine(int systemType, int channelId, boolean offline) {
		new Thread(() -> {
			try {
				PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
				
				remote.setChannelOffLine(systemType, channelId, offline);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
	
	/**
	 * Updates the document header. Does not run on a different thread, so the 
	 * call must be run on a non-gui thread.
	 */
	public boolean updateDocumentHeader(DocumentHeader header) {
		try {
			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
			
			remote.updateDocumentHeader(header);
			// True only means the remote call threw no exception; the remote returns nothing to
			// check.
			return true;
		} catch (Exception e) {
			handleCommonException(e, listener);
			
			return false;
		} 
	}
	
	/**
	 * Same contract as updateDocumentHeader: it blocks the caller and returns false after a
	 * reported failure.
	 */
	public boolean updateDocumentData(Document document) {
		try {
			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
			
			remote.updateDocumentData(document);
			return true;
		} catch (Exception e) {
			handleCommonException(e, listener);
			
			return false;
		} 
	}
	
	/**
	 * Replaces any previous listener; threads already running read the field when they finish, so
	 * they use whichever listener is set at that moment.
	 */
	public void setOnPortalRestServiceListener(OnPortalRestServiceListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Takes no shop or system arguments; the remote decides the scope. It returns an empty list on
	 * a null reply or on failure.
	 */
	public List<Document> getSalesOnHoldToSubtotalize() {
		try {
			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
			
			List<Document> result = remote.getSalesOnHoldToSubtotalize();
				
			if (result == null) //this should never happen
				result = new ArrayList<Document>();
			
			return result;
		} catch (Exception e) {
			handleCommonException(e, listener);
			
			return new ArrayList<Document>();
		} 
	}
	
	/**
	 * Falls back to a new empty OnlineOrdersInfo on failure, but a null reply from the remote is
	 * still returned as null.
	 */
	public OnlineOrdersInfo getOnlineOrdersInfo(int systemType, int shopId, long initialDate) {
		try {
			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
			
			OnlineOrdersInfo result = remote.getOnlineOrdersInfo(systemType, shopId, initialDate);
			
			return result;
		} catch (Exception e) {
			handleCommonException(e, listener);
			
			return new OnlineOrdersInfo();
		} 
	}
	
	// APPOINTMENTS FUNCTIONS
	
	public void getBookingAvailableDays(BookingAvailableDaysParams params, String blockId) {
		// The params argument shadows the inherited field, so the connection uses this.params
		// while the booking params go to the remote call.
		new Thread(() -> {
			// Starts as null so that the finally block skips closing when opening the session
			// threw.
			String sessionId = null;
			
			try {
				// portalRestSessionIn throws on a blank reply, so the booking call is never made
				// without a session id.
				sessionId = portalRestSessionIn();

				PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());
				
				Map<String, List<LicenseScheduleTurnOccupation>> result = remote.getBookingAvailableDays(params, blockId, sessionId);

				if (listener != null)
					listener.onBookingAvailableDaysLoaded(result);
			} catch (Exception e) {
				handleCommonException(e, listener);
			} finally {
				// The session id goes into portalRestSessionOut's first parameter; silent is
				// false, so close errors are reported too.
				portalRestSessionOut(sessionId, false);
			}
		}).start();
	}
	
	/**
	 * Blocking variant: it returns an empty map when opening the session or the call throws, but
	 * if the remote replies null, the initial map is overwritten and null is returned.
	 */
	public Map<String, List<LicenseScheduleTurnOccupation>> getBookingAvailableDaysSync(BookingAvailableDaysParams params, String blockId) {
		Map<String, List<LicenseScheduleTurnOccupation>> result = new HashMap<String, List<LicenseScheduleTurnOccupation>>();
		
		String sessionId = null;
		
		try {
			sessionId = portalRestSessionIn();

			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());

			result = remote.getBookingAvailableDays(params, blockId, sessionId);

		} catch (Exception e) {
			handleCommonException(e, listener);
		} finally {
			portalRestSessionOut(sessionId, false);
		}
		
		return result;
	}
	
	/**
	 * Opens a session, loads the configuration on a worker thread, reports it to
	 * onBookingConfigurationLoaded, then always tries to close the session.
	 */
	public void getBookingConfiguration(ShopParams params, String blockId) {
		new Thread(() -> {
			String sessionId = null;
			
			try {
				sessionId = portalRestSessionIn();

				PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());
				
				BookingConfiguration result = remote.getBookingConfiguration(params, blockId, sessionId);

				if (listener != null)
					listener.onBookingConfigurationLoaded(result);
			} catch (Exception e) {
				handleCommonException(e, listener);
			} finally {
				portalRestSessionOut(sessionId, false);
			}
			
		}).start();
	}
	
	/**
	 * With silent true, errors from both the call and the session close are discarded, but a
	 * successful result still reaches the listener together with the silent flag.
	 */
	public void loadReservations(ReservationFilter filter, String blockId, boolean silent) {
		new Thread(() -> {
			String sessionId = null;

			try {
				sessionId = portalRestSessionIn();

				PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());
				
				ReservationList result = remote.loadReservations(filter, blockId, sessionId);

				if (listener != null)
					listener.onReservationsLoaded(result, silent);
			}catch (Exception e) {
			    // In silent mode the exception is dropped entirely, so neither the listener nor
			    // the user sees the failure.
			    if (!silent) {
                    handleCommonException(e, listener);
                }
			} finally {
				portalRestSessionOut(sessionId, silent);
			}			
		}).start();	
	}
	
	/**
	 * Async save: the listener gets the Reservation returned by the remote, which may differ from
	 * the one passed in.
	 */
	public void saveReservation(Reservation reservation, String blockId) {
		new Thread(() -> {
			String sessionId = null;

			try {
				sessionId = portalRestSessionIn();

				PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());
				
				Reservation result = remote.saveReservation(reservation, blockId, sessionId);

				if (listener != null)
					listener.onReservationSaved(result);
			} catch (Exception e) {
				handleCommonException(e, listener);
			} finally {
				portalRestSessionOut(sessionId, false);
			}
		}).start();
	}
	
	/**
	 * Blocks the caller and returns null when opening the session or the save fails; the session
	 * is closed either way.
	 */
	public Reservation saveReservationSync(Reservation reservation, String blockId) {
		Reservation result = null;

		String sessionId = null;

		try {
			sessionId = portalRestSessionIn();

			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());

			result = remote.saveReservation(reservation, blockId, sessionId);
			
		}catch (Exception e) {
			handleCommonException(e, listener);
		} finally {
			portalRestSessionOut(sessionId, false);
		}	
		
		return result;
	}
	
	/**
	 * Same session-wrapped blocking pattern; null means a failure or no reservation from the
	 * remote.
	 */
	public Reservation getReservationByIdSync(int reservationId, String blockId) {
		Reservation result = null;

		String sessionId = null;

		try {
			sessionId = portalRestSessionIn();

			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());

			result = remote.getReservationById(reservationId, blockId, sessionId);
			
		}catch (Exception e) {
			handleCommonException(e, listener);
		} finally {
			portalRestSessionOut(sessionId, false);
		}	
		
		return result;
	}
	
	/**
	 * Same session-wrapped blocking pattern for a room's table start times; null after a failure.
	 */
	public TableStartTimeList getTablesStartTimeSync(int roomId, String blockId) {
		TableStartTimeList result = null;
		String sessionId = null;
		try {
			sessionId = portalRestSessionIn();
			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());
			result = remote.getTablesStartTime(roomId, blockId, sessionId);
		} catch (Exception e) {
			handleCommonException(e, listener);
		} finally {
			portalRestSessionOut(sessionId, false);
		}
		return result;
	}

	/**
	 * Async session-wrapped load; the params argument shadows the field, as in
	 * getBookingAvailableDays.
	 */
	public void getCalendarInfoDateRange(BookingCalendarConfigParams params, String blockId) {
		new Thread(() -> {
			String sessionId = null;
			
			try {
				sessionId = portalRestSessionIn();

				PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());
				
				BookingCalendarInfoDateRange result = remote.getCalendarInfoDateRange(params, blockId, sessionId);

				if (listener != null)
					listener.onCalendarInfoLoaded(result);
			} catch (Exception e) {
				handleCommonException(e, listener);
			} finally {
				portalRestSessionOut(sessionId, false);
			}			
		}).start();
	}
	
	/**
	 * Fire-and-forget within a session: no success callback, and errors are reported from the
	 * worker thread.
	 */
	public void setCreationSmsSent(int reservationId, String blockId) {
		new Thread(() -> {
			String sessionId = null;
			
			try {
				sessionId = portalRestSessionIn();

				PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(this.params.getIPAddress(), this.params.getPort(), this.params.useSSL(), BOOKING_WS), this.params.getLocalConfigurationId().toString());
				
				remote.setCreationSmsSent(reservationId, blockId, sessionId);

			} catch (Exception e) {
				handleCommonException(e, listener);
			} finally {
				portalRestSessionOut(sessionId, false);
			}			
		}).start();
	}
	
	// PROFILES
	
	public ChannelList getChannels() {
		// Returns a new empty ChannelList on failure, while a null reply from the remote is passed
		// through unchanged.
		try {
			PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
			
			ChannelList result = remote.getChannels();
			return result;
		} catch (Exception e) {
			handleCommonException(e, listener);
			
			return new ChannelList();
		} 
	}
	
	/**
	 * Synchronous and void; a failure reaches only handleCommonException.
	 */
	public void updateOrderPreparationServerDate(String serverDate) {
        try {
            PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
            
            remote.updateOrderPreparationServerDate(serverDate);
        } catch (Exception e) {
            handleCommonException(e, listener);
        } 
    }
	
	// ----------------------- //
	// SESSION RELATED FUNCTIONS
	// ----------------------- //
	
	//Opens a booking session
	private String portalRestSessionIn() throws Exception {
		// Opens a session on BOOKING_WS with the static language, shop, company and license data,
		// so it depends on initializeBookingWsData having run.
		PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), BOOKING_WS), params.getLocalConfigurationId().toString());
		String result = remote.portalRestSessionIn(languageIso, cloudLicenseShopId, companyId, licenseKey);
		
		// A null or whitespace-only reply (for example "  ", which trims to empty) becomes an
		// exception with the localized ConnectionTimeout text, which the callers' catch blocks
		// pass to handleCommonException.
		if (result == null || result.trim().isEmpty())
			throw new Exception(MsgCloud.getMessage("ConnectionTimeout"));
		
		return result;
	}
	
	//Closes a booking session
	private void portalRestSessionOut(String blockId, boolean silent) {
		// Skips the close when the id is null or blank, which happens when opening the session
		// failed. The method never throws, so it cannot mask the exception already handled in the
		// caller.
		if (blockId != null && !blockId.trim().isEmpty()) {
			try {
				PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), BOOKING_WS), params.getLocalConfigurationId().toString());

				remote.portalRestSessionOut(blockId);
			} catch (Exception e) {
			    if (!silent) {
                    handleCommonException(e, listener);   
                }
			} 
		}
	}
}
