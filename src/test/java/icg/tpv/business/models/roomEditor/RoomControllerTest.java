/*
 * Checks the room's table-opening checks on a waiter POS whose shop hub is another POS in the same
 * process. Both POSes point at the same free port. Only the hub starts its local server, so the
 * waiter's checks go to it. The listener is a dynamic proxy that puts each callback into a queue
 * as its method name plus either the exception message or the second argument. The test then waits
 * on that queue.
 */
package icg.tpv.business.models.roomEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icg.android.nanohttpd.LocalServer;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.saleOnHold.HubPos;
import icg.tpv.business.models.saleOnHold.HubTablesTest;

import java.lang.reflect.Proxy;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The room's checks before a table is opened, on a waiter POS of a shop whose hub is another POS. */
public class RoomControllerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalServer server;

    @After
    public void stopServer() {
        // The server is null if the test failed before it was created, so it is stopped only when
        // it exists.
        if (server != null)
            server.stop();
        // ConnectionStatus.INSTANCE is shared by the whole process, so it is put back on line for
        // the tests that follow.
        icg.tpv.business.models.configuration.ConnectionStatus.INSTANCE.setNetServiceOnLine(true);
    }

    @Test
    public void tableHeldByAnotherPosIsRefusedAndAFreeOneOpens() throws Exception {
        int port = HubTablesTest.freePort();
        HubPos hubPos = new HubPos(folder.newFolder("hub"), 1, 1, port);
        server = hubPos.get(LocalServer.class);
        server.start();
        HubPos waiterPos = new HubPos(folder.newFolder("waiter"), 2, 1, port);
        // the hub POS has table 2 open
        assertEquals(145, hubPos.get(icg.tpv.business.models.saleOnHold.HubProxy.class).getSaleOnHoldSync(1, 2).state.state);

        BlockingQueue<String> events = new ArrayBlockingQueue<>(10);
        RoomController controller = waiterPos.get(RoomController.class);
        controller.setOnRoomControllerEventListener((OnRoomControllerEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnRoomControllerEventListener.class}, (p, method, args) -> {
                    // For the available-table callback the second argument is the table number,
                    // which gives the expected string "OnTableAvailableForOpen 3".
                    events.add(method.getName() + (method.getName().equals("onException") ? " " + ((Exception) args[0]).getMessage() : " " + args[1]));
                    return null;
                }));

        controller.openTable(1, 2);
        String refused = events.poll(10, TimeUnit.SECONDS);
        // refused is the assert message, so an unexpected event shows in the failure.
        assertTrue(refused, refused.startsWith("onException " + MsgCloud.getMessage("TableLockedAtPos")));

        controller.openTable(1, 3);
        assertEquals("OnTableAvailableForOpen 3", events.poll(10, TimeUnit.SECONDS));
    }
}
