/*
 * Checks that a waiter POS's room editor takes table state from the hub POS and keeps the last
 * state once the hub stops answering. The hub opens table 2 on itself first. A proxy listener
 * queues only the state lists from onRoomStateLoaded. The editor's refresh timer produces a second
 * load after the hub's server is stopped, and that load must still show table 2 locked.
 */
package icg.tpv.business.models.roomEditor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import icg.android.nanohttpd.LocalServer;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.saleOnHold.HubPos;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.HubTablesTest;
import icg.tpv.entities.room.RoomElementState;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The room's table state as a waiter POS's room editor follows it, and kept while the hub is away. */
public class RoomEditorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalServer server;
    private RoomEditor editor;

    @After
    public void stop() {
        // The refresh timer is turned off first, so that no refresh is still running once the
        // server stops.
        if (editor != null)
            editor.setRefreshTimerEnabled(false);
        if (server != null)
            server.stop();
        ConnectionStatus.INSTANCE.setNetServiceOnLine(true);
    }

    /**
     * True when the state list has element 2 marked as locked.
     */
    static boolean lockedTable2(List<RoomElementState> states) {
        return states.stream().anyMatch(s -> s.elementId == 2 && s.isLocked);
    }

    @Test
    public void roomStateComesFromTheHubAndTheLastOneStaysWhenItIsAway() throws Exception {
        int port = HubTablesTest.freePort();
        HubPos hubPos = new HubPos(folder.newFolder("hub"), 1, 1, port);
        server = hubPos.get(LocalServer.class);
        server.start();
        HubPos waiterPos = new HubPos(folder.newFolder("waiter"), 2, 1, port);
        // The hub opens its own table 2, so the waiter's first room load has a locked table to
        // report.
        hubPos.get(HubProxy.class).getSaleOnHoldSync(1, 2);

        BlockingQueue<List<RoomElementState>> states = new ArrayBlockingQueue<>(10);
        editor = waiterPos.get(RoomEditor.class);
        editor.setOnRoomEditorListener((OnRoomEditorListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnRoomEditorListener.class}, (p, method, args) -> {
                    if (method.getName().equals("onRoomStateLoaded"))
                        states.add((List<RoomElementState>) args[1]);
                    return null;
                }));
        editor.loadRoom(1);
        // The timer drives the later loads. The first poll receives the state taken from the
        // running hub.
        editor.setRefreshTimerEnabled(true);
        List<RoomElementState> fromHub = states.poll(10, TimeUnit.SECONDS);
        assertNotNull(fromHub);
        assertTrue(lockedTable2(fromHub));

        server.stop();
        // Resetting the timer right after the server stops makes the next load happen while the
        // hub is away. The wait is up to 20 seconds.
        editor.resetRefreshTimer();
        List<RoomElementState> kept = states.poll(20, TimeUnit.SECONDS);
        assertNotNull(kept);
        assertTrue(lockedTable2(kept));
    }
}
