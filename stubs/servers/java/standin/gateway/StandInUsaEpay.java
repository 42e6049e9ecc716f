/*
 * Takes SOAP requests over plain HTTP on loopback only, and keeps transactions, refunds and cards
 * on file in memory, where they are lost on close; the real gateway is reached over HTTPS. In this
 * stub no card issuer decides the result. The Luhn check, the expiry and a card ending in 0002
 * settle approval, and the AVS and card code results compare only with cards registered through
 * card. The authorization code is derived from the reference number's hash, and the batch number
 * stays at 1 because nothing increments it.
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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Stand-in for the USAePay SOAP gateway (urn:usaepay), on loopback. It checks the source key of
 * the security token, validates the card (Luhn check, expiry, amount), approves or declines, and
 * keeps a ledger of transactions by reference number so they can be voided or refunded.
 * Operations: runTransaction (Command sale/authonly/credit), runSale, runCredit, voidTransaction,
 * refundTransaction. A wrong source key or unknown reference number answers a SOAP Fault. The AVS
 * (street and zip) and card code results compare what a sale sends with the card on file given by
 * {@link #card}; a card not on file gets no AVS or card code match. Transactions go into the open
 * batch, numbered from a counter.
 * Run alone: java standin.gateway.StandInUsaEpay PORT SOURCEKEY
 */
public class StandInUsaEpay implements AutoCloseable {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** One ledger entry. */
    public static class Txn {
        public final String command, cardNumber;
        public final double amount;
        public volatile double refunded;
        public volatile boolean voided;
        Txn(String command, String cardNumber, double amount) {
            this.command = command;
            this.cardNumber = cardNumber;
            this.amount = amount;
        }
    }

    private final HttpServer server;
    private final String sourceKey;
    private final AtomicInteger refNum = new AtomicInteger(3000000);
    private final Map<String, Txn> ledger = new ConcurrentHashMap<>();
    private final AtomicInteger batch = new AtomicInteger(1);
    private final Map<String, String[]> onFile = new ConcurrentHashMap<>();

    public StandInUsaEpay(int port, String sourceKey) throws IOException {
        this.sourceKey = sourceKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/soap/gate/";
    }

    public Txn getTransaction(String refNum) { return ledger.get(refNum); }

    /** Puts a card on file with its billing street, zip and card code. */
    public StandInUsaEpay card(String number, String street, String zip, String cardCode) {
        onFile.put(number, new String[]{street, zip, cardCode});
        return this;
    }

    @Override
    public void close() { server.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            if (!"POST".equals(ex.getRequestMethod())) throw new Fault("Client", "POST expected");
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element op = child(child(f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement(), "Body"), null);
            if (op == null) throw new Fault("Client", "Empty body");
            Element token = child(op, "Token");
            if (token == null || !sourceKey.equals(text(token, "SourceKey"))) throw new Fault("Client", "21: Specified source key not found.");
            String name = op.getLocalName();
            String result;
            switch (name) {
                case "runTransaction": {
                    Element params = child(op, "Params");
                    result = response(run(text(params, "Command").toLowerCase(), params));
                    break;
                }
                case "runSale": result = response(run("sale", child(op, "Params"))); break;
                case "runCredit": result = response(run("credit", child(op, "Params"))); break;
                case "voidTransaction": result = "<return>" + voidTransaction(text(op, "RefNum")) + "</return>"; break;
                case "refundTransaction": result = response(refund(text(op, "RefNum"), number(text(op, "Amount")))); break;
                default: throw new Fault("Client", "Unknown operation " + name);
            }
            body = "<ns1:" + name + "Response xmlns:ns1=\"urn:usaepay\">" + result + "</ns1:" + name + "Response>";
        } catch (Fault fault) {
            status = 500;
            body = "<SOAP-ENV:Fault><faultcode>SOAP-ENV:" + fault.code + "</faultcode><faultstring>" + esc(fault.getMessage()) + "</faultstring></SOAP-ENV:Fault>";
        } catch (Exception e) {
            status = 500;
            body = "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>" + esc(String.valueOf(e.getMessage())) + "</faultstring></SOAP-ENV:Fault>";
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + ENV + "\"><SOAP-ENV:Body>"
                + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Map<String, String> run(String command, Element params) throws Fault {
        if (params == null) throw new Fault("Client", "Params missing");
        Element card = child(params, "CreditCardData");
        Element details = child(params, "Details");
        double amount = number(details == null ? "" : text(details, "Amount"));
        Map<String, String> r = base();
        if (!command.equals("sale") && !command.equals("authonly") && !command.equals("credit"))
            return error(r, "Unsupported command " + command, "0");
        String number = card == null ? "" : text(card, "CardNumber").replace(" ", "");
        if (amount <= 0) return error(r, "Invalid amount", "43");
        if (!luhn(number)) return error(r, "Invalid Card Number", "10");
        String exp = text(card, "CardExpiration");
        if (!exp.matches("\\d{4}|\\d{6}") || !notExpired(Integer.parseInt(exp.substring(2)), Integer.parseInt(exp.substring(0, 2)))) return error(r, "Card Expired", "11");
        // Like a test processor: a card ending in 0002 is declined.
        if (number.endsWith("0002")) {
            r.put("Result", "Declined"); r.put("ResultCode", "D"); r.put("Error", "Card Declined"); r.put("ErrorCode", "10127");
            return r;
        }
        String ref = String.valueOf(refNum.incrementAndGet());
        ledger.put(ref, new Txn(command, number, amount));
        r.put("Result", "Approved"); r.put("ResultCode", "A"); r.put("Status", "Pending"); r.put("StatusCode", "P");
        r.put("RefNum", ref); r.put("BatchNum", String.valueOf(batch.get())); r.put("AuthAmount", String.format(java.util.Locale.ROOT, "%.2f", amount));
        r.put("AuthCode", command.equals("credit") ? "" : String.format("%06d", Math.floorMod(ref.hashCode(), 1000000)));
        String[] file = onFile.get(number);
        String street = text(card, "AvsStreet"), zip = text(card, "AvsZip"), code = text(card, "CardCode");
        if (street.isEmpty() && zip.isEmpty()) {
            r.put("AvsResult", "No AVS response (Typically no AVS data sent or swiped transaction)"); r.put("AvsResultCode", "");
        } else {
            boolean s = file != null && file[0].equalsIgnoreCase(street), z = file != null && file[1].equals(zip);
            r.put("AvsResult", "Address: " + (s ? "Match" : "No Match") + " & 5 Digit Zip: " + (z ? "Match" : "No Match"));
            r.put("AvsResultCode", (s ? "Y" : "N") + (z ? "Y" : "N") + (s && z ? "Y" : "N"));
        }
        boolean cvv = file != null && file[2].equals(code);
        r.put("CardCodeResult", code.isEmpty() ? "Not Processed" : cvv ? "Match" : "No Match");
        r.put("CardCodeResultCode", code.isEmpty() ? "P" : cvv ? "M" : "N");
        return r;
    }

    private boolean voidTransaction(String ref) throws Fault {
        Txn t = ledger.get(ref);
        if (t == null) throw new Fault("Client", "Transaction not found");
        if (t.voided) return false;
        t.voided = true;
        return true;
    }

    private Map<String, String> refund(String ref, double amount) throws Fault {
        Txn t = ledger.get(ref);
        if (t == null) throw new Fault("Client", "Transaction not found");
        Map<String, String> r = base();
        if (t.voided || !t.command.equals("sale")) return error(r, "Transaction cannot be refunded", "0");
        double left = t.amount - t.refunded;
        if (amount == 0) amount = left;
        if (amount <= 0 || amount > left + 0.005) return error(r, "Refund amount exceeds original amount", "0");
        t.refunded += amount;
        String newRef = String.valueOf(refNum.incrementAndGet());
        ledger.put(newRef, new Txn("credit", t.cardNumber, amount));
        r.put("Result", "Approved"); r.put("ResultCode", "A"); r.put("RefNum", newRef);
        r.put("AuthAmount", String.format(java.util.Locale.ROOT, "%.2f", amount));
        return r;
    }

    private static Map<String, String> base() {
        Map<String, String> r = new LinkedHashMap<>();
        for (String k : new String[] {"AuthCode", "AvsResult", "AvsResultCode", "BatchNum", "CardCodeResult", "CardCodeResultCode",
                "Error", "ErrorCode", "RefNum", "Result", "ResultCode", "Status", "StatusCode"}) r.put(k, "");
        r.put("ErrorCode", "0");
        return r;
    }

    private static Map<String, String> error(Map<String, String> r, String error, String code) {
        r.put("Result", "Error"); r.put("ResultCode", "E"); r.put("Error", error); r.put("ErrorCode", code);
        return r;
    }

    private static String response(Map<String, String> r) {
        StringBuilder sb = new StringBuilder("<return>");
        r.forEach((k, v) -> sb.append('<').append(k).append('>').append(esc(v)).append("</").append(k).append('>'));
        return sb.append("</return>").toString();
    }

    private static class Fault extends Exception {
        final String code;
        Fault(String code, String message) { super(message); this.code = code; }
    }

    public static void main(String[] args) throws Exception {
        StandInUsaEpay s = new StandInUsaEpay(Integer.parseInt(args[0]), args[1]);
        System.out.println("USAePay stand-in at " + s.getUrl());
        Thread.currentThread().join();
    }
}
