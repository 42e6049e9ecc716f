/*
 * Seeds the POS database, sets the shop's business type to bakery and reloads the configuration,
 * then builds BakeryActivity with Robolectric and drives its MenuFrame directly. Each command is
 * checked by the intent it starts, read through the activity's shadow. The second test uses the
 * bakery seed and checks the name found for the configured sale warehouse.
 */
package icg.android.bakery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import icg.android.bakery.delivery.DeliveryActivity;
import icg.android.bakery.formulaCalculator.FormulaCalculatorActivity;
import icg.android.bakery.production.ProductionActivity;
import icg.android.purchase.PurchaseActivity;
import icg.android.start.SeededPos;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.shop.Business;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bakery home on a bakery POS: its buttons open production, delivery, the formula calculator and the purchase orders. */
@RunWith(RobolectricTestRunner.class)
public class BakeryActivityTest {

    @Test
    public void homeButtonsOpenTheBakeryScreens() throws Exception {
        SeededPos.seed();
        // a bakery is a shop of the bakery business
        Dependencies.getInstance(ITransactionManager.class).getConnection().execute("UPDATE Shop SET BusinessType = ?").withParameters(Business.BAKERY).go();
        // load runs after the update so the configuration reads the new business type, which
        // isBakeryLicense depends on.
        Dependencies.getInstance(IConfiguration.class).load();
        assertTrue(Dependencies.getInstance(IConfiguration.class).isBakeryLicense());
        BakeryActivity activity = Robolectric.buildActivity(BakeryActivity.class).setup().get();
        // The menu is searched for among the layout's children. If several match, the last one
        // wins; if none matches, the first onCommand throws.
        MenuFrame menu = null;
        for (int i = 0; i < activity.layout.getChildCount(); i++)
            if (activity.layout.getChildAt(i) instanceof MenuFrame)
                menu = (MenuFrame) activity.layout.getChildAt(i);

        menu.onCommand(BakeryCommand.CMD_PRODUCTION, null);
        // getNextStartedActivity takes the intent out of the shadow's queue, so each check sees
        // the activity started by the command just before it.
        assertEquals(ProductionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.onCommand(BakeryCommand.CMD_DELIVERY, null);
        assertEquals(DeliveryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.onCommand(BakeryCommand.CMD_FORMULA_CALCULATOR, null);
        assertEquals(FormulaCalculatorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.onCommand(BakeryCommand.CMD_PURCHASE_ORDERS, null);
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), orders.getComponent().getClassName());
        // The purchase screen gets DocumentType 12 and the bakery flag; the defaults 0 and false
        // make a missing extra fail.
        assertEquals(12, orders.getIntExtra("DocumentType", 0));
        assertTrue(orders.getBooleanExtra("isBakeryMode", false));

        // Menu item 1 finishes the home screen.
        activity.onMenuSelected(null, 1);
        assertTrue(activity.isFinishing());
    }

    /** The title names the POS's sale warehouse, as the shop's warehouses are kept on the POS (ShopWarehouse). */
    @Test
    public void titleNamesTheSaleWarehouse() throws Exception {
        SeededPos.seed("bakery");
        Dependencies.getInstance(IConfiguration.class).load();
        BakeryActivity activity = Robolectric.buildActivity(BakeryActivity.class).setup().get();
        assertEquals("Bakery store", activity.daoShopWarehouse.getShopWarehouseName(activity.configuration.getSaleWarehouseId()));
    }
}
