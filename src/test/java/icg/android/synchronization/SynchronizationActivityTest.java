/*
 * Drives the synchronization screen and the import service against a local test central server.
 * Each test seeds the POS with the server's port and puts rows, deletes them or makes the server
 * unavailable. synchronize opens the screen in auto-close mode and polls until the screen either
 * finishes or enables its close button. The first test imports rows and then checks, through the
 * POS database connection, that a second import updates and deletes them. The two error tests
 * check that the message stays on screen and that the import service reports it.
 */
package icg.android.synchronization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import android.view.View;
import android.view.ViewGroup;

import icg.common.datasource.connection.Connection;
import icg.guice.Dependencies;
import icg.tpv.services.DaoSeller;
import icg.tpv.sync.CentralPos;
import icg.tpv.sync.model.api.ESyncState;
import icg.tpv.sync.model.api.IDataSyncImport;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.central.StandInCentralServer;

/** The synchronization screen imports the central server's tables into the POS's database. */
@RunWith(RobolectricTestRunner.class)
public class SynchronizationActivityTest {

    /**
     * The autoClose extra lets the screen finish by itself after a successful run. The fourth
     * child of the layout is the close button, which becomes enabled when a run stops without
     * closing.
     */
    static Activity synchronize() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SynchronizationActivity.class).putExtra("autoClose", true);
        Activity activity = Robolectric.buildActivity(SynchronizationActivity.class, intent).setup().get();
        View close = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(3);
        // Polls for up to 30 s, in 300 rounds of 100 ms, idling the main looper so that posted
        // progress and results are processed.
        for (int i = 0; i < 300 && !activity.isFinishing() && !close.isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return activity;
    }

    /** What the screen shows, to tell why a run failed. */
    static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Only the direct TextView children of the root layout are read, joined with " | ".
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i) instanceof TextView)
                texts.append(((TextView) layout.getChildAt(i)).getText()).append(" | ");
        return texts.toString();
    }

    @Test
    public void importsTablesThenUpdatesAndDeletesOnTheNextImport() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            // The connection returned by seed is the one the test queries to check what the import
            // wrote.
            Connection db = CentralPos.seed(central.getPort());
            // Rows are put under numeric table ids with XML bodies. The queries below find them in
            // the Tax, PaymentMean, Product, Price and Seller tables.
            central.putRow(400, "1", "<TaxData><id>1</id><name>VAT</name><percentage>21</percentage></TaxData>");
            central.putRow(500, "1", "<PaymentMeanData><id>1</id><name>Cash</name><isCash>true</isCash></PaymentMeanData>");
            central.putRow(808, "1", "<ProductData><id>1</id><name>Coffee</name></ProductData>");
            central.putRow(808, "2", "<ProductData><id>2</id><name>Tea</name></ProductData>");
            // The price row's key joins its price list, product and size ids with slashes.
            central.putRow(821, "1/1/1", "<PriceData><priceListId>1</priceListId><productId>1</productId><productSizeId>1</productSizeId><price>1.5</price></PriceData>");
            // Ann's password (1234) in the form the POS keeps it, as the central server hands it out
            String password = db.getString("SELECT EntryPassword FROM Seller WHERE Name = 'Anna'").go();
            central.putRow(1301, "7", "<SellerData><id>7</id><name>Ann</name><entryPassword>" + password + "</entryPassword></SellerData>");

            Activity activity = synchronize();
            assertEquals(texts(activity), Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals("Coffee", db.getString("SELECT Name FROM Product WHERE ProductId = 1").go());
            assertEquals("Tea", db.getString("SELECT Name FROM Product WHERE ProductId = 2").go());
            assertEquals(0, new BigDecimal("1.5").compareTo(db.getNumber("SELECT Price FROM Price WHERE ProductId = 1", BigDecimal.ZERO).go()));
            assertEquals("VAT", db.getString("SELECT Name FROM Tax WHERE TaxId = 1").go());
            assertEquals("Cash", db.getString("SELECT Name FROM PaymentMean WHERE PaymentMeanId = 1").go());
            assertEquals("Ann", db.getString("SELECT Name FROM Seller WHERE SellerId = 7").go());
            // Logging in with 1234 finds seller 7, so the password copied from the seeded seller
            // works after the import.
            assertEquals(7, Dependencies.getInstance(DaoSeller.class).getSellerByPassword("1234").sellerId);

            // The second import must change product 1 to Espresso and remove product 2 altogether.
            central.putRow(808, "1", "<ProductData><id>1</id><name>Espresso</name></ProductData>");
            central.deleteRow(808, "2");
            activity = synchronize();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals("Espresso", db.getString("SELECT Name FROM Product WHERE ProductId = 1").go());
            assertEquals(0, db.getNumber("SELECT COUNT(*) FROM Product WHERE ProductId = 2").go().intValue());
            // After the second import the Seller table holds one row, so the seeded seller and
            // seller 7 are not both kept.
            assertTrue(db.getNumber("SELECT COUNT(*) FROM Seller").go().intValue() == 1);
        }
    }

    @Test
    public void serverErrorStaysOnScreenAndClosesCancelled() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            CentralPos.seed(central.getPort());
            central.setUnavailable(true);
            Activity activity = synchronize();
            // An unavailable server leaves the screen open, showing the server's message.
            assertTrue(texts(activity), !activity.isFinishing() && texts(activity).contains("Service unavailable"));
            ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            // Clicking the close button finishes the screen with RESULT_CANCELED.
            layout.getChildAt(3).performClick();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
    }

    @Test
    public void failedImportHandsItsMessageToWhoAsksForIt() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            CentralPos.seed(central.getPort());
            central.setUnavailable(true);
            IDataSyncImport dataSync = Dependencies.getInstance(IDataSyncImport.class);
            dataSync.synchronize();
            // synchronize returns at once, so the test polls for up to 30 s until the state is
            // STOPPED.
            for (int i = 0; i < 300 && dataSync.getState() != ESyncState.STOPPED; i++)
                Thread.sleep(100);
            StringBuilder message = new StringBuilder();
            // isOnError returns true and writes the error's message into the given StringBuilder.
            assertTrue(dataSync.isOnError(message));
            assertTrue(message.toString(), message.toString().contains("Service unavailable"));
        }
    }
}
