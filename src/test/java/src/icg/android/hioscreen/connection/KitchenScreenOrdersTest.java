/*
 * Runs one order through the kitchen screen's receive path. A secure socket server on a free port
 * is registered with the process-wide live repository and started, and the injected controller is
 * configured with a listener that queues each order it reports. A plain WebSocket client plays the
 * POS and sends one order message as JSON. The test then waits for an ACK answer that carries the
 * sent message's version, waits for the listener to report the same sale, and checks that the
 * controller's order list also holds it.
 */
package src.icg.android.hioscreen.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icg.android.hioScreen.HioScreenProtocol;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.net.URI;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import src.icg.android.hioscreen.activities.hioscreen.HioScreenController;
import src.icg.android.hioscreen.activities.hioscreen.OnHioScreenControllerListener;
import src.icg.android.hioscreen.connection.network_discover.HioScreenLiveRepository;
import src.icg.android.hioscreen.connection.sockets.HioScreenSecureSocketServer;

/** A POS sends a table's kitchen order to the kitchen screen's server: the screen acknowledges it and shows it. */
@RunWith(RobolectricTestRunner.class)
public class KitchenScreenOrdersTest {

    @Test
    public void orderFromAPosIsAcknowledgedAndShown() throws Exception {
        // Robolectric plays no sound: its media player is told the chime lasts one second.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        SeededPos.seed(LicenseType.HIOSCREEN);
        Dependencies.getInstance(IConfiguration.class).load();
        // The screen's server on a free port (the program's own listens on 8887).
        HioScreenSecureSocketServer server = new HioScreenSecureSocketServer(0);
        // The repository is a singleton shared by the whole process, so it is set back to null at
        // the end of the test.
        HioScreenLiveRepository.getInstance().setServer(server);
        server.start();
        HioScreenController controller = Dependencies.getInstance(HioScreenController.class);
        // The queue holds one order: a second report would make add throw IllegalStateException
        // inside the listener, since ArrayBlockingQueue.add refuses when full.
        BlockingQueue<Hsc__ScreenOrderHeader> shown = new ArrayBlockingQueue<>(1);
        controller.configure(RuntimeEnvironment.getApplication(), new OnHioScreenControllerListener() {
            @Override
            public void onOrderChanged(Hsc__ScreenOrderHeader order, OrderEditionResult result) {
                shown.add(order);
            }
        });

        Hsc__ScreenOrderHeader order = new Hsc__ScreenOrderHeader();
        order.setSaleId(UUID.randomUUID().toString());
        order.setDescription("Table 2");
        Hsc__ScreenOrderLine line = new Hsc__ScreenOrderLine();
        line.setSaleLineId(UUID.randomUUID().toString());
        line.setOrderId(order.getSaleId());
        line.setProductId(1);
        line.setDescription("Coffee");
        line.setUnits(2);
        line.setOrder(1);
        order.getLines().add(line);
        HioScreenProtocol.OrderMessage message = new HioScreenProtocol.OrderMessage(true, order);

        // With port 0 the OS picks the port, so getPort stays 0 until the server is bound. The
        // loop waits up to 100 × 50 ms = 5 s for a nonzero port before the client's URI is built
        // from it.
        for (int i = 0; i < 100 && server.getPort() == 0; i++) {
            Thread.sleep(50);
        }
        // Answers from the server arrive on the client's own thread; the queue hands them to the
        // test thread, which waits on it below.
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
        WebSocketClient pos = new WebSocketClient(new URI("ws://127.0.0.1:" + server.getPort())) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String text) { answers.add(text); }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception ex) { }
        };
        // connectBlocking gives false if the handshake hasn't completed within 5 s, and the
        // assertion then stops the test before anything is sent.
        assertTrue("the kitchen screen's server listens", pos.connectBlocking(5, TimeUnit.SECONDS));
        pos.send(HioScreenSecureSocketServer.toJson(message));

        // poll gives null after 10 s without an answer, so a silent server makes the test fail
        // here instead of hanging.
        HioScreenProtocol.BaseMessage ack = HioScreenSecureSocketServer.fromJson(answers.poll(10, TimeUnit.SECONDS));
        assertEquals(HioScreenProtocol.MessageType.ACK, ack.getType());
        // The acknowledgement carries the same version as the message it answers.
        assertEquals(message.getVersion(), ack.getVersion());
        Hsc__ScreenOrderHeader received = shown.poll(10, TimeUnit.SECONDS);
        assertEquals(order.getSaleId(), received.getSaleId());
        // The order must also be held in the controller's list, not only reported to the listener.
        assertTrue(controller.getOrderList().stream().anyMatch(o -> o.getSaleId().equals(order.getSaleId())));
        pos.closeBlocking();
        server.stop();
        HioScreenLiveRepository.getInstance().setServer(null);
    }
}
