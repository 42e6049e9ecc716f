package standin.setup;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the licence and setup server, which can't be had: listens on loopback and refuses
 * every call (HTTP 403, "Licence refused"), so no POS is initialised or validated through it.
 * Point the program at it with -Dicg.cloudlicense=127.0.0.1:PORT.
 * Run alone: java standin.setup.StandInLicenceServer PORT
 */
public class StandInLicenceServer implements AutoCloseable {
    private final HttpServer server;

    public StandInLicenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = "Licence refused".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(403, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address to give icg.cloudlicense. */
    public String getAddress() {
        return InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new StandInLicenceServer(Integer.parseInt(args[0]));
    }
}
