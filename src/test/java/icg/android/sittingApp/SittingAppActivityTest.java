package icg.android.sittingApp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.android.start.StartActivity;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.services.customer.DaoCustomer;
import icg.tpv.sync.CentralPos;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import standin.central.StandInCentralServer;

/**
 * The sitting app on a sitting-licence POS: the start opens it on its start frame, which shows the
 * waiting list the portal gives; without the central server it is out of service. The form's mobile
 * fills the name and e-mail of its customer, as the central server finds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class SittingAppActivityTest {

    /**
     * Collects the text of every visible TextView under view, depth-first in child order; a hidden
     * view cuts off its whole subtree, so no text inside a frame that is not shown is ever listed.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Buttons extend TextView, so their labels are collected too.
        if (view instanceof TextView)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void startsOnItsStartFrameWithTheWaitingList() throws Exception {
        SeededPos.seed(LicenseType.SITTING);
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.IntentForResult next = null;
        // Polls up to 600 times with a 50 ms sleep, about 30 s, and stops at the first activity
        // the start launched for a result.
        for (int i = 0; i < 600 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(start).getNextStartedActivityForResult();
            Thread.sleep(50);
        }
        assertNotNull(next);
        // The app is built from the very intent the start sent, so it gets the same extras.
        SittingAppActivity activity = Robolectric.buildActivity(SittingAppActivity.class, next.intent).setup().get();
        assertTrue(activity.surface.isStartFrameActive());
        // No central server answers here: the waiting list can't be read and the app goes out of service.
        for (int i = 0; i < 100 && !activity.isOutOfServiceMode(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The failed load must put the app out of service within about 5 s of polling.
        assertTrue(activity.isOutOfServiceMode());

        ReservationList waiting = new ReservationList();
        Reservation reservation = new Reservation();
        reservation.setName("Laura");
        reservation.pax = 4;
        waiting.reservationsOnHold.add(reservation);
        // A list with one reservation on hold is handed in directly, as if the portal had
        // answered.
        activity.onReservationsLoaded(waiting, false);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        texts(activity.surface.getStartFrame(), shown);
        // The expected entry is the name, two spaces and the party size in parentheses: "Laura"
        // with pax 4 gives "Laura  (4)". On failure the message lists every collected text.
        assertTrue(shown.toString(), shown.contains("Laura  (4)"));

        activity.surface.showDataFrame();
        assertEquals(View.VISIBLE, activity.surface.getDataFrame().getVisibility());
        // A two-digit phone is refused while the nine-digit one is accepted.
        assertFalse(activity.surface.getDataFrame().isPhoneLengthValid("12"));
        assertTrue(activity.surface.getDataFrame().isPhoneLengthValid("600111222"));
    }

    @Test
    public void theConnectionComingBackLeavesAManualOutOfService() throws Exception {
        SeededPos.seed(LicenseType.SITTING);
        // The configuration is loaded from the seed before the activity is built.
        Dependencies.getInstance(IConfiguration.class).load();
        SittingAppActivity activity = Robolectric.buildActivity(SittingAppActivity.class).setup().get();
        activity.enterToOutOfServiceMode(SittingAppActivity.OUT_OF_SERVICE_MANUALLY);
        // The connection drops and then returns; afterwards the reason must still be the manual
        // one.
        activity.onConnectionStatusChanged(false, false);
        activity.onConnectionStatusChanged(true, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SittingAppActivity.OUT_OF_SERVICE_MANUALLY, activity.getOutOfServiceReason());
    }

    /** A value typed on the keyboard screen the field opened. */
    private static void type(SittingAppActivity activity, int field, String value) {
        // Opening the field starts the keyboard screen for a result, and that pending intent is
        // answered with RESULT_OK and the text under "value". The order matters: without the
        // screen having been started, getNextStartedActivityForResult returns null and the call
        // throws.
        activity.showKeyboardInput(field);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("value", value));
    }

    private static void awaitName(SittingAppActivity activity, String name) throws Exception {
        // Polls up to 100 times, sleeping 50 ms in the loop's update, until the data frame shows
        // name; on time-out the assert reports the last name shown.
        for (int i = 0; i < 100; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.surface.getDataFrame().getName().equals(name))
                break;
        }
        assertEquals(name, activity.surface.getDataFrame().getName());
    }

    @Test
    public void aMobileOfNoCustomerLeavesTheNameTyped() throws Exception {
        // Port 0 takes any free port; try-with-resources closes the server even when an assert
        // fails.
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            CentralPos.seed(central.getPort());
            Dependencies.getInstance(IConfiguration.class).load();
            // Customer 1 from the local database is copied to the server under "customers", so a
            // phone lookup can find it there.
            central.putRecord("customers", "1", Dependencies.getInstance(DaoCustomer.class).loadCustomer(1).serialize());
            SittingAppActivity activity = Robolectric.buildActivity(SittingAppActivity.class).setup().get();
            // Marks the cloud service online so the form treats the central server as reachable.
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);

            type(activity, activity.NAME_FIELD, "Tomasz Nowak");
            type(activity, activity.PHONE_FIELD, "677123987");
            Thread.sleep(1000); // the central server's answer: no customer
            awaitName(activity, "Tomasz Nowak");
            // No customer matched, so the name typed stays and the frame counts it as a new
            // customer.
            assertTrue(activity.surface.getDataFrame().isNewCustomer());

            type(activity, activity.PHONE_FIELD, "600000001"); // Laura's: her name and e-mail
            awaitName(activity, "Laura Garcia");
            type(activity, activity.PHONE_FIELD, "677123987"); // none: Laura's are taken away
            // An unmatched phone after a matched one clears the name that the server had filled,
            // down to "".
            awaitName(activity, "");
        }
    }
}
