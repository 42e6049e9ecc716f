/*
 * Runs the sale screen on the POS that SeededPos seeds as "scale", with the servers RunServers
 * starts, including the scale the test weighs on. Both tests expect the same single line of 0.35
 * units totalling 4.20. One reaches it by a product button and a settled weight, the other by a
 * weighed label's bar code.
 */
package icg.android.document;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import icg.android.start.RunServers;
import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A product sold by weight takes the weight the POS's scale sends once its plate settles, or the one its weighed label holds. */
@RunWith(RobolectricTestRunner.class)
public class ScaleWeightTest {

    @After
    public void stop() throws Exception {
        // Stops the servers that each test starts in open().
        RunServers.stop();
    }

    private static DocumentActivity open() throws Exception {
        // Configuration is loaded after seeding and starting the servers and before the screen
        // opens, so it reflects the seeded POS.
        SeededPos.seed("scale");
        RunServers.start("scale");
        Dependencies.getInstance(IConfiguration.class).load();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("hasDeposit", false).putExtra("module", 1);
        return Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
    }

    private static void awaitLine(DocumentActivity activity) throws InterruptedException {
        // Polls up to 100 rounds of 20 ms for the first line, then checks units 0.35 and total
        // 4.20 on the open document rather than a stored one.
        for (int i = 0; i < 100 && activity.linesView.getChildCount() < 1; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, activity.linesView.getChildCount());
        assertEquals("4.20", activity.totalToolbar.getTotal());
        assertEquals(0.35, activity.getDocument().getLines().get(0).getUnits(), 0.0001);
    }

    @Test
    public void theSettledWeightBecomesTheLinesUnits() throws Exception {
        DocumentActivity activity = open();
        for (int i = 0; i < activity.productsView.getChildCount(); i++)
            if (((Button) activity.productsView.getChildAt(i)).getText().toString().equals("Cheese"))
                activity.productsView.getChildAt(i).performClick();
        // Half a second passes with no weight sent: no line may appear yet, and the scale display
        // stays shown while the screen waits.
        Thread.sleep(500);
        assertEquals(0, activity.linesView.getChildCount());
        assertEquals(android.view.View.VISIBLE, activity.scaleDisplay.getVisibility());

        // 0.350 is sent; the line then takes 0.35 as its units, and the display is hidden.
        RunServers.scale.weigh(new BigDecimal("0.350"));
        awaitLine(activity);
        assertEquals(android.view.View.GONE, activity.scaleDisplay.getVisibility());
    }

    /** A label a scale printed (EAN-13 21 RRRRR WWWWW C, the POS's first scale bar code configuration) gives its product and weight. */
    @Test
    public void aWeighedLabelGivesItsProductAndWeight() throws Exception {
        DocumentActivity activity = open();
        // The code goes straight to onBarcodeRead, and its weight digits 00350 must read as the
        // same 0.35 units.
        activity.onBarcodeRead("2100020003505");
        awaitLine(activity);
    }
}
