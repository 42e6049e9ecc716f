package icg.android.bakery.formulaCalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import icg.android.bakery.formulaCalculator.model.FormulaCommand;
import icg.android.productSelection.ProductPageViewer;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.services.CloudConnectionMonitor;
import icg.android.start.RunServers;
import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.product.ProductComponent;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The bakery's formula calculator: a product found by name on the central server and chosen in the product selection, its kit from the central server, scaled to the units to make. */
@RunWith(RobolectricTestRunner.class)
public class FormulaCalculatorActivityTest {

    @After
    public void stop() throws Exception {
        RunServers.stop();
    }

    @Test
    public void productChosenInTheSelectionHasItsKitScaledToTheUnitsToMake() throws Exception {
        // the bakery seed and its replacement servers: the central one holds the shop's products and the sandwich's kit
        SeededPos.seed("bakery");
        RunServers.start("bakery");
        IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
        configuration.loadLocalConfiguration();
        configuration.load();
        // the connection monitor the seller selection starts finds the central server on line
        Dependencies.getInstance(CloudConnectionMonitor.class).checkConnections();

        FormulaCalculatorActivity activity = Robolectric.buildActivity(FormulaCalculatorActivity.class).setup().get();
        activity.frame.onCommand(FormulaCommand.CMD_SELECT_PRODUCT, null);
        ShadowActivity.IntentForResult selection = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ProductSelectionActivity.class.getName(), selection.intent.getComponent().getClassName());

        // the central server finds one product by its name: its page draws its card, which is touched
        ProductSelectionActivity products = Robolectric.buildActivity(ProductSelectionActivity.class, selection.intent).setup().get();
        EditText name = products.findViewById(101);
        name.requestFocus();
        name.setText("sandw");
        products.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ProductPageViewer viewer = products.findViewById(57778);
        for (int i = 0; i < 100 && !viewer.hasDataSource(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        long now = SystemClock.uptimeMillis();
        viewer.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        viewer.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(products.isFinishing());
        assertEquals(3, shadowOf(products).getResultIntent().getIntExtra("productSizeId", 0));
        shadowOf(activity).receiveResult(selection.intent, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());

        for (int i = 0; i < 100 && activity.frame.getComponents().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the kit is for 10 units: one unit takes a tenth, the + makes two
        List<ProductComponent> components = activity.frame.getComponents();
        assertEquals("Bread", components.get(0).name);
        assertEquals("0.250", components.get(0).units.toPlainString());
        activity.frame.onCommand(2, 1);
        assertEquals("80.000", activity.frame.getComponents().get(1).units.toPlainString());
    }
}
