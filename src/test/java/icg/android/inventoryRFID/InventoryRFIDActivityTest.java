package icg.android.inventoryRFID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import icg.android.inventoryRFID.frame_inventory.InventoryFrame;
import icg.android.inventoryRFID.frame_inventory.InventoryLinesPopup;
import icg.android.inventoryRFID.viewer.InventoryLineView;
import icg.android.start.R;
import icg.android.start.SeededPos;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.sync.dao.InventoriesGroupExportDAO;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

import standin.rfid.StandInRfidReader;

/** The RFID inventory screen reading from the stand-in reader, on a hiostock POS with an RFID device, and the count's export. */
@RunWith(RobolectricTestRunner.class)
public class InventoryRFIDActivityTest {

    @Test
    public void aTagOfNoKnownProductIsCountedAsUnknownAndTheInventoryIsSaved() throws Exception {
        SeededPos.seed(LicenseType.HIOSTOCK);
        Connection db = Dependencies.getInstance(ITransactionManager.class).getConnection();
        db.execute("INSERT INTO Device (DeviceId, DeviceType, Name, PosId) VALUES (?, ?, ?, ?)").withParameters(50, 22, "Gun", SeededPos.POS_ID).go();
        Dependencies.getInstance(IConfiguration.class).load();

        String previous = System.getProperty("icg.rfid.reader");
        try (StandInRfidReader reader = new StandInRfidReader(0)) {
            reader.addTag("3074257BF7194E4000001A85");
            System.setProperty("icg.rfid.reader", "127.0.0.1:" + reader.getPort());
            InventoryRFIDActivity activity = Robolectric.buildActivity(InventoryRFIDActivity.class).setup().get();
            InventoryFrame frame = activity.findViewById(R.id.frame);

            activity.startInventory();
            for (int i = 0; i < 100 && frame.getLineViews().isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, frame.getLineViews().size());
            InventoryLineView lineView = frame.getLineViews().get(0);
            assertTrue(lineView.dataContext.isTagNotFound);
            assertEquals("80614141123458", lineView.dataContext.tag);
            activity.stopInventory();

            lineView.isSelected = true;
            frame.viewer.sendLineSelectionChanged(true, lineView);
            frame.onMenuSelected(frame, InventoryLinesPopup.ADJUST_STOCK);

            assertEquals(1, db.getNumber("SELECT COUNT(*) FROM Inventory WHERE IsClosed = TRUE AND IsSynchronized = FALSE AND PosId = ?", 0).withParameters(SeededPos.POS_ID).go().intValue());
            assertEquals(1, db.getNumber("SELECT CurrentStock FROM InventoryStock WHERE LineNumber = 1", 0).go().intValue());
            assertEquals(1, db.getNumber("SELECT COUNT(*) FROM InventoryLineTag WHERE Tag = '80614141123458'", 0).go().intValue());

            InventoriesGroupExportDAO export = Dependencies.getInstance(InventoriesGroupExportDAO.class);
            UUID inventoryId = export.getRecordsToSend().get(0);
            Document sent = new Persister().read(Document.class, export.loadRecordToSend(inventoryId), false);
            assertEquals(inventoryId, sent.getHeader().getDocumentId());
            assertEquals(1, sent.getLines().size());
            activity.finish();
        } finally {
            if (previous == null)
                System.clearProperty("icg.rfid.reader");
            else
                System.setProperty("icg.rfid.reader", previous);
        }
    }
}
