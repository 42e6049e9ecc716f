/*
 * Tests RFID inventory counting. The first test seeds a POS with the hiostock licence and adds an
 * RFID device row. It points the system property icg.rfid.reader at a local reader that holds one
 * tag, then taps fixed points on an 800×1280 mdpi window: the first tap accepts a warning, and the
 * rest play, pause, choose the line and regularize. It then checks the saved inventory rows and
 * the exported document. The second test calls InventoryBuilder directly while the central server
 * is switched from unavailable to available. It shows that a tag whose line failed to load is
 * counted when read again. waitFor polls by sleeping and idling the main looper.
 */
package icg.android.inventoryRFID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import icg.android.inventoryRFID.frame_inventory.InventoryFrame;
import icg.android.inventoryRFID.viewer.InventoryLineView;
import icg.android.start.R;
import icg.android.start.SeededPos;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.inventory.InventoryBuilder;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.inventory.InventoryBuilderListener;
import icg.tpv.entities.inventory.InventoryLine;
import icg.tpv.sync.CentralPos;
import icg.tpv.sync.dao.InventoriesGroupExportDAO;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.simpleframework.xml.core.Persister;

import standin.central.StandInCentralServer;
import standin.rfid.StandInRfidReader;

/** The RFID inventory screen reading from the stand-in reader, on a hiostock POS with an RFID device, and the count's export. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class InventoryRFIDActivityTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms (about 5 s). It returns quietly on timeout, so the assert that
        // follows is what reports the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A tap at that point of the 800×1280 window (a stock device's screen is upright). */
    private static void tap(InventoryRFIDActivity activity, int x, int y) {
        View window = activity.getWindow().getDecorView();
        // The window is measured and laid out at exactly 800×1280, so each fixed coordinate hits
        // the same view on every run.
        window.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 800, 1280);
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point. Idling afterwards runs the click
        // handlers before the next step.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTagOfNoKnownProductIsCountedAsUnknownAndTheInventoryIsSaved() throws Exception {
        SeededPos.seed(LicenseType.HIOSTOCK);
        Connection db = Dependencies.getInstance(ITransactionManager.class).getConnection();
        // Device 50 of type 22 is added to the seeded POS with raw SQL; the configuration is
        // reloaded after it so the new device is seen.
        db.execute("INSERT INTO Device (DeviceId, DeviceType, Name, PosId) VALUES (?, ?, ?, ?)").withParameters(50, 22, "Gun", SeededPos.POS_ID).go();
        Dependencies.getInstance(IConfiguration.class).load();

        // The old value is kept and restored in finally, so later tests see the property as it
        // was.
        String previous = System.getProperty("icg.rfid.reader");
        try (StandInRfidReader reader = new StandInRfidReader(0)) {
            reader.addTag("3074257BF7194E4000001A85");
            // Set before the activity is built, so the reader address is in place when the screen
            // starts.
            System.setProperty("icg.rfid.reader", "127.0.0.1:" + reader.getPort());
            InventoryRFIDActivity activity = Robolectric.buildActivity(InventoryRFIDActivity.class).setup().get();
            InventoryFrame frame = activity.findViewById(R.id.frame);

            // no central server gives the brands: its warning is accepted first
            View warning = activity.findViewById(R.id.messageBox);
            waitFor(() -> warning.getVisibility() == View.VISIBLE);
            // Assumes the message box layout: its first child, that child's third child, and the
            // first button in there, which is accept.
            View accept = ((ViewGroup) ((ViewGroup) ((ViewGroup) warning).getChildAt(0)).getChildAt(2)).getChildAt(0);
            int[] place = new int[2];
            accept.getLocationInWindow(place);
            // The tap aims at the button's centre, in window coordinates.
            tap(activity, place[0] + accept.getWidth() / 2, place[1] + accept.getHeight() / 2);
            // Play: the reader's tag becomes a line as wide as the screen
            tap(activity, 552, 122);
            waitFor(() -> !frame.getLineViews().isEmpty());
            assertEquals(1, frame.getLineViews().size());
            InventoryLineView lineView = frame.getLineViews().get(0);
            assertTrue(lineView.dataContext.isTagNotFound);
            assertEquals("80614141123458", lineView.dataContext.tag);
            assertEquals(780, lineView.getWidth());
            // Pause, the line chosen, Regularize
            tap(activity, 552, 122);
            tap(activity, 400, 290);
            tap(activity, 424, 1019);

            assertEquals(1, db.getNumber("SELECT COUNT(*) FROM Inventory WHERE IsClosed = TRUE AND IsSynchronized = FALSE AND PosId = ?", 0).withParameters(SeededPos.POS_ID).go().intValue());
            assertEquals(1, db.getNumber("SELECT CurrentStock FROM InventoryStock WHERE LineNumber = 1", 0).go().intValue());
            assertEquals(1, db.getNumber("SELECT COUNT(*) FROM InventoryLineTag WHERE Tag = '80614141123458'", 0).go().intValue());

            InventoriesGroupExportDAO export = Dependencies.getInstance(InventoriesGroupExportDAO.class);
            UUID inventoryId = export.getRecordsToSend().get(0);
            // The first pending record is read back as XML into a Document, with strict parsing
            // turned off by the false argument.
            Document sent = new Persister().read(Document.class, export.loadRecordToSend(inventoryId), false);
            assertEquals(inventoryId, sent.getHeader().getDocumentId());
            assertEquals(1, sent.getLines().size());
            // The activity is finished inside the try, before the reader closes and the property
            // is restored.
            activity.finish();
        } finally {
            if (previous == null)
                System.clearProperty("icg.rfid.reader");
            else
                System.setProperty("icg.rfid.reader", previous);
        }
    }

    @Test
    public void aTagWhoseLineFailedToLoadIsCountedWhenReadAgain() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            CentralPos.seed(central.getPort());
            // Puts the Coffee line under the "inventory" record "1", with 5 stock units.
            central.putRecord("inventory", "1", "<inventoryLine><productId>1</productId><productSizeId>1</productSizeId><productName>Coffee</productName><stockUnits>5</stockUnits></inventoryLine>");
            Dependencies.getInstance(IConfiguration.class).load();
            InventoryBuilder builder = Dependencies.getInstance(InventoryBuilder.class);
            // A thread-safe list, because the test thread polls it while callbacks add to it.
            List<InventoryLine> changed = new CopyOnWriteArrayList<>();
            builder.setListener(new InventoryBuilderListener() {
                public void onException(Exception ex) { }
                public void onInventoryFilterChange(List<InventoryLine> lines) { }
                public void onInventoryLineChanged(InventoryLine line) { changed.add(line); }
                public void onInventoryLineRemoved(InventoryLine line) { }
            });

            // a Coffee tag read while the central server does not answer: its line cannot load
            central.setUnavailable(true);
            builder.locateRFIDTag("3036014E4000004000000001");
            // A fixed 2 s wait is used here, because the expected result is that nothing arrives,
            // so there is no event to poll for.
            Thread.sleep(2000);
            assertTrue(changed.isEmpty());
            // the gun reads it again once the server answers: the unit is counted
            central.setUnavailable(false);
            builder.locateRFIDTag("3036014E4000004000000001");
            waitFor(() -> !changed.isEmpty());
            assertEquals(1, changed.size());
            assertEquals("Coffee", changed.get(0).productName);
            // Counts 1 unit and not 2, so the read whose line failed to load added no unit.
            assertEquals(1, changed.get(0).readedUnits);
        }
    }
}
