/*
 * Wraps the portal actions of the central server on top of CentralRemote. These cover online
 * orders to process, deliver or print, delivery channels and their states, document updates, and
 * table bookings with their sessions. Simple calls read one entity or send fields. List replies go
 * through private wrapper classes and the items helper, which passes a missing reply on as null
 * rather than an empty list. The class keeps no state of its own, so the caller must carry the
 * blockId and sessionId of the booking calls.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.bookingPortalRestWS.BookingCalendarInfoDateRange;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LicenseScheduleTurnOccupation;
import icg.tpv.entities.bookingPortalRestWS.params.BookingAvailableDaysParams;
import icg.tpv.entities.bookingPortalRestWS.params.BookingCalendarConfigParams;
import icg.tpv.entities.bookingPortalRestWS.params.ShopParams;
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
import icg.tpv.entities.order.OrderToProcess;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationFilter;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.entities.table.TableStartTimeList;
import icg.tpv.entities.document.DocumentList;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Facade for the portal's orders, channels and bookings: POST calls to the "portalRest" resource, the action as the second path segment,
 * terminalId first, entities sent and read as XML. Every call uses a 30 second timeout.
 */
public class PortalRestRemote extends CentralRemote {

    public PortalRestRemote(URI url, String tpvId) {
        super(url, tpvId, "portalRest");
    }

    public List<OrderToProcess> getOrdersToProcess(int shopId) throws WsClientException, WsServerException, WsConnectionException {
        // Returns null, not an empty list, when the reply is missing or holds no entries, because
        // both items and the optional inline list leave null.
        return items(read(OrderToProcessList.class, "getOrdersToProcess", "shopId", shopId));
    }

    public List<OrderToProcess> getSalesOnHoldToPrint(int shopId) throws WsClientException, WsServerException, WsConnectionException {
        // Same reply shape as getOrdersToProcess, so the same wrapper reads it; only the action
        // differs.
        return items(read(OrderToProcessList.class, "getSalesOnHoldToPrint", "shopId", shopId));
    }

    public OrderToDeliverReport getOrderToDeliverReport(int systemType, int shopId, long initialDate) throws WsClientException, WsServerException, WsConnectionException {
        return read(OrderToDeliverReport.class, "getOrderToDeliverReport", "systemType", systemType, "shopId", shopId, "initialDate", initialDate);
    }

    public OrderToDeliverCanceledReport getCanceledOrderToDeliverReport(int systemType, int shopId, long initialDate) throws WsClientException, WsServerException, WsConnectionException {
        // Same arguments as the report above; only the action and the report class differ.
        return read(OrderToDeliverCanceledReport.class, "getCanceledOrderToDeliverReport", "systemType", systemType, "shopId", shopId, "initialDate", initialDate);
    }

    public String getOrderPosSituations(int shopId) throws WsClientException, WsServerException, WsConnectionException {
        // Returned as raw text with no parsing.
        return text("getOrderPosSituations", "shopId", shopId);
    }

    public Document pickupPortalRestOrder(String orderId) throws WsClientException, WsServerException, WsConnectionException {
        return read(Document.class, "pickupPortalRestOrder", "orderId", orderId);
    }

    public Document pickupPortalRestOrderToPay(String orderId) throws WsClientException, WsServerException, WsConnectionException {
        // Like pickupPortalRestOrder, this takes the order id as a string and reads a full
        // Document; only the action differs.
        return read(Document.class, "pickupPortalRestOrderToPay", "orderId", orderId);
    }

    public Document getSaleOnHoldToPrint(String orderId) throws WsClientException, WsServerException, WsConnectionException {
        return read(Document.class, "getSaleOnHoldToPrint", "orderId", orderId);
    }

    public void markProcessedOrder(String orderId) throws WsClientException, WsServerException, WsConnectionException {
        // Only sends the order id and reads nothing back, as do the two mark calls below.
        send("markProcessedOrder", "orderId", orderId);
    }

    public void markCancelationProcessedOrder(String orderId) throws WsClientException, WsServerException, WsConnectionException {
        send("markCancelationProcessedOrder", "orderId", orderId);
    }

    public void markPrintedSaleOnHold(String orderId) throws WsClientException, WsServerException, WsConnectionException {
        send("markPrintedSaleOnHold", "orderId", orderId);
    }

    public String getLastControlCode(String saleId, int posId) throws WsClientException, WsServerException, WsConnectionException {
        // saleId is a string here, not a UUID, and the reply is returned as raw text.
        return text("getLastControlCode", "saleId", saleId, "posId", posId);
    }

    public void addErrorToOrder(String orderId, String error) throws WsClientException, WsServerException, WsConnectionException {
        send("addErrorToOrder", "orderId", orderId, "error", error);
    }

    public OrderId insertExternalOrder(Document order, IntegerList orderPosIds) throws WsClientException, WsServerException, WsConnectionException {
        // Sends two XML fields, the order and the list of POS ids, and maps the reply to an
        // OrderId.
        return read(OrderId.class, "insertExternalOrder", "xmlOrder", xml(order), "xmlPosIds", xml(orderPosIds));
    }

    public List<OrderToDeliver> getOrdersToDeliver(OrderToDeliverFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        // The filter goes out under xmlFilter; a missing reply or an empty list comes back as null
        // through items.
        return items(read(OrderToDeliverList.class, "getOrdersToDeliver", "xmlFilter", xml(filter)));
    }

    public List<OmnichannelOrderToDeliver> getOmnichannelOrdersToDeliver(OmnichannelOrderToDeliverFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        return items(read(OmnichannelOrderList.class, "getOmnichannelOrdersToDeliver", "xmlFilter", xml(filter)));
    }

    public OrderInfo getOrderInfo(long orderId) throws WsClientException, WsServerException, WsConnectionException {
        // orderId is a long here, unlike the string ids of the pickup and mark calls.
        return read(OrderInfo.class, "getOrderInfo", "orderId", orderId);
    }

    public List<ChannelInfo> getChannelsInfo(int systemType) throws WsClientException, WsServerException, WsConnectionException {
        // Reads through ChannelInfoList, so a reply without entries gives null.
        return items(read(ChannelInfoList.class, "getChannelsInfo", "systemType", systemType));
    }

    public void setOrderState(int systemType, String comment, int orderStateCurrent, int channel, int color, int terminal, String desc, UUID orderToDeliverId) throws WsClientException, WsServerException, WsConnectionException {
        // Several parameters travel under other names: orderStateCurrent as orderState, desc as
        // description and orderToDeliverId as orderToDeliverGuid. Keep these keys when the
        // signature changes.
        send("setOrderState", "systemType", systemType, "comment", comment, "orderState", orderStateCurrent, "channel", channel, "color", color, "terminal", terminal, "description", desc, "orderToDeliverGuid", orderToDeliverId);
    }

    public void setChannelOffLine(int systemType, int channelId, boolean offline) throws WsClientException, WsServerException, WsConnectionException {
        send("setChannelOffLine", "systemType", systemType, "channelId", channelId, "offline", offline);
    }

    public void updateDocumentHeader(DocumentHeader header) throws WsClientException, WsServerException, WsConnectionException {
        // Only the header goes as XML; updateDocumentData below sends the whole document.
        send("updateDocumentHeader", "xmlHeader", xml(header));
    }

    public void updateDocumentData(Document document) throws WsClientException, WsServerException, WsConnectionException {
        send("updateDocumentData", "xmlDocument", xml(document));
    }

    public List<Document> getSalesOnHoldToSubtotalize() throws WsClientException, WsServerException, WsConnectionException {
        DocumentList list = read(DocumentList.class, "getSalesOnHoldToSubtotalize");
        // Reads through the shared DocumentList and, like items, answers null when there is no
        // reply.
        return list == null ? null : list.list;
    }

    public OnlineOrdersInfo getOnlineOrdersInfo(int systemType, int shopId, long initialDate) throws WsClientException, WsServerException, WsConnectionException {
        // Same three arguments as the order to deliver reports, read into OnlineOrdersInfo.
        return read(OnlineOrdersInfo.class, "getOnlineOrdersInfo", "systemType", systemType, "shopId", shopId, "initialDate", initialDate);
    }

    /** The days come as day elements with a date attribute, each holding its turns; kept in order. */
    public Map<String, List<LicenseScheduleTurnOccupation>> getBookingAvailableDays(BookingAvailableDaysParams params, String blockId, String sessionId) throws WsClientException, WsServerException, WsConnectionException {
        DayList days = read(DayList.class, "getBookingAvailableDays", "xmlParams", xml(params), "blockId", blockId, "sessionId", sessionId);
        if (days == null)
            return null;
        // A LinkedHashMap keeps the days in reply order. A repeated date replaces the turns of the
        // first one but keeps its position, and a missing date attribute becomes a null key.
        Map<String, List<LicenseScheduleTurnOccupation>> result = new LinkedHashMap<>();
        // A reply with no days gives an empty map, while no reply at all gives null from the check
        // above. A day without turns maps to a new empty list, so <day date="d"/> gives d -> []
        // and every value can be iterated.
        if (days.list != null)
            for (Day day : days.list)
                result.put(day.date, day.turns == null ? new ArrayList<LicenseScheduleTurnOccupation>() : day.turns);
        return result;
    }

    public BookingConfiguration getBookingConfiguration(ShopParams params, String blockId, String sessionId) throws WsClientException, WsServerException, WsConnectionException {
        // Booking calls send their parameters as XML plus blockId and sessionId exactly as given;
        // nothing here checks or renews the session.
        return read(BookingConfiguration.class, "getBookingConfiguration", "xmlParams", xml(params), "blockId", blockId, "sessionId", sessionId);
    }

    public ReservationList loadReservations(ReservationFilter filter, String blockId, String sessionId) throws WsClientException, WsServerException, WsConnectionException {
        // The filter is sent as XML, and the ReservationList comes back whole rather than
        // unwrapped to a list.
        return read(ReservationList.class, "loadReservations", "xmlFilter", xml(filter), "blockId", blockId, "sessionId", sessionId);
    }

    public Reservation saveReservation(Reservation reservation, String blockId, String sessionId) throws WsClientException, WsServerException, WsConnectionException {
        // Returns the reservation read from the reply, not the object passed in.
        return read(Reservation.class, "saveReservation", "xmlReservation", xml(reservation), "blockId", blockId, "sessionId", sessionId);
    }

    public Reservation getReservationById(int reservationId, String blockId, String sessionId) throws WsClientException, WsServerException, WsConnectionException {
        return read(Reservation.class, "getReservationById", "reservationId", reservationId, "blockId", blockId, "sessionId", sessionId);
    }

    public TableStartTimeList getTablesStartTime(int roomId, String blockId, String sessionId) throws WsClientException, WsServerException, WsConnectionException {
        // roomId is sent as a plain number next to the block and session ids.
        return read(TableStartTimeList.class, "getTablesStartTime", "roomId", roomId, "blockId", blockId, "sessionId", sessionId);
    }

    public BookingCalendarInfoDateRange getCalendarInfoDateRange(BookingCalendarConfigParams params, String blockId, String sessionId) throws WsClientException, WsServerException, WsConnectionException {
        // Calendar range params go out as XML under xmlParams, the same key that
        // getBookingAvailableDays and getBookingConfiguration use.
        return read(BookingCalendarInfoDateRange.class, "getCalendarInfoDateRange", "xmlParams", xml(params), "blockId", blockId, "sessionId", sessionId);
    }

    public void setCreationSmsSent(int reservationId, String blockId, String sessionId) throws WsClientException, WsServerException, WsConnectionException {
        // Only sends; the reservation is identified by its id.
        send("setCreationSmsSent", "reservationId", reservationId, "blockId", blockId, "sessionId", sessionId);
    }

    public ChannelList getChannels() throws WsClientException, WsServerException, WsConnectionException {
        // No fields beyond the action; unlike getChannelsInfo, the result is the ChannelList
        // entity itself, not unwrapped.
        return read(ChannelList.class, "getChannels");
    }

    public void updateOrderPreparationServerDate(String serverDate) throws WsClientException, WsServerException, WsConnectionException {
        // serverDate is sent as text, with no parsing or formatting here.
        send("updateOrderPreparationServerDate", "serverDate", serverDate);
    }

    /** The reply is the session id as text. */
    public String portalRestSessionIn(String languageIso, int cloudLicenseShopId, int companyId, String licenseKey) throws WsClientException, WsServerException, WsConnectionException {
        // cloudLicenseShopId goes out under the key shopId.
        return text("portalRestSessionIn", "languageIso", languageIso, "shopId", cloudLicenseShopId, "companyId", companyId, "licenseKey", licenseKey);
    }

    public void portalRestSessionOut(String sessionId) throws WsClientException, WsServerException, WsConnectionException {
        // Sends only the session id and reads nothing back.
        send("portalRestSessionOut", "sessionId", sessionId);
    }

    /**
     * Each list wrapper maps a root list element whose entries are its direct children, as inline
     * says; with required set to false, an empty list leaves the field null.
     */
    @Root(name = "list", strict = false)
    private static class OrderToProcessList implements Items<OrderToProcess> {
        @ElementList(inline = true, required = false)
        List<OrderToProcess> list;
        public List<OrderToProcess> items() { return list; }
    }

    @Root(name = "list", strict = false)
    private static class OrderToDeliverList implements Items<OrderToDeliver> {
        @ElementList(inline = true, required = false)
        List<OrderToDeliver> list;
        public List<OrderToDeliver> items() { return list; }
    }

    @Root(name = "list", strict = false)
    private static class OmnichannelOrderList implements Items<OmnichannelOrderToDeliver> {
        @ElementList(inline = true, required = false)
        List<OmnichannelOrderToDeliver> list;
        public List<OmnichannelOrderToDeliver> items() { return list; }
    }

    @Root(name = "list", strict = false)
    private static class ChannelInfoList implements Items<ChannelInfo> {
        @ElementList(inline = true, required = false)
        List<ChannelInfo> list;
        public List<ChannelInfo> items() { return list; }
    }

    /**
     * One day of the available days reply: the date comes from an attribute, and the turns are the
     * day's direct child elements.
     */
    @Root(name = "day", strict = false)
    private static class Day {
        @Attribute(required = false)
        String date;
        @ElementList(inline = true, required = false)
        List<LicenseScheduleTurnOccupation> turns;
    }

    /**
     * Root of the available days reply; its day children are read inline into list.
     */
    @Root(name = "list", strict = false)
    private static class DayList {
        @ElementList(inline = true, required = false)
        List<Day> list;
    }

    /**
     * Lets the single items helper unwrap any of the four list wrappers without knowing which one
     * it has.
     */
    private interface Items<T> {
        List<T> items();
    }

    /** The list inside a reply; null when the server sends none. */
    private static <T> List<T> items(Items<T> reply) {
        return reply == null ? null : reply.items();
    }
}
