/*
 * Opens the document screen in module 1 on the default seeded POS and checks which products its
 * grid shows, both overall and per family. products waits for the grid to reach a given size, then
 * returns its texts in order, so the assertions compare exact ordered lists.
 */
package icg.android.document;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sale screen's products and families on the seeded POS, as seller selection opens it. */
@RunWith(RobolectricTestRunner.class)
public class SaleFamiliesTest {

    private DocumentActivity activity;

    @Before
    public void open() throws Exception {
        // The POS is seeded and its configuration loaded before the activity is built, so the
        // screen opens on the seeded products.
        SeededPos.seed();
        Dependencies.getInstance(IConfiguration.class).load();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("hasDeposit", false).putExtra("module", 1);
        activity = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
    }

    /**
     * Polls up to 100 rounds of a 20 ms sleep and a looper idle until the grid has count children.
     * It then returns the texts whatever the count, so a wrong size shows up in the list
     * comparison.
     */
    private List<String> products(int count) throws InterruptedException {
        for (int i = 0; i < 100 && activity.productsView.getChildCount() != count; i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return DocumentActivityTest.texts(activity.productsView, new ArrayList<>());
    }

    /** The sauces, sold only as modifiers (their sizes not sold), are no product of the sale. */
    @Test
    public void productsSoldOnlyAsModifiersAreNotOnTheGrid() throws Exception {
        assertEquals(List.of("Coffee", "Sandwich", "Water", "Wine", "Wrap"), products(5));
    }

    /** The families column lists the shop's families; a family tapped shows its products, which sell. */
    @Test
    public void aFamilyTappedShowsItsProducts() throws Exception {
        // The product selector's third child is the families column.
        ViewGroup families = (ViewGroup) activity.productSelector.getChildAt(2);
        assertEquals(List.of("Drinks", "Food"), DocumentActivityTest.texts(families, new ArrayList<>()));
        // Food, the second family, shows Sandwich and Wrap. Tapping Sandwich must make a sale line
        // before Drinks is shown.
        families.getChildAt(1).performClick();
        assertEquals(List.of("Sandwich", "Wrap"), products(2));
        activity.productsView.getChildAt(0).performClick();
        DocumentActivityTest.awaitSale(activity);
        assertEquals(1, activity.getDocument().getLines().size());
        families.getChildAt(0).performClick();
        assertEquals(List.of("Coffee", "Water", "Wine"), products(3));
    }
}
