/*
 * Each callback has an empty default body, so an implementer overrides only the results it
 * handles, and any result it does not override is silently ignored with no error raised.
 */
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
 * Receives the results of portal REST calls, with one callback per kind of result; a listener
 * takes only the results it asks for. Errors come through the inherited OnServiceErrorListener
 * methods.
 */
public abstract interface OnPortalRestServiceListener extends OnServiceErrorListener {
	default void onChannelsInfoLoaded(List<ChannelInfo> channelInfoList) {
	}
	/**
	 * The list arrives with a separate success flag, and nothing here defines what the list holds
	 * when success is false, so implementers should check the flag first.
	 */
	default void onReservationsLoaded(ReservationList reservationList, boolean success) {
	}
	default void onOrderInfoLoaded(OrderInfo orderInfo) {
	}
	default void onCalendarInfoLoaded(BookingCalendarInfoDateRange entry) {
	}
	default void onReservationSaved(Reservation reservation) {
	}
	default void onBookingConfigurationLoaded(BookingConfiguration entry) {
	}
	default void onPortalRestExternalOrderInserted(OrderId orderId) {
	}
	default void onOrdersToDeliverLoaded(List<OrderToDeliver> ordersToDeliver) {
	}
	/**
	 * The pickup outcome comes as a flag beside a Document, and nothing here says whether that
	 * document is set when doneSuccessfully is false.
	 */
	default void onPortalRestOrderPickedup(boolean doneSuccessfully, Document document) {
	}
	default void onOmnichannelOrdersToDeliverLoaded(List<OmnichannelOrderToDeliver> omnichannelOrdersToDeliver) {
	}
	default void onOrderToDeliverStateChanged(int state, UUID documentGuid) {
	}
	/**
	 * Occupations are grouped under String keys, and this interface does not fix the format of
	 * those keys.
	 */
	default void onBookingAvailableDaysLoaded(Map<String, List<LicenseScheduleTurnOccupation>> availableDays) {
	}
}
