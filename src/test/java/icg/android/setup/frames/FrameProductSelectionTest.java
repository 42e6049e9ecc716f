/*
 * Drives FrameProductSelection inside a SetupMainActivity built on a seeded POS. Calling next()
 * with no family name must show the message box and leave the controller's family name null. With
 * a name entered, the frame moves on to configuring products. Products given through
 * setProductsDataSource are added to the controller's selected list by onItemSelected, and removed
 * by a second selection or by onDeleteGalleryItem.
 */
package icg.android.setup.frames;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import icg.android.productGallery.productListBox.ProductListBox;
import icg.android.setup.SetupMainActivity;
import icg.android.start.SeededPos;
import icg.cloud.messages.MsgCloud;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.gallery.GalleryProduct;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wizard's product step: a new family is named, gallery products are picked for it and taken out again. */
@RunWith(RobolectricTestRunner.class)
public class FrameProductSelectionTest {

    @Test
    public void productsArePickedForTheNamedFamily() throws Exception {
        // The step comes once the wizard has the shop (after its synchronization).
        SeededPos.seed();
        Dependencies.getInstance(IConfiguration.class).load();
        SetupMainActivity activity = Robolectric.buildActivity(SetupMainActivity.class).setup().get();

        FrameProductSelection frame = new FrameProductSelection(activity, null);
        frame.setActivity(activity);
        frame.next();
        // Idling the main looper runs the queued UI work, so the message box is already visible
        // when it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("an empty family name is refused", activity.getMessageBox().getVisibility() == android.view.View.VISIBLE);
        assertNull(activity.getController().getNewGalleryFamilyName());

        ((EditText) frame.getViewById(102)).setText("Drinks");
        frame.next();
        assertEquals("Drinks", activity.getController().getNewGalleryFamilyName());
        assertTrue(frame.isConfiguringProducts());

        GalleryProduct cola = new GalleryProduct("Cola", null), water = new GalleryProduct("Water", null);
        frame.setProductsDataSource(Arrays.asList(cola, water));
        ProductListBox products = (ProductListBox) frame.getViewById(105);
        assertEquals(2, products.itemSize());
        // selected is the controller's own list, so later selections show up in it without
        // fetching it again.
        List<GalleryProduct> selected = activity.getController().getSelectedGalleryProducts();
        frame.onItemSelected(products, 0, cola);
        frame.onItemSelected(products, 1, water);
        assertEquals(Arrays.asList(cola, water), selected);
        // The family label shows the name in upper case followed by the number of chosen products,
        // here DRINKS with 2.
        assertNotNull(icg.android.currencyList.CurrencyConfigurationTest.findText(frame, "DRINKS (2 " + MsgCloud.getMessage("Products") + ")"));

        frame.onItemSelected(products, 0, cola);
        assertEquals("touching a chosen product again takes it out", Arrays.asList(water), selected);
        frame.onDeleteGalleryItem(0, water);
        assertTrue(selected.isEmpty());
    }
}
