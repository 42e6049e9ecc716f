/*
 * Seeds a restaurant-licensed POS, saves net-server parameters that point at a free loopback port,
 * and reloads the configuration so that this POS counts as the hub. It then starts
 * HubServerService through Robolectric. HubServiceWeb and TimeClockServiceWeb clients, built from
 * the same hub parameters, call the service over HTTP: a table is locked, read and unlocked, and
 * seller 2 logs in and out twice. Destroying the service at the end shows the hub client no longer
 * reaches it.
 */
package icg.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.configuration.WebServiceParams;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.business.models.saleOnHold.hubService.HubServiceWeb;
import icg.tpv.business.models.saleOnHold.timeClockService.TimeClockServiceWeb;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.timeClock.LoggedSellersList;
import icg.tpv.entities.timeClock.LogoutResponse;
import icg.tpv.services.shop.DaoShop;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The seeded POS as the shop's hub: HubServerService serves another POS's calls over HTTP. */
@RunWith(RobolectricTestRunner.class)
public class HubServerServiceTest {

    @Test
    public void hubPosServesTablesLocksAndTimeClockOverHttp() throws Exception {
        SeededPos.seed(LicenseType.REST);
        int port;
        // Port 0 makes the OS pick a free port, and closing the socket at once frees that port for
        // the hub service to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        WebServiceParams net = new WebServiceParams();
        net.setServerPosId(1);
        net.setIpAddress("127.0.0.1");
        net.setPort(port);
        // These parameters are saved before load(), so the reloaded hub configuration reports this
        // POS as the net server, which the assertion below checks.
        Dependencies.getInstance(DaoShop.class).saveNetServerConnectionParams(1, 1, net, 0, new WebServiceParams());
        IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
        configuration.load();
        assertTrue(configuration.getHubConfig().isNetServer());

        // startCommand(0, 1) passes no flags and start id 1. The service has to be running before
        // any client call below.
        ServiceController<HubServerService> service = Robolectric.buildService(HubServerService.class).create().startCommand(0, 1);
        // another POS of the shop, as its hub client reaches the hub POS
        HubServiceWeb hub = new HubServiceWeb();
        hub.setConnectionParams(configuration.getHubConfig().netServiceParams);
        assertTrue(hub.isActive());
        // The lock is made with 2 as its first argument, which getTableState then reports back as
        // lockInfo.posId. getTableState and unlockTable address the same table as (1, 3).
        hub.lockTable(2, 1, 1, 3);
        CommandResult table = hub.getTableState(1, 3);
        assertEquals(ExecutionResult.OK, table.executionResult);
        assertTrue(((TableState) table.resultData).state.isLocked);
        assertEquals(2, ((TableState) table.resultData).lockInfo.posId);
        assertEquals(ExecutionResult.OK, hub.unlockTable(1, 3).executionResult);
        assertFalse(((TableState) hub.getTableState(1, 3).resultData).state.isLocked);

        TimeClockServiceWeb timeClock = new TimeClockServiceWeb();
        timeClock.setConnectionParams(configuration.getHubConfig().netServiceParams);
        // The first login of seller 2 answers 1 and a repeated login answers 2, so the result
        // changes with each login of the same seller.
        assertEquals(1, timeClock.login(2).resultData);
        assertEquals(2, timeClock.login(2).resultData);
        assertTrue(((LoggedSellersList) timeClock.getLoggedSellers().resultData).list.contains(2));
        // The first logout answers state 3 together with the seller's time-clock record, and a
        // second logout of the same seller answers state 4.
        LogoutResponse out = (LogoutResponse) timeClock.logout(2, 1, 2).resultData;
        assertEquals(3, out.state);
        assertEquals(2, out.timeClock.sellerId);
        assertEquals(4, ((LogoutResponse) timeClock.logout(2, 1, 2).resultData).state);

        service.destroy();
        // After destroy the same client reports isActive(2) as false, so the hub stops serving
        // once its service is destroyed.
        assertFalse(hub.isActive(2));
    }
}
