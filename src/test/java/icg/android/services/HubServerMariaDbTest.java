/*
 * Runs the hub server on a MariaDB instance that is started once for the class and closed after
 * it. The first test seeds a restaurant POS as the shop's hub and starts HubServerService. It sets
 * up a second POS in a temporary folder that sends its sales on hold to the hub, then drives
 * locks, held sales and the time clock. Listener calls arrive through a proxy into a queue, and
 * next reads them in order. The second test runs HubServer directly on a free port to check that a
 * call naming a shop keeps to that shop and that an unserved call gets 404.
 */
package icg.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import icg.android.start.SeededPos;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.configuration.WebServiceParams;
import icg.tpv.business.models.saleOnHold.HubPos;
import icg.tpv.business.models.saleOnHold.HubTablesTest;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.services.cloud.hub.events.OnSalesOnHoldServiceListener;
import icg.tpv.services.hub.ISalesOnHoldService;
import icg.tpv.services.hub.SalesOnHoldService;
import icg.tpv.services.hub.SalesOnHoldServiceFactory;
import icg.tpv.services.shop.DaoShop;
import icg.common.webservice.exceptions.WsServerException;
import icg.webservice.hub.client.facades.SalesOnHoldRemote;
import icg.webservice.hub.client.facades.TimeClockRemote;
import icg.webservice.hub.server.HubServer;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The seeded POS as the shop's hub on MariaDB: HubServerService serves a second POS's sales on hold and time clock calls over HTTP. */
@RunWith(RobolectricTestRunner.class)
public class HubServerMariaDbTest {

    /**
     * A new temporary folder for each test, removed afterwards, holds the second POS's files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static LocalMariaDb mariaDb;

    /**
     * Listener calls may arrive on another thread, so they pass through a blocking queue; each
     * test instance has its own.
     */
    private final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startMariaDb() throws Exception {
        mariaDb = new LocalMariaDb();
    }

    @AfterClass
    public static void stopMariaDb() throws Exception {
        mariaDb.close();
    }

    /** The arguments of the listener's next call, which must be the one named. */
    private Object[] next(String call) throws InterruptedException {
        // Waits up to 20 seconds and yields null on timeout, which the next line turns into a
        // failure.
        Object[] event = events.poll(20, TimeUnit.SECONDS);
        assertTrue(call + " never came", event != null);
        // The first element is the method name, and the message shows the whole event when the
        // wrong call comes.
        assertEquals(java.util.Arrays.toString(event), call, event[0]);
        return event;
    }

    @Test
    public void hubPosServesSalesOnHoldLocksAndTimeClockFromMariaDb() throws Exception {
        SeededPos.seed(LicenseType.REST);
        WebServiceParams net = new WebServiceParams();
        net.setServerPosId(1);
        net.setIpAddress("127.0.0.1");
        net.setPort(HubTablesTest.freePort());
        Dependencies.getInstance(DaoShop.class).saveNetServerConnectionParams(1, 1, net, 0, new WebServiceParams());
        Dependencies.getInstance(IConfiguration.class).load();
        int hubPort = HubTablesTest.freePort();
        System.setProperty("icg.hub.db.url", mariaDb.url());
        System.setProperty("icg.hub.db.user", "root");
        System.setProperty("icg.hub.port", Integer.toString(hubPort));
        // The properties are cleared in finally even if starting fails, so they cannot reach other
        // tests; the service is expected to read them while starting.
        ServiceController<HubServerService> hub;
        try {
            hub = Robolectric.buildService(HubServerService.class).create().startCommand(0, 1);
        } finally {
            System.clearProperty("icg.hub.db.url");
            System.clearProperty("icg.hub.db.user");
            System.clearProperty("icg.hub.port");
        }

        // a second POS of the shop whose hub is on: its sales on hold go to the hub POS's address
        HubPos pos = new HubPos(folder.newFolder("pos2"), 2, 1, net.getPort());
        // The second POS is pointed at the hub's port and marked as using a local hub, and its
        // local configuration is reloaded so the changes take effect.
        pos.db.execute("UPDATE LocalConfiguration SET CentralPort = ?").withParameters(hubPort).go();
        pos.db.execute("UPDATE Shop SET IsLocalHubActive = TRUE").go();
        pos.configuration.loadLocalConfiguration();
        ISalesOnHoldService service = pos.get(SalesOnHoldServiceFactory.class).getService();
        // With the hub active, the factory's service must be the HTTP SalesOnHoldService.
        assertSame(SalesOnHoldService.class, service.getClass());
        service.setOnSalesOnHoldServiceListener((OnSalesOnHoldServiceListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnSalesOnHoldServiceListener.class}, (p, method, args) -> {
                    // Network debug calls are skipped so the queue holds only the calls the test
                    // waits for. A call without arguments becomes an event of length 1.
                    if (!method.getName().equals("onDebugNetwork")) {
                        Object[] event = new Object[args == null ? 1 : args.length + 1];
                        event[0] = method.getName();
                        if (args != null)
                            System.arraycopy(args, 0, event, 1, args.length);
                        events.add(event);
                    }
                    return null;
                }));

        LockInfo table = new LockInfo();
        table.posId = 2;
        table.roomId = 1;
        table.tableId = 3;
        service.loadSales(table);
        Object[] loaded = next("onSalesLoaded");
        // With nothing held yet, POS 2 gets result 1 and no sales list.
        assertEquals(1, loaded[1]);
        assertNull(loaded[4]);
        service.getTableState(1, 3);
        Object[] state = next("onTableStateLoaded");
        assertTrue(((RoomElementState) state[1]).isLocked);
        assertEquals(2, ((LockInfo) state[2]).posId);

        // another POS is refused the table while POS 2 has it open
        table.posId = 3;
        service.loadSales(table);
        loaded = next("onSalesLoaded");
        // While POS 2 holds the table, POS 3 gets result 2 along with the lock of POS 2.
        assertEquals(2, loaded[1]);
        assertEquals(2, ((LockInfo) loaded[3]).posId);

        // holding the sale stores it and frees the table
        service.setSalesOnHold(2, 1, Collections.singletonList(HubTablesTest.tableSale(pos, 1, 3, "COFFEE", "1.50")));
        next("onSalesSetOnHold");
        service.getRoomState(1);
        RoomElementState room = ((List<RoomElementState>) next("onRoomStateLoaded")[1]).get(0);
        assertEquals(3, room.elementId);
        // The room state shows one document on table 3 and the table unlocked once the sale is
        // held.
        assertEquals(1, room.numberOfDocuments);
        assertFalse(room.isLocked);

        service.loadSales(table);
        loaded = next("onSalesLoaded");
        assertEquals(1, loaded[1]);
        Document sale = ((List<Document>) loaded[4]).get(0);
        // The held sale comes back with its line at 2 units.
        assertEquals(2.0, sale.getLines().get(0).getUnits(), 0);
        // Unlocking releases the lock taken by the previous load, as the next state shows.
        service.unlockTable(1, 3);
        next("onTableUnlocked");
        service.getTableState(1, 3);
        assertFalse(((RoomElementState) next("onTableStateLoaded")[1]).isLocked);

        // the time clock of the hub's shop
        TimeClockRemote timeClock = new TimeClockRemote(WebserviceUtils.getRootURI("127.0.0.1", hubPort, false, "ws"), "pos2");
        assertEquals(1, timeClock.login(1, 5));
        // A repeated login gives a different result from the first, and the seller is still listed
        // only once.
        assertEquals(2, timeClock.login(1, 5));
        assertEquals(Collections.singletonList(5), timeClock.getLoggedSellers(1));
        assertEquals(3, timeClock.logout(1, 5).state);
        // A repeated logout likewise gives a different state from the first.
        assertEquals(4, timeClock.logout(1, 5).state);

        // Destroying the service ends the hub started for this test.
        hub.destroy();
    }

    @Test
    public void aCallNamingItsShopKeepsToThatShopAndCallsWithoutServerLogicAreNotFound() throws Exception {
        HubServer server = new HubServer(mariaDb.url(), "root", "", 1);
        // Port 0 lets the server pick a free port, read back with getPort.
        server.start(0);
        try {
            SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI("127.0.0.1", server.getPort(), false, "ws"), "pos2");
            LockInfo table = new LockInfo();
            table.posId = 2;
            table.roomId = 2;
            table.tableId = 5;
            // The call names shop 7, so its lock is taken in that shop only.
            assertEquals(1, remote.loadSales(7, table).lockResultType);
            assertEquals(2, remote.getTableState(7, 2, 5).lockInfo.posId);
            // the same table of the hub's own shop stays free
            assertFalse(remote.getTableState(2, 5).state.isLocked);
            try {
                remote.getAllTableStates();
                fail();
            } catch (WsServerException e) {
                // The server answers this call with 404, which reaches the client as a
                // WsServerException whose first parameter is "404".
                assertEquals("404", e.getParams()[0]);
            }
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }
}
