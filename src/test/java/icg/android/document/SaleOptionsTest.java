package icg.android.document;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import icg.tpv.business.models.document.SalePos;
import icg.tpv.entities.document.Document;
import icg.tpv.services.sale.DaoSale;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sale screen's options for lines and for the sale, and what a scanner reads there, as seller selection opens it on a seeded POS. */
@RunWith(RobolectricTestRunner.class)
public class SaleOptionsTest {

    private SalePos pos;
    private DocumentActivity activity;

    @Before
    public void setUp() throws Exception {
        pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("hasDeposit", false).putExtra("module", 1);
        activity = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A keyboard-wedge scanner: the code's characters and Enter as keys to the screen. */
    private void scan(String code) {
        for (char c : (code + "\n").toCharArray()) {
            KeyEvent[] events = android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(new char[]{c});
            for (KeyEvent event : events)
                activity.dispatchKeyEvent(event);
        }
    }

    private String line(int index) {
        return ((TextView) activity.linesView.getChildAt(index)).getText().toString();
    }

    @Test
    public void aScannedCodeAddsItsProductAndAnUnknownOneShowsTheMessage() throws Exception {
        scan(SalePos.WATER_BARCODE);
        await(() -> activity.linesView.getChildCount() == 1);
        assertEquals("1 x Water  1.00  = 1.00", line(0));
        scan("999");
        await(() -> activity.messageBox.isVisible());
        assertTrue(DocumentActivityTest.texts(activity.messageBox, new ArrayList<>()).contains("Product not found: 999"));
        assertEquals(1, activity.linesView.getChildCount());
    }
}
