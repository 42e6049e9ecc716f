/*
 * Holds the reservation and customer it is given and draws them only when refreshControls is
 * called, so a caller sets both and then refreshes. Both buttons forward to the listener, and show
 * and hide only switch visibility.
 */
package icg.android.reservation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.utilities.DateUtils;

/** The sheet at the bottom with a reservation and its customer: Edit opens the reservation, Print prints it. */
public class BottomSheetReservation extends LinearLayout {

    /**
     * Implemented by the screen that owns the sheet; neither button does anything while no
     * listener is set.
     */
    public interface BottomSheetReservationEventListener {
        void editReservationClicked();
        void printReservationsClicked();
    }

    private final TextView reservationText;
    private final TextView customerText;
    private BottomSheetReservationEventListener listener;
    private Reservation reservation;
    private Customer customer;

    public BottomSheetReservation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        reservationText = new TextView(context);
        reservationText.setTextColor(Color.BLACK);
        addView(reservationText);
        customerText = new TextView(context);
        customerText.setTextColor(Color.DKGRAY);
        addView(customerText);
        LinearLayout buttons = new LinearLayout(context);
        Button edit = new Button(context);
        edit.setText(MsgCloud.getMessage("Edit"));
        // The listener is read at click time, so a listener set after construction still gets the
        // click; the Print button works the same way.
        edit.setOnClickListener(v -> {
            if (listener != null)
                listener.editReservationClicked();
        });
        buttons.addView(edit);
        Button print = new Button(context);
        print.setText(MsgCloud.getMessage("Print"));
        print.setOnClickListener(v -> {
            if (listener != null)
                listener.printReservationsClicked();
        });
        buttons.addView(print);
        addView(buttons);
    }

    public void setBottomSheetReservationEventListener(BottomSheetReservationEventListener listener) {
        this.listener = listener;
    }

    public void setConfiguration(IConfiguration configuration) {
    }

    /** Whether show and hide slide; the sheet shows and hides at once either way. */
    public void doSlide(boolean slide) {
    }

    public void show(boolean animate) {
        setVisibility(VISIBLE);
        // Raised above its siblings so the sheet is drawn over the rest of the screen.
        bringToFront();
    }

    public void hide(boolean animate) {
        // GONE rather than INVISIBLE, so the sheet takes no space while hidden.
        setVisibility(GONE);
    }

    /**
     * Only stored here; the text changes on the next refreshControls, and the same holds for
     * setCustomer.
     */
    public void setReservation(Reservation reservation) {
        this.reservation = reservation;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void refreshControls() {
        // With no reservation, the first line keeps its previous text. Otherwise it shows the day
        // and time as "dd/MM/yyyy HH:mm", then the name, then the pax followed by the Pax word,
        // then the phone, each separated by two spaces.
        if (reservation != null)
            reservationText.setText(DateUtils.getDateAsString(reservation.getReservationDateTime(), "dd/MM/yyyy HH:mm") + "  " + reservation.getName()
                    + "  " + reservation.pax + " " + MsgCloud.getMessage("Pax") + "  " + reservation.getPhone());
        // A missing customer clears the second line.
        customerText.setText(customer == null ? "" : customer.getName());
    }
}
