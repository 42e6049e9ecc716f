package standin.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for the ordering portal, on loopback. Its socket (the portal's push channel) takes the
 * POS connections, each introduced by "POS shopId posId"; {@link #push} sends an order's Document
 * XML to the connected POS of that shop ("ORDER n" and n characters) and keeps the POS's answer
 * ("ACCEPTED id" / "REFUSED id reason") as the order's state ({@link #state}).
 * Its HTTP front answers POST ROOT/frontRest/doFakePayment (form fields shopId, userId, amount,
 * currency, guid and the order flattened as header[…], lines[i][…]): the order is kept under its guid
 * and accepted (status 1) when its shop is given and the amount paid equals the sum of its lines'
 * subtotals, else refused (status 0, errorMessage). Run alone: java standin.portal.StandInOrderingPortal
 * SOCKETPORT HTTPPORT.
 */
public class StandInOrderingPortal implements AutoCloseable {

    private final ServerSocket pushSocket;
    private final HttpServer http;
    private final Map<Integer, List<Writer>> posByShop = new ConcurrentHashMap<>();
    private final Map<String, String> states = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> paidOrders = new ConcurrentHashMap<>();

    public StandInOrderingPortal(int socketPort, int httpPort) throws IOException {
        pushSocket = new ServerSocket(socketPort, 20, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptPos, "portal-push");
        acceptor.setDaemon(true);
        acceptor.start();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 20);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getSocketPort() {
        return pushSocket.getLocalPort();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    /** Whether a POS of this shop is connected. */
    public boolean isConnected(int shopId) {
        return !posByShop.getOrDefault(shopId, new ArrayList<>()).isEmpty();
    }

    /** Sends the order to the POS of its shop; false when none is connected. */
    public boolean push(int shopId, String orderId, String documentXml) throws IOException {
        List<Writer> writers = posByShop.get(shopId);
        if (writers == null || writers.isEmpty())
            return false;
        states.put(orderId, "PUSHED");
        Writer out = writers.get(0);
        synchronized (out) {
            out.write("ORDER " + documentXml.length() + "\n" + documentXml);
            out.flush();
        }
        return true;
    }

    /** PUSHED, ACCEPTED, REFUSED (with the reason after it) or null for an unknown order; waits up to timeoutMillis while PUSHED. */
    public String state(String orderId, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while ("PUSHED".equals(states.get(orderId)) && System.currentTimeMillis() < end)
            Thread.sleep(20);
        return states.get(orderId);
    }

    /** The form fields of the order paid at the front under this guid, or null. */
    public Map<String, String> paidOrder(String guid) {
        return paidOrders.get(guid);
    }

    private void acceptPos() {
        while (!pushSocket.isClosed()) {
            try {
                Socket pos = pushSocket.accept();
                Thread t = new Thread(() -> servePos(pos), "portal-pos");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void servePos(Socket pos) {
        try (Socket s = pos) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            String hello = in.readLine();
            if (hello == null || !hello.startsWith("POS "))
                return;
            int shopId = Integer.parseInt(hello.split(" ")[1]);
            posByShop.computeIfAbsent(shopId, k -> new CopyOnWriteArrayList<>()).add(out);
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] parts = line.split(" ", 3);
                    if (parts.length >= 2 && (parts[0].equals("ACCEPTED") || parts[0].equals("REFUSED")))
                        states.put(parts[1], parts.length == 3 ? parts[0] + " " + parts[2] : parts[0]);
                }
            } finally {
                posByShop.get(shopId).remove(out);
            }
        } catch (IOException ignored) {
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String reply;
        int code = 200;
        if (exchange.getRequestURI().getPath().endsWith("/frontRest/doFakePayment")) {
            BigDecimal lines = BigDecimal.ZERO;
            for (Map.Entry<String, String> field : form.entrySet())
                if (field.getKey().matches("lines\\[\\d+]\\[subtotal]"))
                    lines = lines.add(new BigDecimal(field.getValue()));
            String error = "";
            if (form.getOrDefault("shopId", "0").equals("0"))
                error = "No shop";
            else if (lines.compareTo(new BigDecimal(form.getOrDefault("amount", "0"))) != 0)
                error = "Amount " + form.get("amount") + " does not match the order's lines " + lines.toPlainString();
            if (error.isEmpty())
                paidOrders.put(form.getOrDefault("guid", ""), form);
            reply = "<portalRestOrderResponse><status>" + (error.isEmpty() ? 1 : 0) + "</status><errorMessage>" + error
                    + "</errorMessage></portalRestOrderResponse>";
        } else {
            code = 404;
            reply = "Unknown call " + exchange.getRequestURI().getPath();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() throws IOException {
        pushSocket.close();
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StandInOrderingPortal portal = new StandInOrderingPortal(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        System.out.println("Ordering portal: socket " + portal.getSocketPort() + ", http " + portal.getHttpPort());
        Thread.currentThread().join();
    }
}
