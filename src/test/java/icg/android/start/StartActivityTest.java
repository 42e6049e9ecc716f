/*
 * Tests how StartActivity picks its first screen under Robolectric. A fresh data folder gets its
 * database and asks for the setup screen, and cancelling that setup closes the program. A folder
 * filled by SeededPos goes to seller selection, or to the sitting app for a SITTING licence, and
 * an EXIT extra finishes at once. Each test sets the icg.db.password property before it runs and
 * puts back the run's own value after. waitForScreen drives the main looper while StartActivity's
 * background work finishes, then returns the first screen the activity asked for.
 */
package icg.android.start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;

import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The program's start under Robolectric, on the fresh data folder each test gets. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Read once when the class loads, before any test changes it, so restorePassword can bring
     * back the run's value or its absence.
     */
    static final String PASSWORD = System.getProperty("icg.db.password");

    @org.junit.Before
    public void password() {
        // A known password for creating and opening the database; SeededPos.seed only sets one
        // when none is there.
        System.setProperty("icg.db.password", "test");
    }

    @org.junit.After
    public void restorePassword() {
        // A null captured value means the property was unset, so it is cleared rather than set.
        if (PASSWORD == null) System.clearProperty("icg.db.password");
        else System.setProperty("icg.db.password", PASSWORD);
    }

    /** Runs the main looper until the start has opened a screen (its work runs on other threads). */
    static ShadowActivity.IntentForResult waitForScreen(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // At most 600 rounds of 100 ms, about a minute; a finishing activity ends the loop with
        // null.
        for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
            // Runs the work that other threads posted to the main thread, so screens started from
            // there get recorded.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadow.peekNextStartedActivityForResult();
            if (next != null)
                return next;
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void freshFolderCreatesDatabaseAndAsksForSetup() throws Exception {
        assertEquals("icg.guice.HiltApplication", RuntimeEnvironment.getApplication().getClass().getName());
        Class<? extends Activity> start = StartActivity.class;
        Activity activity = Robolectric.buildActivity(start).setup().get();
        ShadowActivity.IntentForResult setup = waitForScreen(activity);
        assertNotNull("the start asks for a screen", setup);
        assertEquals("icg.android.setup.SetupMainActivity", setup.intent.getComponent().getClassName());
        // H2 keeps the database in a file named after the database path with ".mv.db" added.
        assertTrue(new File(activity.getDatabasePath("BDFront").getPath() + ".mv.db").exists());
    }

    @Test
    public void cancelledSetupClosesTheProgram() throws Exception {
        Class<? extends Activity> start = StartActivity.class;
        Activity activity = Robolectric.buildActivity(start).setup().get();
        ShadowActivity.IntentForResult setup = waitForScreen(activity);
        assertNotNull(setup);
        // The setup screen answers as if the user cancelled it; the start must then finish itself.
        shadowOf(activity).receiveResult(setup.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void seededPosOpensSellerSelection() throws Exception {
        // Fills the folder with the BASIC seed; the values checked below are those of
        // seed/pos.xml.
        SeededPos.seed();
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.IntentForResult next = waitForScreen(activity);
        assertNotNull(next);
        assertEquals("icg.android.sellerSelection.SellerSelectionActivity", next.intent.getComponent().getClassName());
        IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
        assertEquals("Demo Shop", configuration.getShop().getName());
        assertEquals("EUR", configuration.getDefaultCurrency().getIsoCode());
        assertEquals(1, configuration.getDefaultPriceList().priceListId);
        assertEquals(2, configuration.getPaymentMeans().size());
    }

    @Test
    public void sittingLicenceOpensSittingApp() throws Exception {
        SeededPos.seed(icg.tpv.entities.configuration.LicenseType.SITTING);
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.IntentForResult next = waitForScreen(activity);
        assertNotNull(next);
        assertEquals("icg.android.sittingApp.SittingAppActivity", next.intent.getComponent().getClassName());
    }

    @Test
    public void exitFinishes() {
        Class<? extends Activity> start = StartActivity.class;
        // With EXIT set, the activity is already finishing once setup() returns, without a looper
        // wait.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), start).putExtra("EXIT", true);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(start, intent).setup();
        assertTrue(controller.get().isFinishing());
    }
}
