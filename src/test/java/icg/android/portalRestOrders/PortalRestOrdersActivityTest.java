/*
 * Starts a local central server, seeds the POS against it, loads the local and then the full
 * configuration, and opens the online orders screen at a landscape tablet size. Menu option 100
 * stands for the scan, and the test polls for up to 10 seconds until the server has logged a call.
 * The first call must be the mark-processed request for the order with the given id.
 */
package icg.android.portalRestOrders;

import static org.junit.Assert.assertTrue;

import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.sync.CentralPos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.central.StandInCentralServer;

/** Online orders: the orders screen's scan marks the order it reads as processed at the portal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PortalRestOrdersActivityTest {

    @Test
    public void scannedOrderIsMarkedProcessed() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            CentralPos.seed(central.getPort());
            // The local configuration is loaded before the full load, which depends on it.
            Dependencies.getInstance(IConfiguration.class).loadLocalConfiguration();
            Dependencies.getInstance(IConfiguration.class).load();
            PortalRestOrdersActivity activity = Robolectric.buildActivity(PortalRestOrdersActivity.class).setup().get();

            // The main menu view is passed as the source, together with option 100.
            activity.onMenuSelected(activity.findViewById(icg.android.start.R.id.mainMenu), 100);
            // If no call arrives within the 10-second deadline, get(0) below throws instead of
            // reporting the assertion.
            long end = System.currentTimeMillis() + 10000;
            while (central.calls().isEmpty() && System.currentTimeMillis() < end)
                Thread.sleep(50);
            String call = central.calls().get(0);
            // The call text is the failure message, so a mismatch shows what was sent.
            assertTrue(call, call.startsWith("portalRest/markProcessedOrder") && call.contains("orderId=82f8ef6f-e6d7-46a2-b72a-6a2f0a23c6a3"));
        }
    }
}
