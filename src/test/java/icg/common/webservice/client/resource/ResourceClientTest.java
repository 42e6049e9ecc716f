/*
 * Runs a loopback HTTP server that records the method, path and body of each request, answers with
 * a fixed reply, and notes each client's port. Tests call the resource clients against it and
 * check the form POST they send and how the reply comes back. The status field switches the server
 * to errors, which the client turns into WsServerException. One recorded port over several calls
 * shows that a single connection served all of them.
 */
package icg.common.webservice.client.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import icg.common.webservice.exceptions.WsServerException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.webservice.central.client.resources.IngredientsResourceClient;
import icg.webservice.hub.client.resources.SalesOnHoldResourceClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A central server call goes as a form POST to root/resource/action; an error reply becomes WsServerException. */
public class ResourceClientTest {

    private HttpServer server;
    private URI root;
    /**
     * Written on the server's handler thread and read by the test thread, hence volatile.
     */
    private volatile String request;
    /**
     * 200 makes the server send the fixed usage reply; any other value sends an error body with
     * that status.
     */
    private volatile int status = 200;
    /**
     * The remote port of each request; the set is concurrent because the handler writes to it from
     * the server's thread.
     */
    private final Set<Integer> clientPorts = ConcurrentHashMap.newKeySet();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into root below; backlog 0
        // keeps the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            clientPorts.add(exchange.getRemoteAddress().getPort());
            request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + read(exchange.getRequestBody());
            // The reply length is passed to sendResponseHeaders, so the client can read the body
            // to its end.
            byte[] reply = (status == 200 ? "<usage/>" : "database down").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        root = WebserviceUtils.getRootURI("localhost", server.getAddress().getPort(), false, "ws");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void postsFormAndReturnsReply() throws Exception {
        // The space in t 1 travels form-encoded as '+'; the trailing 5 does not show up in the
        // body.
        ServiceResponseStream reply = IngredientsResourceClient.getIngredientUsage(root, "t 1", 42, 5);
        assertEquals("POST /ws/ingredients/getIngredientUsage terminalId=t+1&productSizeId=42", request);
        assertEquals("<usage/>", read(reply.getServiceStream()));
        // The caller closes the reply stream it was given.
        reply.close();

        // From here on the server answers 500 with database down, which must surface as a
        // WsServerException whose second parameter is that body.
        status = 500;
        try {
            IngredientsResourceClient.getIngredientUsage(root, "t1", 7, 5);
            fail();
        } catch (WsServerException e) {
            assertEquals("ResponseServerError", e.getMessageId());
            assertEquals("database down", e.getParams()[1]);
        }
    }

    @Test
    public void callsWithoutAReplyCloseItSoTheConnectionIsReused() throws Exception {
        SalesOnHoldResourceClient.isServiceActive(root, 5);
        Thread.sleep(100);
        SalesOnHoldResourceClient.setSalesOnHold(root, "t1", 1, 2, "<documents/>", 5);
        Thread.sleep(100);
        SalesOnHoldResourceClient.deleteSales(root, "t1", 1, "<headers/>", true, 5);
        Thread.sleep(100);
        SalesOnHoldResourceClient.unlockTable(root, "t1", 1, 3, 4, 5);
        Thread.sleep(100);
        SalesOnHoldResourceClient.deletePosLocks(root, "t1", 1, 2, 5);
        assertEquals("POST /ws/salesOnHold/deletePosLocks terminalId=t1&shopId=1&posId=2", request);
        // A single client port across five calls means each call released its connection for the
        // next one to reuse.
        assertEquals(1, clientPorts.size());
    }

    /**
     * Reads the stream to its end and decodes it as UTF-8; the server uses it for request bodies
     * and the tests use it for replies.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
