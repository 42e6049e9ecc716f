package standin.gateway;

import static standin.gateway.Cards.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the BAC Credomatic authorizer (WCF SOAP 1.1, data contract
 * http://schemas.datacontract.org/2004/07/CSP.Authorizer.WCF), on loopback. Any operation is
 * accepted: its authentication header (UserName/Password) is checked, and its request data is
 * run by transactionType: SALE and REFUND check amount and card (track2 "PAN=YYMM…" or
 * accountNumber with expirationDate YYMM; Luhn and expiry) and answer responseCode 00 with
 * authorization, reference and trace numbers; VOID/REVERSE and ADJUST find the transaction by
 * referenceNumber; BATCH_INQUIRY/BATCH_SETTLEMENT total the open batch in cents (settlement closes
 * it); ECHO_TEST answers 00. Bad credentials answer a SOAP Fault.
 * Run alone: java standin.gateway.StandInBacCredomatic PORT USER PASSWORD
 */
public class StandInBacCredomatic implements AutoCloseable {
    private static final String CONTRACT = "http://schemas.datacontract.org/2004/07/CSP.Authorizer.WCF";

    /** One transaction of the open batch. */
    public static class Txn {
        public final boolean refund;
        public final double amount, tax;
        public volatile double tip;
        public volatile boolean voided;
        Txn(boolean refund, double amount, double tax, double tip) {
            this.refund = refund;
            this.amount = amount;
            this.tax = tax;
            this.tip = tip;
        }
    }

    private final HttpServer server;
    private final String user, password;
    private final AtomicLong counter = new AtomicLong(1);
    private final Map<String, Txn> batch = new ConcurrentHashMap<>();

    public StandInBacCredomatic(int port, String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/Authorizer.svc";
    }

    public Txn getTransaction(String referenceNumber) { return batch.get(referenceNumber); }

    @Override
    public void close() { server.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element op = child(child(f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement(), "Body"), null);
            if (op == null) throw new IllegalArgumentException("Empty body");
            Element header = withChild(op, "UserName"), data = withChild(op, "transactionType");
            if (header == null || !user.equals(text(header, "UserName")) || !password.equals(text(header, "Password")))
                throw new SecurityException("Authentication failed");
            if (data == null) throw new IllegalArgumentException("Request data missing");
            String name = op.getLocalName(), ns = op.getNamespaceURI() == null ? "" : op.getNamespaceURI();
            StringBuilder sb = new StringBuilder("<").append(name).append("Response xmlns=\"").append(ns).append("\"><").append(name)
                    .append("Result xmlns:a=\"").append(CONTRACT).append("\">");
            run(data).forEach((k, v) -> sb.append("<a:").append(k).append('>').append(esc(v)).append("</a:").append(k).append('>'));
            body = sb.append("</").append(name).append("Result></").append(name).append("Response>").toString();
        } catch (Exception e) {
            status = 500;
            body = "<s:Fault><faultcode>s:" + (e instanceof SecurityException ? "Client" : "Server") + "</faultcode><faultstring>"
                    + esc(String.valueOf(e.getMessage())) + "</faultstring></s:Fault>";
        }
        byte[] out = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + body + "</s:Body></s:Envelope>")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Map<String, String> run(Element d) {
        Map<String, String> r = new LinkedHashMap<>();
        String type = text(d, "transactionType");
        LocalDateTime now = LocalDateTime.now();
        r.put("hostDate", now.format(DateTimeFormatter.ofPattern("MMdd")));
        r.put("hostTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        r.put("systemTraceNumber", text(d, "systemTraceNumber"));
        switch (type) {
            case "ECHO_TEST":
                return answer(r, "00", "APPROVED");
            case "SALE":
            case "REFUND": {
                double amount = number(text(d, "totalAmount"));
                if (amount <= 0) return answer(r, "13", "INVALID AMOUNT");
                String track2 = text(d, "track2"), pan, exp;
                if (!track2.isEmpty() && track2.contains("=")) {
                    pan = track2.substring(0, track2.indexOf('=')).replaceAll("\\D", "");
                    exp = track2.substring(track2.indexOf('=') + 1).replaceAll("\\D", "");
                    exp = exp.length() >= 4 ? exp.substring(0, 4) : "";
                } else {
                    pan = text(d, "accountNumber");
                    exp = String.format("%04d", (int) number(text(d, "expirationDate")));
                }
                if (!luhn(pan)) return answer(r, "14", "INVALID CARD NUMBER");
                if (!exp.matches("\\d{4}") || !notExpired(Integer.parseInt(exp.substring(0, 2)), Integer.parseInt(exp.substring(2)))) return answer(r, "54", "EXPIRED CARD");
                // A card number ending in 0002 is always declined with code 05 in this stub,
                // whereas the real authorizer's approvals and declines come from the card's issuer
                // and not from the digits of the number.
                if (pan.endsWith("0002")) return answer(r, "05", "DECLINED");
                String ref = String.format("%012d", counter.incrementAndGet());
                batch.put(ref, new Txn(type.equals("REFUND"), amount, number(text(d, "taxAmount")), number(text(d, "tipAmount"))));
                r.put("referenceNumber", ref);
                // The authorization number is computed here from the reference number (reference ×
                // 7919 mod 1,000,000, so reference 000000000002 gives 015838), whereas the real
                // authorizer returns the code the card's issuer grants.
                r.put("authorizationNumber", String.format("%06d", Long.parseLong(ref) * 7919 % 1000000));
                r.put("maskedCard", pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4));
                r.put("invoice", text(d, "invoice"));
                return answer(r, "00", "APPROVED");
            }
            case "VOID":
            case "REVERSE":
            case "ADJUST": {
                Txn t = batch.get(text(d, "referenceNumber"));
                if (t == null || t.voided) return answer(r, "25", "UNABLE TO LOCATE RECORD");
                if (type.equals("ADJUST")) t.tip = number(text(d, "tipAmount"));
                else t.voided = true;
                r.put("referenceNumber", text(d, "referenceNumber"));
                return answer(r, "00", "APPROVED");
            }
            case "BATCH_INQUIRY":
            case "BATCH_SETTLEMENT": {
                long sales = 0, refunds = 0, tax = 0, tip = 0;
                int nSales = 0, nRefunds = 0;
                for (Iterator<Txn> it = batch.values().iterator(); it.hasNext(); ) {
                    Txn t = it.next();
                    if (!t.voided && t.refund) { refunds += cents(t.amount); nRefunds++; }
                    else if (!t.voided) { sales += cents(t.amount); tax += cents(t.tax); tip += cents(t.tip); nSales++; }
                    if (type.equals("BATCH_SETTLEMENT")) it.remove();
                }
                r.put("salesAmount", String.valueOf(sales));
                r.put("salesTransactions", String.valueOf(nSales));
                r.put("refundsAmount", String.valueOf(refunds));
                r.put("refundsTransactions", String.valueOf(nRefunds));
                r.put("salesTax", String.valueOf(tax));
                r.put("salesTip", String.valueOf(tip));
                return answer(r, "00", "APPROVED");
            }
            default:
                return answer(r, "12", "INVALID TRANSACTION");
        }
    }

    private static Map<String, String> answer(Map<String, String> r, String code, String description) {
        r.put("responseCode", code);
        r.put("responseCodeDescription", description);
        return r;
    }

    private static long cents(double amount) { return Math.round(amount * 100); }

    /** First child element that has a child of the given name. */
    private static Element withChild(Node parent, String grandChild) {
        for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element && child(c, grandChild) != null) return (Element) c;
        return null;
    }

    public static void main(String[] args) throws Exception {
        StandInBacCredomatic s = new StandInBacCredomatic(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("BAC Credomatic stand-in at " + s.getUrl());
        Thread.currentThread().join();
    }
}
