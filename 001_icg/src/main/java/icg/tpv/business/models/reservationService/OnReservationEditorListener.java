package icg.tpv.business.models.reservationService;

public interface OnReservationEditorListener {
}
