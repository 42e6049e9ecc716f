package icg.tpv.business.models.reservationService;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.services.portalRest.PortalRestService;
import icg.tpv.services.strings.StringsController;

/**
 * Saves reservations (and waiting-list entries) in the booking service of the portal; the saved
 * reservation, with its id, goes to the OnReservationListener, a failure to its onException.
 */
public class ReservationEditor {

    private final IConfiguration configuration;
    private OnReservationEditorListener editorListener;
    private OnReservationListener listener;

    @Inject
    public ReservationEditor(IConfiguration configuration) {
        this.configuration = configuration;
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
}
