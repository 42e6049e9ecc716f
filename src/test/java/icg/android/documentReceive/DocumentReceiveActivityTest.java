/*
 * Drives a purchase order through the purchase screen, exports it to the central server and
 * receives it on the receive screen, then checks the database rows. The central server runs inside
 * the test and is seeded first, and the device configuration is loaded afterwards so both screens
 * and the export reach it. Two helpers do the steps that are not on screen: export sends a
 * purchase's record through the sync client, and ordersToReceive asks the order-to-receive editor
 * for a provider's headers and blocks until its listener answers. The order is totalized and
 * exported before the second purchase screen asks for orders to receive.
 */
package icg.android.documentReceive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import icg.android.purchase.MainMenuPurchase;
import icg.android.purchase.PurchaseActivity;
import icg.common.datasource.connection.Connection;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.orderReceive.OnReceiveOrderEditorListener;
import icg.tpv.business.models.orderReceive.OrderToReceiveEditor;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.sync.CentralPos;
import icg.tpv.sync.dao.PurchasesGroupExportDAO;
import icg.webservice.central.client.resources.SyncResourceClient;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.central.StandInCentralServer;

/** A purchase order of two lines made on the purchase screen, exported, listed for its provider and received. */
@RunWith(RobolectricTestRunner.class)
public class DocumentReceiveActivityTest {

    /**
     * Loads the headers of the orders waiting for that provider and waits up to ten seconds for
     * the listener to pass them through a one-slot queue. The result is null if nothing arrives in
     * that time, and a loading error becomes an AssertionError inside the listener.
     */
    private static List<DocumentHeader> ordersToReceive(int providerId) throws Exception {
        OrderToReceiveEditor editor = Dependencies.getInstance(OrderToReceiveEditor.class);
        BlockingQueue<List<DocumentHeader>> headers = new ArrayBlockingQueue<>(1);
        editor.setOnReceiveOrderEditorListener(new OnReceiveOrderEditorListener() {
            public void onOrderToReceiveHeadersLoaded(List<DocumentHeader> result) { headers.add(result); }
            public void onException(Exception exception) { throw new AssertionError(exception); }
        });
        editor.loadOrderToReceiveHeaders(providerId);
        return headers.poll(10, TimeUnit.SECONDS);
    }

    /**
     * Sends the purchase's record, as the export DAO loads it, to the central server's root
     * address under this device's local configuration id. It runs after totalizing and again after
     * receiving, each time before the provider's orders are listed.
     */
    private static void export(UUID purchaseId) throws Exception {
        LocalConfiguration local = Dependencies.getInstance(IConfiguration.class).getLocalConfiguration();
        SyncResourceClient.exportRecord(WebserviceUtils.getRootURI(local), local.getLocalConfigurationId().toString(), 4,
                Dependencies.getInstance(PurchasesGroupExportDAO.class).loadRecordToSend(purchaseId));
    }

    @Test
    public void aPurchaseOrderOfTwoLinesIsListedForItsProviderAndReceived() throws Exception {
        // The server is closed by try-with-resources even when an assertion fails; it is built
        // with port 0 and its port is read back with getPort for seeding.
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            Connection db = CentralPos.seed(central.getPort());
            // Reloaded after seeding so that later calls see the seeded settings.
            Dependencies.getInstance(IConfiguration.class).load();
            central.putRow(808, "1", "<ProductData><id>1</id><name>Coffee</name></ProductData>");   // the central server's products
            central.putRow(808, "3", "<ProductData><id>3</id><name>Sandwich</name></ProductData>");

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class).putExtra("DocumentType", PurchaseActivity.PURCHASE_ORDER);
            // The DocumentType extra opens the screen as a purchase order; setup takes it through
            // create, start and resume.
            PurchaseActivity purchases = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
            Provider provider = new Provider();
            provider.providerId = 7;
            purchases.purchaseEditor.setProvider(provider);
            ViewGroup products = (ViewGroup) purchases.productSelector.getChildAt(0);
            // each tap's line comes once the central server answers the product's cost
            for (int tap = 0; tap < 3; tap++) {
                // Math.min keeps taps 1 and 2 on the second product, so the first product is
                // tapped once and the second twice, three units in all; the receive screen later
                // shows the second product with 2.0 units.
                products.getChildAt(Math.min(tap, 1)).performClick();
                // Waits until the document's units add up to tap + 1, at most 100 rounds of 50 ms,
                // idling the main looper so the line added from the answer is applied; for tap 2
                // this means a sum of 3.
                for (int i = 0; i < 100 && purchases.purchaseEditor.getDocument().getLines().stream().mapToDouble(line -> line.getUnits()).sum() < tap + 1; i++) {
                    Thread.sleep(50);
                    ShadowLooper.idleMainLooper();
                }
            }
            // The id is taken before totalizing and is used for the export and every later lookup.
            UUID orderId = purchases.purchaseEditor.getDocument().getHeader().getDocumentId();
            purchases.totalize();
            export(orderId);

            // Provider 8 is not used by any purchase here, so it has no order to receive.
            assertTrue(ordersToReceive(8).isEmpty());

            // A purchase of the same provider lists the order to receive; the chosen one opens the receive screen.
            PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class)).setup().get();
            purchase.purchaseEditor.setProvider(provider);
            // The RECEIVE item opens the orders-to-receive popup; the loop waits up to 100 rounds
            // of 100 ms for it to show.
            purchase.mainMenu.findViewById(MainMenuPurchase.RECEIVE).performClick();
            for (int i = 0; i < 100 && !purchase.ordersToReceivePopup.isVisible(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            // The option list is the first child of the second child of the popup's first child; a
            // count of exactly one means only the exported order is listed.
            ViewGroup options = (ViewGroup) ((ViewGroup) ((ViewGroup) purchase.ordersToReceivePopup.getChildAt(0)).getChildAt(1)).getChildAt(0);
            assertEquals(1, options.getChildCount());
            options.getChildAt(0).performClick();
            // Choosing the option starts the receive screen, and its intent carries the order id
            // as a string.
            Intent opened = shadowOf(purchase).getNextStartedActivity();
            assertEquals(orderId.toString(), opened.getStringExtra("orderId"));

            ActivityController<DocumentReceiveActivity> screen = Robolectric.buildActivity(DocumentReceiveActivity.class, opened).setup();
            DocumentReceiveActivity receive = screen.get();
            // Waits up to 100 rounds of 100 ms for the receive menu item to be enabled before the
            // lines are read.
            for (int i = 0; i < 100 && !receive.mainMenu.findViewById(DocumentReceiveActivity.MENU_RECEIVE).isEnabled(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            ArrayList<View> shown = new ArrayList<>();
            // The shown text has two spaces between the product name and its units.
            receive.getWindow().getDecorView().findViewsWithText(shown, "Sandwich  2.0", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, shown.size());   // each line named after its product, with its units
            receive.mainMenu.findViewById(DocumentReceiveActivity.MENU_RECEIVE).performClick();

            assertTrue(receive.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(receive).getResultCode());
            assertEquals(orderId.toString(), shadowOf(receive).getResultIntent().getStringExtra("documentId"));
            // After receiving, the order gets target serie P1, both lines have all their units
            // received, and the received units add up to the three taps.
            assertEquals("P1", db.getString("SELECT TargetSerie FROM Purchase WHERE PurchaseId = ?", null).withParameters(orderId.toString()).go());
            assertEquals(2, db.getNumber("SELECT COUNT(*) FROM PurchaseLine WHERE PurchaseId = ? AND Units = ReceivedUnits", 0).withParameters(orderId.toString()).go().intValue());
            assertEquals(3, db.getNumber("SELECT SUM(ReceivedUnits) FROM PurchaseLine WHERE PurchaseId = ?", 0).withParameters(orderId.toString()).go().intValue());
            export(orderId);
            // After the received record is exported again, provider 7 has no order left to
            // receive.
            assertTrue(ordersToReceive(7).isEmpty());
        }
    }
}
