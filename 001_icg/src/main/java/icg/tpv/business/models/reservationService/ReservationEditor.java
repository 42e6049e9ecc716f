package icg.tpv.business.models.reservationService;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationFilter;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.portalRest.OnPortalRestServiceListener;
import icg.tpv.services.portalRest.PortalRestService;
import icg.tpv.services.room.DaoRoom;
import icg.tpv.services.strings.StringsController;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Saves reservations (and waiting-list entries) in the booking service of the portal; the saved
 * reservation, with its id, goes to the OnReservationListener, a failure to its onException.
 */
public class ReservationEditor {

    private final IConfiguration configuration;
    private final DaoRoom daoRoom;
    private OnReservationEditorListener editorListener;
    private OnReservationListener listener;
    private List<Reservation> reservationList = new ArrayList<>();

    @Inject
    public ReservationEditor(IConfiguration configuration, DaoRoom daoRoom) {
        this.configuration = configuration;
        this.daoRoom = daoRoom;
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
        if (listener != null) {
            if (saved != null)
                listener.onReservationSaved(saved);
            else
                listener.onException(new Exception("Reservation not saved"));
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
        List<Reservation> result = new ArrayList<>();
        CountDownLatch answered = new CountDownLatch(1);
        PortalRestService service = new PortalRestService(configuration.getLocalConfiguration());
        service.setOnPortalRestServiceListener(new OnPortalRestServiceListener() {
            @Override
            public void onReservationsLoaded(ReservationList list, boolean silent) {
                if (list != null) {
                    result.addAll(list.reservations);
                    result.addAll(list.reservationsOnHold);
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
}
