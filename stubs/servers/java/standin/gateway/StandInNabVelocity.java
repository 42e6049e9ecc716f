/*
 * Answers sign-on and authorize requests over plain HTTP on loopback only, and keeps sessions and
 * the ledger in memory, where they are lost on close; the real gateway is reached over HTTPS. In
 * this stub no card issuer decides approval. A card passes when its number passes the Luhn check,
 * its MMYY expiry has not passed and it does not end in 0002. The approval code and batch id come
 * from local counters, and the transaction and session ids are random UUIDs.
 */
package standin.gateway;

import static standin.gateway.Cards.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Stand-in for the NAB Velocity (CWS) REST gateway, on loopback. GET {root}/SvcInfo/token with
 * the identity token as Basic user signs on and answers a session token (a JSON string); POST
 * {root}/Txn/{serviceId} with the session token and an AuthorizeTransaction or
 * AuthorizeAndCaptureTransaction XML body checks the profiles, card (Luhn, expiry) and amount and
 * answers a BankcardTransactionResponsePro, kept in a ledger by transaction id; faults answer an
 * ErrorResponse with HTTP 400 (401 for a bad token).
 * Run alone: java standin.gateway.StandInNabVelocity PORT IDENTITYTOKEN
 */
public class StandInNabVelocity implements AutoCloseable {
    private static final String BANKCARD = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard";
    private static final String TXNS = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions";

    /** One ledger entry. */
    public static class Txn {
        public final String type, pan;
        public final double amount;
        public final boolean captured;
        Txn(String type, String pan, double amount, boolean captured) {
            this.type = type;
            this.pan = pan;
            this.amount = amount;
            this.captured = captured;
        }
    }

    private final HttpServer server;
    private final String identityToken;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final Map<String, Txn> ledger = new ConcurrentHashMap<>();
    private final AtomicInteger approval = new AtomicInteger(100000);
    private final AtomicInteger batch = new AtomicInteger(1);

    public StandInNabVelocity(int port, String identityToken) throws IOException {
        this.identityToken = identityToken;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/REST/2.0.18/", this::handle);
        server.start();
    }

    public String getRootUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/REST/2.0.18";
    }

    public Txn getTransaction(String transactionId) { return ledger.get(transactionId); }

    @Override
    public void close() { server.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/REST/2.0.18".length());
        String user = basicUser(ex.getRequestHeaders().getFirst("Authorization"));
        try {
            if ("GET".equals(ex.getRequestMethod()) && path.equals("/SvcInfo/token")) {
                if (!identityToken.equals(user)) throw new Fault(401, 5000, "Invalid identity token");
                String session = UUID.randomUUID().toString();
                sessions.add(session);
                send(ex, 200, "application/json", "\"" + session + "\"");
            } else if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/Txn/")) {
                if (user == null || !sessions.contains(user)) throw new Fault(401, 5000, "Session token not valid");
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                send(ex, 200, "application/xml", authorize(f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement()));
            } else {
                throw new Fault(404, 404, "No operation at " + path);
            }
        } catch (Fault fault) {
            send(ex, fault.status, "application/xml", "<ErrorResponse xmlns=\"http://schemas.ipcommerce.com/CWS/v2.0/Rest\"><ErrorId>"
                    + fault.id + "</ErrorId><Operation>" + esc(path) + "</Operation><Reason>" + esc(fault.getMessage()) + "</Reason></ErrorResponse>");
        } catch (Exception e) {
            send(ex, 400, "application/xml", "<ErrorResponse xmlns=\"http://schemas.ipcommerce.com/CWS/v2.0/Rest\"><ErrorId>5005</ErrorId><Reason>"
                    + esc(String.valueOf(e.getMessage())) + "</Reason></ErrorResponse>");
        }
    }

    private String authorize(Element root) throws Fault {
        String type = root.getLocalName();
        boolean capture = type.equals("AuthorizeAndCaptureTransaction");
        if (!capture && !type.equals("AuthorizeTransaction")) throw new Fault(400, 5005, "Unsupported request " + type);
        if (text(root, "ApplicationProfileId").isEmpty() || text(root, "MerchantProfileId").isEmpty())
            throw new Fault(400, 5005, "ApplicationProfileId and MerchantProfileId are required");
        Element txn = child(root, "Transaction");
        Element card = child(child(txn, "TenderData"), "CardData");
        Element data = child(txn, "TransactionData");
        double amount = number(text(data, "Amount"));
        if (amount <= 0) throw new Fault(400, 5005, "Amount must be greater than zero");
        String pan = text(card, "PAN"), exp = text(card, "Expire");
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
        // MMYY; like a test processor, a card ending in 0002 is declined.
        boolean approved = luhn(pan) && exp.matches("\\d{4}")
                && notExpired(Integer.parseInt(exp.substring(2)), Integer.parseInt(exp.substring(0, 2))) && !pan.endsWith("0002");
        StringBuilder sb = new StringBuilder("<BankcardTransactionResponsePro xmlns=\"").append(BANKCARD)
                .append("\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">");
        el(sb, TXNS, "Status", approved ? "Successful" : "Failure");
        el(sb, TXNS, "StatusCode", approved ? "000" : "051");
        el(sb, TXNS, "StatusMessage", approved ? "APPROVED" : "DECLINED");
        el(sb, TXNS, "TransactionId", id);
        el(sb, TXNS, "TransactionState", approved ? (capture ? "Captured" : "Authorized") : "Declined");
        el(sb, TXNS, "CaptureState", approved && capture ? "Captured" : "ReadyForCapture");
        el(sb, TXNS, "ServiceTransactionDateTime", null);
        el(sb, TXNS, "OriginatorTransactionId", String.valueOf(approval.get()));
        el(sb, BANKCARD, "Amount", String.format(Locale.ROOT, "%.2f", approved ? amount : 0));
        el(sb, BANKCARD, "CardType", text(card, "CardType"));
        el(sb, BANKCARD, "MaskedPAN", pan.length() < 10 ? "" : pan.substring(0, 6) + "XXXXXX" + pan.substring(pan.length() - 4));
        if (approved) {
            el(sb, BANKCARD, "ApprovalCode", String.valueOf(approval.incrementAndGet()));
            el(sb, BANKCARD, "BatchId", String.format("%04d", batch.get()));
            ledger.put(id, new Txn(type, pan, amount, capture));
        }
        return sb.append("</BankcardTransactionResponsePro>").toString();
    }

    private static void el(StringBuilder sb, String ns, String name, String value) {
        sb.append('<').append(name).append(" xmlns=\"").append(ns).append("\">");
        if (name.equals("ServiceTransactionDateTime"))
            sb.append("<Date>").append(OffsetDateTime.now().toLocalDate()).append("</Date><Time>").append(OffsetDateTime.now().toLocalTime().withNano(0))
              .append("</Time><TimeZone>").append(OffsetDateTime.now().getOffset()).append("</TimeZone>");
        else sb.append(esc(value));
        sb.append("</").append(name).append('>');
    }

    private static String basicUser(String header) {
        if (header == null || !header.startsWith("Basic ")) return null;
        String s = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = s.indexOf(':');
        return colon < 0 ? s : s.substring(0, colon);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static class Fault extends Exception {
        final int status, id;
        Fault(int status, int id, String message) { super(message); this.status = status; this.id = id; }
    }

    public static void main(String[] args) throws Exception {
        StandInNabVelocity s = new StandInNabVelocity(Integer.parseInt(args[0]), args[1]);
        System.out.println("NAB Velocity stand-in at " + s.getRootUrl());
        Thread.currentThread().join();
    }
}
