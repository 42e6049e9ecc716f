/*
 * Seeds the POS with a chosen central-server address, then drives CustomerSelectionActivity
 * through its root form's children: search text, result list, name, fiscal id and message. One
 * test creates, finds and assigns a customer through a StandInCentralServer. The others point at a
 * port nobody listens on and check the list built from the POS's own Customer rows.
 * ConnectionStatus.INSTANCE is shared, so the online flag is set on before use and set back on
 * after the offline tests.
 */
package icg.android.customerSelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import icg.android.cashTransaction.CashTransactionActivityTest;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.customer.CustomerAssignmentController;
import icg.tpv.business.models.customer.OnCustomerAssignmentControllerListener;
import icg.tpv.entities.contact.Customer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.central.StandInCentralServer;

/** A customer created (its name required), found again by a search and assigned to the sale. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSelectionActivityTest {

    /**
     * Polls up to 200 times at 50 ms, idling the main looper each round and once more at the end.
     * A timeout does not fail here; the assertions after it do.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A new selection screen, with no extras.
     */
    private static CustomerSelectionActivity open() {
        return Robolectric.buildActivity(CustomerSelectionActivity.class, new Intent(RuntimeEnvironment.getApplication(), CustomerSelectionActivity.class)).setup().get();
    }

    /**
     * Root LinearLayout of the screen: child 1 is the search text, 3 the list, 4 the name, 5 the
     * fiscal id and 7 the message.
     */
    private static LinearLayout form(Activity activity) {
        return (LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void customerIsCreatedFoundAndAssigned() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            // The extra SQL points LocalConfiguration at the central server's port before the
            // screens load the configuration.
            CashTransactionActivityTest.seed("UPDATE LocalConfiguration SET LocalConfigurationId = RANDOM_UUID(), CentralIPAddress = '127.0.0.1', CentralPort = " + central.getPort() + ", WebserviceName = 'CloudCentral'");
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);

            CustomerSelectionActivity creating = open();
            TextView message = (TextView) form(creating).getChildAt(7);
            ((EditText) form(creating).getChildAt(5)).setText("B-123");
            // Created with only a fiscal id: refused with a message, and the screen stays open.
            creating.create();
            waitFor(() -> message.getText().length() > 0);
            assertEquals("Customer must have name", message.getText().toString());
            assertFalse(creating.isFinishing());

            ((EditText) form(creating).getChildAt(4)).setText("Ann Smith");
            // The fiscal id typed earlier is still in its field, so the customer is created with
            // both values, as the assignment later shows.
            creating.create();
            waitFor(creating::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(creating).getResultCode());
            int created = shadowOf(creating).getResultIntent().getIntExtra("customerId", 0);

            CustomerSelectionActivity searching = open();
            ((EditText) form(searching).getChildAt(1)).setText("smith");
            // The lower-case query "smith" finds the customer named with a capital S.
            searching.search();
            ListView list = (ListView) form(searching).getChildAt(3);
            waitFor(() -> list.getCount() == 1);
            shadowOf(list).performItemClick(0);
            assertEquals(created, shadowOf(searching).getResultIntent().getIntExtra("customerId", 0));
            assertEquals("Ann Smith", shadowOf(searching).getResultIntent().getStringExtra("customerName"));

            CustomerAssignmentController assignment = Dependencies.getInstance(CustomerAssignmentController.class);
            AtomicReference<Customer> assigned = new AtomicReference<>();
            // onException also counts down, so the wait ends, and the assertion then fails on the
            // empty reference. The wait is capped at 10 seconds.
            CountDownLatch done = new CountDownLatch(1);
            assignment.setOnCustomerAssignmentControllerListener(new OnCustomerAssignmentControllerListener() {
                public void onCustomerAssigned(Customer customer) { assigned.set(customer); done.countDown(); }
                public void onException(Exception ex) { done.countDown(); }
            });
            assignment.loadCustomer(created);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertEquals("B-123", assigned.get().getFiscalId());
            assertEquals("Ann Smith", assignment.getCurrentCustomer().getName());
        }
    }

    @Test
    public void withoutTheCentralServerThePosOwnCustomersAreListed() throws Exception {
        // Binds a free port and closes it at once, so the configuration points at a port nobody
        // listens on.
        int closedPort;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        CashTransactionActivityTest.seed("UPDATE LocalConfiguration SET LocalConfigurationId = RANDOM_UUID(), CentralIPAddress = '127.0.0.1', CentralPort = " + closedPort + ", WebserviceName = 'CloudCentral'",
                "INSERT INTO Customer (CustomerId, Name, FiscalId) VALUES (7, 'Local Bar', 'L-7')");
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);

        CustomerSelectionActivity searching = open();
        ListView list = (ListView) form(searching).getChildAt(3);
        // the seeded POS's customer (Laura Garcia) and the bar
        waitFor(() -> list.getCount() == 2);

        // After the failed call to the central server, the online flag reads off.
        assertFalse(ConnectionStatus.INSTANCE.isCloudServerOnLine());
        // Sorted by name, the bar is second after the seeded customer.
        shadowOf(list).performItemClick(1);
        assertEquals(7, shadowOf(searching).getResultIntent().getIntExtra("customerId", 0));
        // The flag lives in a shared singleton, so it is set back on for later tests.
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
    }

    @Test
    public void aCustomerPastTheFirstPageIsFound() throws Exception {
        int closedPort;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // SYSTEM_RANGE(100, 219) adds 120 guests with ids 100 to 219, named "Guest " plus the id.
        CashTransactionActivityTest.seed("UPDATE LocalConfiguration SET LocalConfigurationId = RANDOM_UUID(), CentralIPAddress = '127.0.0.1', CentralPort = " + closedPort + ", WebserviceName = 'CloudCentral'",
                "INSERT INTO Customer (CustomerId, Name, FiscalId) SELECT X, 'Guest ' || X, 'G-' || X FROM SYSTEM_RANGE(100, 219)",
                "INSERT INTO Customer (CustomerId, Name, FiscalId) VALUES (7, 'Zoe Bar', 'Z-7')");
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);

        CustomerSelectionActivity searching = open();
        ListView list = (ListView) form(searching).getChildAt(3);
        // 120 guests, the seeded POS's customer and the bar, listed by name: the bar comes last
        waitFor(() -> list.getCount() == 122);
        assertEquals(122, list.getCount());
        ((EditText) form(searching).getChildAt(1)).setText("zoe");
        // The search narrows the list to the one name containing "zoe", although it was last among
        // the 122 rows.
        searching.search();
        waitFor(() -> list.getCount() == 1);
        shadowOf(list).performItemClick(0);
        assertEquals(7, shadowOf(searching).getResultIntent().getIntExtra("customerId", 0));
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
    }
}
