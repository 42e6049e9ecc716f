package icg.tpv.business.models.reservationService;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.bookingPortalRestWS.BookingAvailableDaysMapping;
import icg.tpv.entities.bookingPortalRestWS.BookingCalendarInfoDateRange;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LicenseScheduleTurnOccupation;
import icg.tpv.entities.bookingPortalRestWS.params.BookingAvailableDaysParams;
import icg.tpv.entities.bookingPortalRestWS.params.BookingCalendarConfigParams;
import icg.tpv.entities.bookingPortalRestWS.params.ShopParams;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationFilter;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.TableStateList;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.cloud.hub.events.OnSalesOnHoldServiceListener;
import icg.tpv.services.hub.ISalesOnHoldService;
import icg.tpv.services.hub.SalesOnHoldServiceFactory;
import icg.tpv.services.portalRest.OnPortalRestServiceListener;
import icg.tpv.services.portalRest.PortalRestService;
import icg.tpv.services.room.DaoRoom;
import icg.tpv.services.strings.StringsController;
import icg.tpv.services.translation.DaoTranslation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Saves reservations (and waiting-list entries) in the booking service of the portal; the saved
 * reservation, with its id, goes to the OnReservationListener, a failure to its onException.
 */
public class ReservationEditor {

    private final IConfiguration configuration;
    private final DaoRoom daoRoom;
    private final SalesOnHoldServiceFactory salesOnHoldServiceFactory;
    private final DaoTranslation daoTranslation;
    private OnReservationEditorListener editorListener;
    private OnReservationListener listener;
    private List<Reservation> reservationList = new ArrayList<>();
    private Reservation lastSaved;

    @Inject
    public ReservationEditor(IConfiguration configuration, DaoRoom daoRoom, SalesOnHoldServiceFactory salesOnHoldServiceFactory, DaoTranslation daoTranslation) {
        this.configuration = configuration;
        this.daoRoom = daoRoom;
        this.salesOnHoldServiceFactory = salesOnHoldServiceFactory;
        this.daoTranslation = daoTranslation;
    }

    public void setOnReservationEditorListener(OnReservationEditorListener listener) {
        this.editorListener = listener;
    }

    public void setOnReservationListener(OnReservationListener listener) {
        this.listener = listener;
    }

    /** Blocks until the portal answers; null when it failed. */
    public Reservation saveReservation(Reservation reservation) {
        PortalRestService service = new PortalRestService(configuration.getLocalConfiguration());
        Reservation saved = service.saveReservationSync(reservation, StringsController.getString("portalRestEncodingKey"));
        if (saved != null)
            lastSaved = saved;
        if (listener != null) {
            if (saved != null)
                listener.onReservationSaved(saved);
            else
                listener.onException(new Exception("Reservation not saved"));
        }
        if (editorListener != null) {
            if (saved != null)
                editorListener.onReservationSaved(saved);
            else
                editorListener.onException(new Exception("Reservation not saved"));
        }
        return saved;
    }

    /** The reservations last loaded with getReservationsSync(filter, true). */
    public List<Reservation> getReservationList() {
        return reservationList;
    }

    /**
     * The filter's reservations (the waiting list's ones after them) as the portal answers them;
     * blocks until it does. keep makes them the editor's reservation list.
     */
    public List<Reservation> getReservationsSync(ReservationFilter filter, boolean keep) {
        AtomicReference<List<Reservation>> answer = new AtomicReference<>(new ArrayList<>());
        CountDownLatch answered = new CountDownLatch(1);
        PortalRestService service = new PortalRestService(configuration.getLocalConfiguration());
        service.setOnPortalRestServiceListener(new OnPortalRestServiceListener() {
            @Override
            public void onReservationsLoaded(ReservationList list, boolean silent) {
                if (list != null) {
                    List<Reservation> loaded = new ArrayList<>(list.reservations);
                    loaded.addAll(list.reservationsOnHold);
                    answer.set(loaded);
                }
                answered.countDown();
            }

            @Override
            public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String transactionID) {
                answered.countDown();
            }
        });
        service.loadReservations(filter, StringsController.getString("portalRestEncodingKey"), false);
        try {
            answered.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        List<Reservation> result = answer.get();
        if (keep)
            reservationList = result;
        return result;
    }

    /** The table of the room as the POS keeps it; null when there is none. */
    public RoomElement getRoomElement(Integer roomId, Integer elementId) {
        if (roomId == null || elementId == null)
            return null;
        try {
            return daoRoom.getRoomElement(roomId, elementId);
        } catch (Exception e) {
            return null;
        }
    }

    /** The reservation takes these tables of the room, the first one as its own table. */
    public void assignRoomAndTablesInReservation(Reservation reservation, int roomId, List<Integer> tableIds) {
        reservation.getRoomElements().clear();
        for (Integer tableId : tableIds) {
            RoomElement element = getRoomElement(roomId, tableId);
            if (element == null) {
                element = new RoomElement();
                element.roomId = roomId;
                element.elementId = tableId;
            }
            reservation.getRoomElements().add(element);
        }
        reservation.roomId = roomId;
        reservation.elementId = tableIds.isEmpty() ? null : tableIds.get(0);
    }

    /** The customers of the reservation sit down now at its tables, with the minimum amount given (none when null). */
    public void occupateTable(Reservation reservation, BigDecimal minAmount) {
        Date now = new Date();
        reservation.setState(ReservationState.shown.ordinal());
        reservation.shownDate = now;
        reservation.shownTime = now;
        reservation.minAmount = minAmount == null ? BigDecimal.ZERO : minAmount;
        new Thread(() -> saveReservation(reservation)).start();
    }

    /** The tables the reservations that take seats (still expected or present) take. */
    public int getTotalTables(List<Reservation> reservations) {
        int tables = 0;
        if (reservations != null)
            for (Reservation reservation : reservations)
                if (ReservationState.itIsStateThatCanBeAccountedFor(reservation.state))
                    tables += reservation.getRoomElements().size();
        return tables;
    }

    /** The guests of the reservations that take seats. */
    public int getTotalPax(List<Reservation> reservations) {
        int pax = 0;
        if (reservations != null)
            for (Reservation reservation : reservations)
                if (ReservationState.itIsStateThatCanBeAccountedFor(reservation.state))
                    pax += reservation.pax;
        return pax;
    }

    /** The POS's rooms; none when they can't be read. */
    public List<Room> getRoomList() {
        try {
            return daoRoom.getRoomList();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public boolean areThereTables() {
        try {
            return daoRoom.areThereTables();
        } catch (Exception e) {
            return false;
        }
    }

    /** The tables of the room (of every room when none or 0 is given). */
    private List<RoomElement> getTables(Integer roomId) {
        List<RoomElement> tables = new ArrayList<>();
        try {
            for (Room room : daoRoom.getRoomList())
                if (roomId == null || roomId == 0 || room.roomId == roomId)
                    tables.addAll(daoRoom.getRoom(room.roomId).getElements());
        } catch (Exception e) {
            // no rooms to count
        }
        return tables;
    }

    public int getMaxTables(Integer roomId) {
        return getTables(roomId).size();
    }

    /** The covers of the room's tables; every shift and day of the POS seats the same. */
    public int getMaxPax(Integer roomId, int scheduleId, Date date) {
        int pax = 0;
        for (RoomElement table : getTables(roomId)) {
            try {
                pax += Integer.parseInt(table.defaultNumberOfCovers.trim());
            } catch (Exception e) {
                // a table without covers seats none
            }
        }
        return pax;
    }

    /** Each reservation is shown with its room and table names ("Room - Table"), several tables joined by commas. */
    public void loadRoomNameOfReservations(ReservationList reservations) {
        if (reservations == null)
            return;
        List<Reservation> all = new ArrayList<>(reservations.reservations);
        all.addAll(reservations.reservationsOnHold);
        for (Reservation reservation : all) {
            List<String> names = new ArrayList<>();
            for (RoomElement element : reservation.getRoomElements()) {
                try {
                    names.add(daoRoom.getRoomName(element.roomId) + " - " + daoRoom.getTableName(element.roomId, element.elementId));
                } catch (Exception e) {
                    // an unknown table keeps no name
                }
            }
            reservation.setRoomTableName(names.size() == 1 ? names.get(0) : "");
            reservation.setMultipleRoomTableName(names.size() > 1 ? String.join(", ", names) : "");
        }
    }

    /** A copy of the reservation at these tables (roomIds and tableIds side by side); the first table is its own. */
    public Reservation setRoomElements(Reservation reservation, ArrayList<Integer> roomIds, ArrayList<Integer> tableIds, RoomElement roomElement) {
        Reservation result = reservation.clone();
        result.getRoomElements().clear();
        for (int i = 0; i < roomIds.size() && i < tableIds.size(); i++) {
            RoomElement element = getRoomElement(roomIds.get(i), tableIds.get(i));
            if (element != null)
                result.getRoomElements().add(element);
        }
        result.roomId = roomElement == null ? null : roomElement.roomId;
        result.elementId = roomElement == null ? null : roomElement.elementId;
        return result;
    }

    /** The states of every table, as the hub (or the POS's own one) answers them, go to onAllTableStatesLoaded. */
    public void getAllTableStates(boolean isBackground) {
        ISalesOnHoldService service = salesOnHoldServiceFactory.getService();
        service.setOnSalesOnHoldServiceListener(new TableStatesListener(isBackground));
        service.getAllTableStates(isBackground);
    }

    /** The literal sent to the customer when the table is ready, in the customer's language: the shop's translation of it (sitting literal 2), else the program's own. */
    public String getTableReadyLiteral(int languageId) {
        try {
            String literal = daoTranslation.getSittingTranslation(2, languageId);
            if (literal != null && !literal.isEmpty())
                return literal;
        } catch (Exception e) {
            // no translation of the shop's
        }
        return MsgCloud.getMessage("TableReady", languageId);
    }

    /** The line that tells the customer how to cancel the reservation (the last saved or listed one): its locator, to give the shop. */
    public String getMessageToCancelReservation(int reservationId) {
        List<Reservation> known = new ArrayList<>(reservationList);
        if (lastSaved != null)
            known.add(0, lastSaved);
        for (Reservation reservation : known)
            if (reservation.reservationId == reservationId && !reservation.getLocator().isEmpty())
                return MsgCloud.getMessage("Cancel") + ": " + reservation.getLocator();
        return "";
    }

    /** The free days the portal answers for the day's month go to onBookingAvailableDaysLoaded. */
    public void getAvailableDayInfo(Date date) {
        new Thread(() -> {
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.setTime(date);
            BookingAvailableDaysParams params = new BookingAvailableDaysParams();
            params.month = day.get(java.util.Calendar.MONTH) + 1;
            params.year = day.get(java.util.Calendar.YEAR);
            PortalRestService service = new PortalRestService(configuration.getLocalConfiguration());
            Map<String, List<LicenseScheduleTurnOccupation>> days = service.getBookingAvailableDaysSync(params, StringsController.getString("portalRestEncodingKey"));
            if (editorListener != null)
                editorListener.onBookingAvailableDaysLoaded(new BookingAvailableDaysMapping(days), days);
        }).start();
    }

    /** The reservation's day is not among the portal's free days: taking it would exceed the occupation. */
    public boolean reservationExceedsOccupation(Reservation reservation, Map<String, List<LicenseScheduleTurnOccupation>> availableDays) {
        if (reservation.reservationDate == null || availableDays == null)
            return false;
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTime(reservation.reservationDate);
        return !new BookingAvailableDaysMapping(availableDays).isDayAvailable(day.get(java.util.Calendar.DAY_OF_MONTH), day.get(java.util.Calendar.MONTH) + 1, day.get(java.util.Calendar.YEAR));
    }

    /** The shop's shifts go to onBookingConfigurationLoaded. */
    public void getBookingConfiguration(ShopParams params) {
        PortalRestService service = new PortalRestService(configuration.getLocalConfiguration());
        service.setOnPortalRestServiceListener(portalListener());
        service.getBookingConfiguration(params, StringsController.getString("portalRestEncodingKey"));
    }

    /** Each day's shifts with their pax and tables, from start to end, go to onCalendarInfoLoaded. */
    public void getCalendarInfoDateRange(Date start, Date end, int roomId) {
        BookingCalendarConfigParams params = new BookingCalendarConfigParams();
        params.shopId = configuration.getLocalConfiguration().licenseShopId;
        params.startDate = DateUtils.getDateAsStringLocalized(start, "yyyy-MM-dd");
        params.endDate = DateUtils.getDateAsStringLocalized(end, "yyyy-MM-dd");
        params.roomId = roomId;
        PortalRestService service = new PortalRestService(configuration.getLocalConfiguration());
        service.setOnPortalRestServiceListener(portalListener());
        service.getCalendarInfoDateRange(params, StringsController.getString("portalRestEncodingKey"));
    }

    private OnPortalRestServiceListener portalListener() {
        return new OnPortalRestServiceListener() {
            @Override
            public void onBookingConfigurationLoaded(BookingConfiguration entry) {
                if (editorListener != null)
                    editorListener.onBookingConfigurationLoaded(entry);
            }

            @Override
            public void onCalendarInfoLoaded(BookingCalendarInfoDateRange entry) {
                if (editorListener != null)
                    editorListener.onCalendarInfoLoaded(entry);
            }

            @Override
            public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String transactionID) {
                if (editorListener != null)
                    editorListener.onException(new Exception(errorMessage));
            }
        };
    }

    /** Hands the hub's table states on; of the hub's other answers it takes none. */
    private class TableStatesListener implements OnSalesOnHoldServiceListener {
        private final boolean isBackground;

        TableStatesListener(boolean isBackground) {
            this.isBackground = isBackground;
        }

        @Override
        public void onAllTableStatesLoaded(TableStateList tableStates) {
            if (editorListener != null)
                editorListener.onAllTableStatesLoaded(tableStates == null ? new TableStateList() : tableStates);
        }

        /** A background load that fails still ends the load, with no states. */
        @Override
        public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String tag) {
            if (editorListener != null) {
                if (isBackground)
                    editorListener.onAllTableStatesLoaded(new TableStateList());
                else
                    editorListener.onException(new Exception(message));
            }
        }

        @Override public void onSalesSetOnHold() { }
        @Override public void onSaleGuidsOfPosLoaded(List<DocumentGuid> saleGuids) { }
        @Override public void onSaleHeadersLoaded(List<DocumentHeader> documentHeaders) { }
        @Override public void onSalesDeleted(List<Document> deletedDocuments) { }
        @Override public void onSalesLoaded(int posId, LockInfo tpvLockInfo, LockInfo posLockInfo, List<Document> documents, int totalCount) { }
        @Override public void onSaleInfoLoaded(String saleGuid, SaleOnHoldInfo saleOnHoldInfo) { }
        @Override public void onSalesCountBySellerLoaded(List<DocumentCount> documentCounts) { }
        @Override public void onTableUnlocked(int roomId, int tableId) { }
        @Override public void onRoomStateLoaded(List<RoomElementState> roomElementStates, boolean refreshAll) { }
        @Override public void onAllRoomsStateLoaded(List<RoomElementState> roomElementStates, boolean addRooms) { }
        @Override public void onTableStateLoaded(RoomElementState roomElementState, LockInfo tableLockInfo) { }
        @Override public void onPendingSalesDeleted() { }
        @Override public void onPosLocksDeleted() { }
        @Override public void onServiceActive() { }
        @Override public void onQRIdAssigned(QrData qrData) { }
        @Override public void onRoomOcupationLoaded(int roomId, DocumentHeaderList documentHeaders) { }
        @Override public void onWaiterRequestedUpdated(int tableId, int waiterId) { }
        @Override public void onHioPayLockUpdated(int tableId, int posId) { }
        @Override public void onDebugNetwork(long millisCloud, String exceptionText, boolean passed, String className) { }
        @Override public void onNextAliasLoaded(String nextAlias) { }
        @Override public void onQrIdLoaded(String qrId) { }
        @Override public void onSalesDeletedFailed(List<Document> deletedDocuments) { }
    }
}
