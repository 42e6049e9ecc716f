package icg.tpv.services.portalRest;

import icg.tpv.entities.bookingPortalRestWS.BookingCalendarInfoDateRange;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LicenseScheduleTurnOccupation;
import icg.tpv.entities.document.ChannelInfo;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.OmnichannelOrderToDeliver;
import icg.tpv.entities.document.OrderId;
import icg.tpv.entities.document.OrderInfo;
import icg.tpv.entities.document.OrderToDeliver;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Receives the results of portal REST calls, with one callback per kind of result. Errors come
 * through the inherited OnServiceErrorListener methods.
 */
public abstract interface OnPortalRestServiceListener extends OnServiceErrorListener {
	public abstract void onChannelsInfoLoaded(List<ChannelInfo> channelInfoList);
	/**
	 * Unlike the other load callbacks, this one also carries a success flag, so the list should be
	 * read together with it.
	 */
	public abstract void onReservationsLoaded(ReservationList reservationList, boolean success);
	public abstract void onOrderInfoLoaded(OrderInfo orderInfo);
	public abstract void onCalendarInfoLoaded(BookingCalendarInfoDateRange entry);
	public abstract void onReservationSaved(Reservation reservation);
	public abstract void onBookingConfigurationLoaded(BookingConfiguration entry);
	public abstract void onPortalRestExternalOrderInserted(OrderId orderId);
	public abstract void onOrdersToDeliverLoaded(List<OrderToDeliver> ordersToDeliver);
	/**
	 * The pickup outcome is reported through the flag, alongside the document concerned.
	 */
	public abstract void onPortalRestOrderPickedup(boolean doneSuccessfully, Document document);
	public abstract void onOmnichannelOrdersToDeliverLoaded(List<OmnichannelOrderToDeliver> omnichannelOrdersToDeliver);
	public abstract void onOrderToDeliverStateChanged(int state, UUID documentGuid);
	public abstract void onBookingAvailableDaysLoaded(Map<String, List<LicenseScheduleTurnOccupation>> availableDays);
}
