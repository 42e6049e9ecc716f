package icg.android.bakery.formulaCalculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import icg.android.bakery.formulaCalculator.model.FormulaCommand;
import icg.android.productSelection.ProductSelectionActivity;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.product.ProductComponent;
import icg.tpv.sync.CentralPos;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.central.StandInCentralServer;

/** The bakery's formula calculator: a product chosen in the product selection, its kit from the central server, scaled to the units to make. */
@RunWith(RobolectricTestRunner.class)
public class FormulaCalculatorActivityTest {

    @Test
    public void kitIsScaledToTheUnitsToMake() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            CentralPos.seed(central.getPort());
            IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
            configuration.loadLocalConfiguration();
            configuration.load();
            central.putRecord("products", "1", "<productInfo><defaultUnits>10</defaultUnits><product><name>Baguette</name></product><components>"
                    + "<productComponent><name>Flour</name><measuringUnit>kg</measuringUnit><units>2.5</units></productComponent>"
                    + "<productComponent><name>Yeast</name><measuringUnit>g</measuringUnit><units>40</units></productComponent></components></productInfo>");

            FormulaCalculatorActivity activity = Robolectric.buildActivity(FormulaCalculatorActivity.class).setup().get();
            activity.frame.onCommand(FormulaCommand.CMD_SELECT_PRODUCT, null);
            ShadowActivity.IntentForResult selection = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(ProductSelectionActivity.class.getName(), selection.intent.getComponent().getClassName());
            shadowOf(activity).receiveResult(selection.intent, Activity.RESULT_OK, new Intent().putExtra("productId", 1).putExtra("productSizeId", 1));

            for (int i = 0; i < 100 && activity.frame.getComponents().isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the kit is for 10 units: one unit takes a tenth, the + makes two
            List<ProductComponent> components = activity.frame.getComponents();
            assertEquals("Flour", components.get(0).name);
            assertEquals("0.250", components.get(0).units.toPlainString());
            activity.frame.onCommand(2, 1);
            assertEquals("8.000", activity.frame.getComponents().get(1).units.toPlainString());
        }
    }
}
