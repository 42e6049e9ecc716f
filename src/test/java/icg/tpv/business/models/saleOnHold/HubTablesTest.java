/*
 * Runs two HubPos instances on one free port: the first starts its LocalServer and serves as the
 * hub, and the second reaches it over HTTP through its own HubProxy. The first test takes one
 * table through lock, hold and reopen as both POS see it. The second checks what the waiter POS
 * gets when the hub is not serving and when the hub refuses a request. The tests share the server
 * field, stopped after each test, and the process-wide ConnectionStatus singleton, which the
 * second test leaves off line and the teardown turns back on.
 */
package icg.tpv.business.models.saleOnHold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icg.android.nanohttpd.LocalServer;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.RoomElementStateList;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tables held on the hub POS (its LocalServer over HTTP) as two POS of the shop see them. */
public class HubTablesTest {

    /**
     * TemporaryFolder gives each HubPos its own fresh directory for every test, so the two POS
     * never share files and no data carries over between runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalServer server;

    @After
    public void stopServer() {
        // Null when a test fails before it starts the server, for example during the hub-down part
        // of the second test.
        if (server != null)
            server.stop();
        // ConnectionStatus.INSTANCE outlives the test; the unreachable-hub test leaves the net
        // server flagged off line, and this puts it back on line for whatever runs next in the
        // same JVM.
        icg.tpv.business.models.configuration.ConnectionStatus.INSTANCE.setNetServiceOnLine(true);
    }

    /**
     * Binding port 0 lets the OS choose an unused port, which is read and then released when the
     * socket closes, so the hub can bind it afterwards.
     */
    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The state each setSaleOnHold reports to the proxy's listener. */
    public static BlockingQueue<Integer> savedStates(HubProxy proxy) {
        // Capacity 10: add throws IllegalStateException if more than ten saves are reported before
        // the test takes them.
        BlockingQueue<Integer> states = new ArrayBlockingQueue<>(10);
        // A dynamic proxy implements HubProxyListener without a full class: every callback comes
        // through this one handler, only onSaleOnHoldSaved is recorded (the state of its
        // SaleOnHoldState argument), and every call returns null.
        proxy.setListener((HubProxyListener) Proxy.newProxyInstance(HubProxyListener.class.getClassLoader(), new Class<?>[]{HubProxyListener.class}, (p, method, args) -> {
            if (method.getName().equals("onSaleOnHoldSaved"))
                states.add(((SaleOnHoldState) args[0]).state);
            return null;
        }));
        return states;
    }

    /**
     * Builds an unsaved sale on one table of shop 1. posId and serie come from the given POS, so
     * posId 2 gives serie "T2". It has a single line of 2 units at the given price, parsed as a
     * BigDecimal so that "1.50" keeps its scale.
     */
    public static Document tableSale(HubPos pos, int roomId, int tableId, String product, String price) {
        Document sale = new Document();
        sale.getHeader().setDocumentId(UUID.randomUUID());
        sale.getHeader().shopId = 1;
        sale.getHeader().posId = pos.configuration.getPos().posId;
        sale.getHeader().setSerie("T" + sale.getHeader().posId);
        sale.getHeader().roomId = roomId;
        sale.getHeader().tableId = tableId;
        sale.getHeader().setDate(new Date());
        sale.getHeader().setTime(new Date());
        DocumentLine line = new DocumentLine();
        line.lineNumber = 1;
        line.setUnits(2);
        line.setUnits1(2);
        line.productSizeId = 1;
        // The line gets a new line id of its own and the header's document id, which ties it to
        // this sale.
        line.setNewLineId();
        line.setDocumentId(sale.getHeader().getDocumentId());
        line.setPrice(new BigDecimal(price));
        line.setProductName(product);
        line.setDescription("");
        sale.getLines().add(line);
        return sale;
    }

    @Test
    public void tableHeldByOnePosIsLockedForTheOtherUntilReleased() throws Exception {
        // Both POS get the same port: the hub serves on it, and the waiter POS reaches the hub
        // through it.
        int port = freePort();
        HubPos hubPos = new HubPos(folder.newFolder("hub"), 1, 1, port);
        // Only the hub POS starts a server; the waiter POS never serves and talks to the hub only
        // through its proxy.
        server = hubPos.get(LocalServer.class);
        server.start();
        HubPos waiterPos = new HubPos(folder.newFolder("waiter"), 2, 1, port);
        HubProxy first = hubPos.get(HubProxy.class);
        HubProxy second = waiterPos.get(HubProxy.class);

        // the hub POS opens table 2 (empty: 145), which locks it
        assertEquals(145, first.getSaleOnHoldSync(1, 2).state.state);

        // the other POS, through HTTP: the table is locked by POS 1
        HubProxy.SaleOnHoldResult refused = second.getSaleOnHoldSync(1, 2);
        assertEquals(150, refused.state.state);
        // The lock names the hub POS, which was built with 1 where the waiter POS has 2.
        assertEquals(1, refused.lockInfo.posId);
        assertTrue(tableState(second, 2).isLocked);

        // POS 1 adds a line and puts the sale on hold, which releases the table
        BlockingQueue<Integer> saved = savedStates(first);
        List<Document> sales = new ArrayList<>();
        sales.add(tableSale(hubPos, 1, 2, "Coffee", "1.50"));
        first.setSaleOnHold(sales, null, false);
        // The save is reported asynchronously; poll waits up to ten seconds and returns null on
        // timeout, which fails the equals instead of hanging the test.
        assertEquals(Integer.valueOf(120), saved.poll(10, TimeUnit.SECONDS));
        RoomElementState held = tableState(second, 2);
        // The table now counts the one held sale, and the save has removed the lock.
        assertEquals(1, held.numberOfDocuments);
        assertTrue(!held.isLocked);

        // the other POS opens it with its line, and now holds it
        HubProxy.SaleOnHoldResult opened = second.getSaleOnHoldSync(1, 2);
        assertEquals(140, opened.state.state);
        assertEquals("Coffee", opened.saleList.get(0).getLines().get(0).getProductName());
        // Asked again from the hub POS, the table now reports the waiter POS (built with 2) as its
        // holder.
        assertEquals(2, first.getSaleOnHoldSync(1, 2).lockInfo.posId);
    }

    @Test
    public void hubRefusalsAndAnUnreachableHubReachTheWaiterPos() throws Exception {
        int port = freePort();
        HubPos hubPos = new HubPos(folder.newFolder("hub"), 1, 1, port);
        // The hub's LocalServer is not started yet, so nothing listens on the port for the first
        // call.
        HubPos waiterPos = new HubPos(folder.newFolder("waiter"), 2, 1, port);
        HubProxy waiter = waiterPos.get(HubProxy.class);

        // the hub POS is not serving: the waiter gets the net server's message and sees it off line
        HubProxy.SaleOnHoldResult down = waiter.getSaleOnHoldSync(1, 1);
        // The failed connection comes back as a result with state 200 and an error text rather
        // than as an exception, and it also flips the shared net-server status to off line.
        assertEquals(200, down.state.state);
        assertEquals("Cant access net server", down.errorMessage);
        assertTrue(!icg.tpv.business.models.configuration.ConnectionStatus.INSTANCE.isNetServerOnLine());

        // serving: a sale list the hub refuses comes back as KO
        server = hubPos.get(LocalServer.class);
        server.start();
        // A bare HubServiceWeb with the waiter POS's net service params calls the hub directly,
        // without HubProxy, so the refusal is seen as the raw CommandResult.
        icg.tpv.business.models.saleOnHold.hubService.HubServiceWeb client = new icg.tpv.business.models.saleOnHold.hubService.HubServiceWeb();
        client.setConnectionParams(waiterPos.configuration.getHubConfig().netServiceParams);
        // An empty sale list sent as POS 2 is the request the hub refuses here.
        CommandResult refused = client.setSaleOnHold(2, new ArrayList<>());
        assertEquals(icg.tpv.business.models.saleOnHold.hubService.ExecutionResult.KO, refused.executionResult);
        assertEquals("Response server error", refused.errorMessage);
    }

    /**
     * Reads the state of room 1 through the proxy and picks the element with the given table id;
     * findFirst().get() throws NoSuchElementException if the room lists no such table, which fails
     * the test.
     */
    static RoomElementState tableState(HubProxy proxy, int tableId) {
        CommandResult room = proxy.getRoomState(1);
        return ((RoomElementStateList) room.resultData).list.stream().filter(s -> s.elementId == tableId).findFirst().get();
    }
}
