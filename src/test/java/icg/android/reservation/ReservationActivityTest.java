/*
 * Runs the reservations screen through one booking, against a booking portal on a free local port
 * with a capacity of 10. It seeds a central POS aimed at the portal and books through the
 * new-reservation form, feeding the form's result back. It then checks that the day list and the
 * month calendar show the booking. Finally a selected row opens its states popup, and Edit starts
 * the form carrying the saved id. The helpers walk the view tree depth first by type or text, and
 * waitFor idles the main looper until a condition holds.
 */
package icg.android.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import icg.android.controls.calendarView.bigCalendar.BigMonthDayBodyShifts;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.reservationList.NewReservationActivity;
import icg.android.start.R;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.sync.CentralPos;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import standin.booking.StandInBookingPortal;

/** Reservations' month and day view: a booking made on the screen for a time shows in its day of the month and in the day's list, and opens. */
@RunWith(RobolectricTestRunner.class)
public class ReservationActivityTest {

    @Test
    public void monthDayListsTheBookingAndOpensIt() throws Exception {
        // Port 0 picks a free port; 10 is the capacity that later appears as the denominator in
        // "4/10".
        try (StandInBookingPortal portal = new StandInBookingPortal(0, 10)) {
            CentralPos.seed(portal.getPort());
            IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
            configuration.load();
            // Reservations are switched on in the loaded configuration before the activity opens,
            // and the cloud is marked on line so the screen uses the portal.
            configuration.getLocalConfiguration().useReservations = true;
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
            ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class).setup().get();
            // The day list is found once; later checks read its reservations as they reload.
            ReservationLayout dayList = find(activity.getWindow().getDecorView(), ReservationLayout.class);
            // the filter panel names the states and sources it shows
            assertTrue(hasText(activity.findViewById(R.id.filterPanel), "onHold, notified"));
            assertTrue(hasText(activity.findViewById(R.id.filterPanel), "pos, web, sitting"));

            // booked on the menu's New reservation for a time: listed among the day's reservations with its time
            activity.newReservation();
            ShadowActivity.IntentForResult form = shadowOf(activity).getNextStartedActivityForResult();
            NewReservationActivity booking = Robolectric.buildActivity(NewReservationActivity.class, form.intent).setup().get();
            // Fields are filled with the other reservation test's public type helper, which clicks
            // the captioned field and feeds back the keyboard's result.
            icg.android.reservationNew.ReservationActivityTest.type(booking, "Name", "Laura Puig");
            icg.android.reservationNew.ReservationActivityTest.type(booking, "Pax", "4");
            icg.android.reservationNew.ReservationActivityTest.type(booking, "Time", "21:30");
            // Menu option 1 saves, and the form finishes once the save completes.
            booking.onMenuSelected(null, 1);
            assertTrue(waitFor(booking::isFinishing));
            // The form's result code and intent are handed back to the screen as its activity
            // result for the same intent.
            shadowOf(activity).receiveResult(form.intent, shadowOf(booking).getResultCode(), shadowOf(booking).getResultIntent());
            assertTrue(waitFor(() -> dayList.getReservations() != null && dayList.getReservations().size() == 1));
            assertEquals("21:30", dayList.getReservations().get(0).getStringTimePageViewerPrinting());
            assertTrue(hasText(activity.getWindow().getDecorView(), "RESERVATIONS (1)"));
            // The saved reservation's id is kept so the edit intent at the end can be matched
            // against it.
            int saved = dayList.getReservations().get(0).reservationId;

            // the month: today's body shows the booking's pax against the portal's capacity
            View calendarButton = activity.findViewById(R.id.calendarButton);
            long now = SystemClock.uptimeMillis();
            // A single up event on the calendar button is enough to open the month here.
            calendarButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
            // 4 pax against a capacity of 10 shows as "4/10" on today's body.
            assertTrue(waitFor(() -> hasText(activity.findViewById(R.id.bigMonthCalendar), "4/10")));
            BigMonthDayBodyShifts today = bodyWith(activity.findViewById(R.id.bigMonthCalendar), "4/10");
            today.performClick();
            // Clicking the day hides the month and reloads that day's list.
            assertEquals(View.GONE, activity.findViewById(R.id.bigMonthCalendar).getVisibility());
            assertTrue(waitFor(() -> dayList.getReservations() != null && dayList.getReservations().size() == 1
                    && dayList.getReservations().get(0).getName().equals("Laura Puig")));

            // a touched row opens its states; Edit opens the reservation's form on it
            dayList.onItemSelected(dayList.getPageViewer(), dayList.getReservations().get(0), 300);
            OptionsPopup states = activity.findViewById(R.id.optionsPopup);
            assertTrue(states.isVisible());
            activity.editReservationClicked();
            ShadowLooper.idleMainLooper();
            ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(NewReservationActivity.class.getName(), opened.intent.getComponent().getClassName());
            // The default of -1 makes a missing extra fail the comparison.
            assertEquals(saved, opened.intent.getIntExtra("reservationId", -1));
        }
    }

    /**
     * Depth-first: the view itself is checked before its children, and the first match is
     * returned, or null when there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Returns the first day body whose own subtree contains the text; hasText does the searching
     * inside it.
     */
    private static BigMonthDayBodyShifts bodyWith(View view, String text) {
        if (view instanceof BigMonthDayBodyShifts && hasText(view, text))
            return (BigMonthDayBodyShifts) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BigMonthDayBodyShifts found = bodyWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Uses contains, not equals, so a label with more text around it, such as "RESERVATIONS (1)",
     * still matches.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /**
     * Idles, then checks, up to 200 rounds 50 ms apart, about 10 seconds. It returns false on
     * timeout, and callers assert on that result.
     */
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
