/*
 * Tests the reservations screen against a booking portal on a free local port. It covers booking
 * from the window's button, editing, name search, moving or swapping tables, and seating a
 * reservation at a table with a minimum amount. Each test seeds a central POS aimed at the portal
 * and loads configuration; most then book through ReservationEditor before the screen opens and
 * wait for the controller's list to fill. Actions arrive as taps at window points, event handler
 * calls or results fed back with Robolectric, and the checks read the portal's stored booking
 * text. tap and type are public and also used by the other reservation test.
 */
package icg.android.reservationNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import icg.android.reservationList.NewReservationActivity;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.tpv.business.models.reservationService.ReservationEditor;
import icg.tpv.entities.room.Room;
import icg.tpv.services.room.DaoRoom;

import java.math.BigDecimal;
import icg.android.reservationNew.reservationEventHandler.ReservationEventHandler;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.sync.CentralPos;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import standin.booking.StandInBookingPortal;

/** Reservations screen, as touched on its window: book a table for a customer from its new-reservation button, see it in the day's list, cancel it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ReservationActivityTest {

    @Test
    public void bookingIsListedForItsDayAndCancelled() throws Exception {
        try (StandInBookingPortal portal = new StandInBookingPortal(0, 10)) {
            CentralPos.seed(portal.getPort());
            Dependencies.getInstance(IConfiguration.class).load();
            ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class).setup().get();
            // Waits until the controller's list has loaded and the frame shows a pax total of
            // zero.
            assertTrue(waitFor(() -> activity.reservationController.getReservationList() != null && hasText(activity.reservationFrame, "Pax: 0")));

            // The tap at (16, 622) of the 1280×800 window is the new-reservation button, and the
            // form starts for result with request code 41.
            tap(activity, 16, 622);
            ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(NewReservationActivity.class.getName(), opened.intent.getComponent().getClassName());
            assertEquals(41, opened.requestCode);
            NewReservationActivity booking = Robolectric.buildActivity(NewReservationActivity.class, opened.intent).setup().get();

            // no customer name: refused, nothing booked
            booking.onMenuSelected(null, 1);
            assertTrue(portal.bookings().isEmpty());
            // The form stays open after the refusal, so the name can still be typed.
            assertFalse(booking.isFinishing());

            type(booking, "Name", "Laura Puig");
            type(booking, "Pax", "4");
            type(booking, "Time", "21:30");
            booking.onMenuSelected(null, 1);
            // Saving completes asynchronously, so the test waits for the form to finish before it
            // checks the portal.
            assertTrue(waitFor(booking::isFinishing));
            assertEquals(1, portal.bookings().size());
            assertEquals(Activity.RESULT_OK, shadowOf(booking).getResultCode());

            shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(booking).getResultIntent());
            // The listed row joins time, name and pax with two spaces between each.
            assertTrue(waitFor(() -> hasText(activity.reservationFrame, "21:30  Laura Puig  4")));
            assertTrue(hasText(activity.reservationFrame, "Pax: 4"));

            Reservation listed = activity.reservationController.getReservationList().get(0);
            // A new handler built on the activity cancels the first listed reservation.
            new ReservationEventHandler(activity).onReservationAction(ReservationEventHandler.CANCEL_RESERVATION, listed);
            // The portal's booking text stores the state as the enum's ordinal, and the pax total
            // drops back to 0.
            assertTrue(waitFor(() -> portal.bookings().get(0).contains("<state>" + ReservationState.cancelled.ordinal() + "</state>")
                    && hasText(activity.reservationFrame, "Pax: 0")));
        }
    }

    /** Edit: the reservation's panel opens the form on it; what is changed is saved on the same booking and listed. */
    @Test
    public void editedReservationIsSavedOnTheSameBooking() throws Exception {
        try (StandInBookingPortal portal = new StandInBookingPortal(0, 10)) {
            CentralPos.seed(portal.getPort());
            Dependencies.getInstance(IConfiguration.class).load();
            // Booked directly through the editor on table 1 before the screen opens.
            book(Dependencies.getInstance(ReservationEditor.class), "Laura", 1);
            ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class).setup().get();
            assertTrue(waitFor(() -> activity.reservationController.getReservationList().size() == 1));

            activity.eventHandler.onReservationAction(ReservationEventHandler.EDIT, reservation(activity, "Laura"));
            ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
            // Edit starts the form with request code 40, unlike the 41 used by the new-reservation
            // button.
            assertEquals(40, opened.requestCode);
            NewReservationActivity form = Robolectric.buildActivity(NewReservationActivity.class, opened.intent).setup().get();
            assertTrue(waitFor(() -> hasText(form.getWindow().getDecorView(), "Laura")));
            type(form, "Pax", "6");
            form.onMenuSelected(null, 1);
            assertTrue(waitFor(form::isFinishing));
            // Still one booking: the edit updated the existing one instead of adding a new one.
            assertEquals(1, portal.bookings().size());
            assertTrue(portal.bookings().get(0).contains("<pax>6</pax>"));

            shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
            assertTrue(waitFor(() -> hasText(activity.reservationFrame, "Laura  6")));
        }
    }

    /** Search: a text of three letters or more reloads the day with it; a shorter one is ignored. */
    @Test
    public void searchNeedsThreeLetters() throws Exception {
        try (StandInBookingPortal portal = new StandInBookingPortal(0, 10)) {
            CentralPos.seed(portal.getPort());
            Dependencies.getInstance(IConfiguration.class).load();
            ReservationEditor editor = Dependencies.getInstance(ReservationEditor.class);
            book(editor, "Laura", 1);
            book(editor, "Marc", 2);
            ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class).setup().get();
            assertTrue(waitFor(() -> activity.reservationController.getReservationList().size() == 2));

            search(activity, "La");
            // Two letters leave the filter name null, so the day is not reloaded.
            assertEquals(null, activity.reservationController.filterManager.filter.name);
            search(activity, "lau");
            // "lau" matches despite the difference in case, leaving one reservation and hiding the
            // other.
            assertTrue(waitFor(() -> activity.reservationController.getReservationList().size() == 1 && !hasText(activity.reservationFrame, "Marc")));
            assertTrue(hasText(activity.reservationFrame, "Laura"));
        }
    }

    private static void search(ReservationActivity activity, String text) {
        // (44, 24) is the search point. Its keyboard starts with request code 31, and the text is
        // fed back as the keyboard's result.
        tap(activity, 44, 24);
        ShadowActivity.IntentForResult keyboard = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(31, keyboard.requestCode);
        shadowOf(activity).receiveResult(keyboard.intent, Activity.RESULT_OK, new Intent().putExtra("value", text));
    }

    /** Interchange: the reservation goes to a free table touched, or swaps tables with the reservation of the table touched. */
    @Test
    public void interchangeMovesToAFreeTableOrSwapsWithTheTablesReservation() throws Exception {
        try (StandInBookingPortal portal = new StandInBookingPortal(0, 10)) {
            CentralPos.seed(portal.getPort());
            Dependencies.getInstance(IConfiguration.class).load();
            ReservationEditor editor = Dependencies.getInstance(ReservationEditor.class);
            book(editor, "Ana", 1);
            book(editor, "Biel", 2);
            ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class).setup().get();
            assertTrue(waitFor(() -> activity.reservationController.getReservationList().size() == 2));

            // Menu option 15 starts the interchange. The reservation to move is set directly on
            // the current state instead of being touched.
            activity.roomEventHandler.onMenuSelected(null, 15);
            activity.currentState.selectedRoom_Reservation = reservation(activity, "Ana");
            // Table 3 holds no reservation, so the first booking moves there and the screen
            // returns to basic mode.
            activity.roomEventHandler.onRoomItemSelected(3);
            assertTrue(waitFor(() -> tableOf(activity, "Ana") == 3 && activity.currentState.isBasicMode()));

            activity.roomEventHandler.onMenuSelected(null, 15);
            activity.currentState.selectedRoom_Reservation = reservation(activity, "Ana");
            // Table 2 holds the second booking, so the two swap: the first goes to table 2 and the
            // second to table 3.
            activity.roomEventHandler.onRoomItemSelected(2);
            assertTrue(waitFor(() -> tableOf(activity, "Ana") == 2 && tableOf(activity, "Biel") == 3));
        }
    }

    /** Sitting a reservation down at its chosen tables: a table with a minimum amount asks it first, any other sits it at once. */
    @Test
    public void sittingDownAsksTheMinimumAmountOfATableThatHasOne() throws Exception {
        try (StandInBookingPortal portal = new StandInBookingPortal(0, 10)) {
            CentralPos.seed(portal.getPort());
            Dependencies.getInstance(IConfiguration.class).load();
            DaoRoom daoRoom = Dependencies.getInstance(DaoRoom.class);
            Room room = daoRoom.getRoom(1);
            // Table 2 gets a minimum amount of 20 and is marked modified before saveRoom writes
            // the room.
            room.getElements().getElementById(2).minAmount = new BigDecimal("20");
            room.getElements().getElementById(2).setModified(true);
            daoRoom.saveRoom(room);
            ReservationEditor editor = Dependencies.getInstance(ReservationEditor.class);
            book(editor, "Carla", 1);
            book(editor, "Dani", 2);
            ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class).setup().get();
            assertTrue(waitFor(() -> activity.reservationController.getReservationList().size() == 2));

            activity.eventHandler.onReservationAction(ReservationEventHandler.SIT_DOWN, reservation(activity, "Carla"));
            // Table 1 has no minimum amount: no popup appears and the booking's state turns to
            // shown.
            activity.roomEventHandler.onTargetTableSelectionFinished(java.util.Collections.singletonList(1));
            assertFalse(activity.keyboardPopup.isVisible());
            assertTrue(waitFor(() -> portal.bookings().get(0).contains("<state>" + ReservationState.shown.ordinal() + "</state>")));

            activity.eventHandler.onReservationAction(ReservationEventHandler.SIT_DOWN, reservation(activity, "Dani"));
            activity.roomEventHandler.onTargetTableSelectionFinished(java.util.Collections.singletonList(2));
            // Table 2 has a minimum amount, so the popup shows and the second booking is not yet
            // shown.
            assertTrue(activity.keyboardPopup.isVisible());
            assertFalse(portal.bookings().get(1).contains("<state>" + ReservationState.shown.ordinal() + "</state>"));
            // An amount of 25 typed on the popup completes the seating, and the booking records 25
            // as its minimum amount.
            activity.eventHandler.onKeyboardPopupResult(KeyboardPopupType.AMOUNT, KeyboardPopupResultType.AMOUNT, new KeyboardPopupResult("25"), null, false);
            assertTrue(waitFor(() -> portal.bookings().get(1).contains("<state>" + ReservationState.shown.ordinal() + "</state>")
                    && portal.bookings().get(1).contains("<minAmount>25</minAmount>")));
        }
    }

    /**
     * Two pax, with the same date object used for both date and time, assigned to room 1 at the
     * given table; returns what saveReservation returns.
     */
    private static Reservation book(ReservationEditor editor, String name, int tableId) {
        Reservation reservation = new Reservation();
        reservation.setName(name);
        reservation.pax = 2;
        reservation.reservationDate = new java.util.Date();
        reservation.reservationTime = reservation.reservationDate;
        editor.assignRoomAndTablesInReservation(reservation, 1, java.util.Collections.singletonList(tableId));
        return editor.saveReservation(reservation);
    }

    /**
     * Exact name match, first found; null when no reservation has that name.
     */
    private static Reservation reservation(ReservationActivity activity, String name) {
        for (Reservation reservation : activity.reservationController.getReservationList())
            if (reservation.getName().equals(name))
                return reservation;
        return null;
    }

    private static int tableOf(ReservationActivity activity, String name) {
        Reservation reservation = reservation(activity, name);
        // Gives -1 when the reservation is missing or not on exactly one table, so a waitFor on it
        // keeps polling.
        return reservation == null || reservation.getRoomElements().size() != 1 ? -1 : reservation.getRoomElements().get(0).elementId;
    }

    /** A touch at that point of the 1280×800 window, as the user gives it. */
    public static void tap(Activity activity, float x, float y) {
        // The window is measured and laid out at 1280×800 before each tap, so the coordinates
        // always land on the same views.
        View window = activity.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1280, 800);
        long now = SystemClock.uptimeMillis();
        // Down and then up 50 ms later at the same point, dispatched through the decor view,
        // followed by idling so the click's handling runs.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    public static void type(NewReservationActivity booking, String caption, String value) {
        // Fields are found by a label starting with the caption and a colon, for example "Pax:";
        // the assert names the caption when none matches.
        View field = find(booking.getWindow().getDecorView(), caption + ":");
        assertNotNull(caption, field);
        field.performClick();
        ShadowActivity.IntentForResult keyboard = shadowOf(booking).getNextStartedActivityForResult();
        // The keyboard activity is never run; its result, carrying the value, is fed straight back
        // to the form.
        shadowOf(booking).receiveResult(keyboard.intent, Activity.RESULT_OK, new Intent().putExtra("value", value));
    }

    /**
     * Depth-first prefix match; the first TextView found wins and null means none.
     */
    private static View find(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean())
                return true;
            Thread.sleep(50);
        }
        return false;
    }
}
