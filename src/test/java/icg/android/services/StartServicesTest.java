/*
 * Checks two background services on the seeded POS, with the configuration reloaded before each
 * test. One test points the local configuration's central server address at a loopback HTTP
 * server, then watches CloudConnectionMonitor set the shared ConnectionStatus online while that
 * server runs and offline once it stops. The other test queues a print job while no printer is
 * available and checks that PrintManagerMonitor leaves the job queued with an error recorded.
 */
package icg.android.services;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.print.PrintJob;
import icg.tpv.services.print.DaoPrintManager;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Date;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The services the seller selection screen starts, on the seeded POS. */
@RunWith(RobolectricTestRunner.class)
public class StartServicesTest {

    private IConfiguration configuration;

    @Before
    public void seed() throws Exception {
        SeededPos.seed();
        configuration = Dependencies.getInstance(IConfiguration.class);
        configuration.loadLocalConfiguration();
        configuration.load();
    }

    @Test
    public void monitorFollowsTheCentralServer() throws Exception {
        HttpServer central = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every request gets 404 with no body, and the monitor still counts the server as online.
        // Reaching the server, not getting a successful answer, is what this test checks.
        central.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        central.start();
        configuration.getLocalConfiguration().setIPAddress("127.0.0.1");
        configuration.getLocalConfiguration().setPort(central.getAddress().getPort());
        CloudConnectionMonitor monitor = Dependencies.getInstance(CloudConnectionMonitor.class);
        // ConnectionStatus.INSTANCE is shared state, so it is forced offline before the first
        // check and set back online at the end.
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        monitor.checkConnections();
        assertTrue(ConnectionStatus.INSTANCE.isCloudServerOnLine());
        central.stop(0);
        monitor.checkConnections();
        assertFalse(ConnectionStatus.INSTANCE.isCloudServerOnLine());
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
    }

    @Test
    public void jobWithoutPrinterStaysQueuedWithItsError() throws Exception {
        DaoPrintManager dao = Dependencies.getInstance(DaoPrintManager.class);
        PrintJob job = new PrintJob();
        job.printJobId = UUID.randomUUID();
        job.jobTime = new Date();
        job.rawData = new byte[] {'T', 0x0A};
        dao.insertJob(job);
        // printPendingJobs returns 0 because no job could be printed.
        assertEquals(0, Dependencies.getInstance(PrintManagerMonitor.class).printPendingJobs(RuntimeEnvironment.getApplication()));
        PrintJob kept = dao.getJob(job.printJobId);
        // After the failed attempt the stored job has state 2 and a non-empty errorMessage.
        assertEquals(2, kept.state);
        assertFalse(kept.errorMessage.isEmpty());
    }
}
