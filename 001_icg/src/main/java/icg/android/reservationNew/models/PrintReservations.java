package icg.android.reservationNew.models;

import android.content.Context;

import icg.android.reservationNew.reservationEventHandler.ReservationEventHandler;

import javax.inject.Inject;

/** The printing of the day's reservations; set up with the screen and the handler of its events. */
public class PrintReservations {

    private Context context;
    private ReservationEventHandler eventHandler;

    @Inject
    public PrintReservations() {
    }

    public void initializePrinterReservations(Context context, ReservationEventHandler eventHandler) {
        this.context = context;
        this.eventHandler = eventHandler;
    }
}
