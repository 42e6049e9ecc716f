package icg.android.document;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import icg.android.sale.SaleActivity;
import icg.guice.Dependencies;

/** The document screen opened as seller selection and the bakery open it. */
@RunWith(RobolectricTestRunner.class)
public class DocumentActivityTest {

    @Before
    public void setUp() {
        System.setProperty("icg.db.password", "test");
        Dependencies.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void moduleExtraPicksTheDocumentKind() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("module", 3);
        DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
        assertEquals("Inventory", activity.titleView.getText().toString());
        assertNotNull(activity.configuration);

        Intent sale = new Intent(RuntimeEnvironment.getApplication(), SaleActivity.class).putExtra("module", 1).putExtra("saleMode", 6);
        SaleActivity saleActivity = Robolectric.buildActivity(SaleActivity.class, sale).setup().get();
        assertEquals("Sale", saleActivity.titleView.getText().toString());
        assertEquals(6, saleActivity.saleMode);
    }
}
