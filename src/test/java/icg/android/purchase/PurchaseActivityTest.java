package icg.android.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import icg.android.start.SeededPos;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The purchase screen as the bakery's purchase orders entry opens it, on a seeded POS. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    private PurchaseActivity open() throws Exception {
        Dependencies.getInstance(IConfiguration.class).load();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class);
        intent.putExtra("DocumentType", 12);
        intent.putExtra("ShowGridView", true);
        intent.putExtra("isBakeryMode", true);
        return Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
    }

    @Test
    public void aPurchaseOrderOfTwoLinesIsSavedNumberedAndClosed() throws Exception {
        SeededPos.seed(LicenseType.BASIC);
        Connection db = Dependencies.getInstance(ITransactionManager.class).getConnection();
        PurchaseActivity activity = open();
        assertEquals(12, activity.purchaseEditor.getDocument().getHeader().documentTypeId);

        ViewGroup products = (ViewGroup) activity.productSelector.getChildAt(0);
        products.getChildAt(0).performClick();
        products.getChildAt(1).performClick();
        assertEquals(2, activity.purchaseEditor.getDocument().getLines().size());
        // The units cell (column 3) of the first row selects its line and asks for the units.
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.documentEditor.getChildAt(1)).getChildAt(0);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(2).performClick();
        assertTrue(activity.keyboardPopup.isVisible());
        activity.keyboardPopup.handleSoftKey("3");
        activity.keyboardPopup.handleSoftKey("OK");
        assertEquals(3, activity.purchaseEditor.getDocument().getLines().get(0).getUnits(), 0);
        activity.totalize();

        assertEquals(1, db.getNumber("SELECT COUNT(*) FROM Purchase WHERE IsClosed = TRUE AND Serie = 'PO1' AND Number = 1 AND DocumentTypeId = 12", 0).go().intValue());
        assertEquals(2, db.getNumber("SELECT COUNT(*) FROM PurchaseLine", 0).go().intValue());
        assertEquals(4, db.getNumber("SELECT SUM(Units) FROM PurchaseLine", 0).go().intValue());
        assertEquals(0, activity.purchaseEditor.getDocument().getLines().size());
    }
}
