/*
 * Serves this in-memory device over HTTP: handle merges the body and query form fields (the query
 * is read second, so it wins on a clash) and runs execute under the object's lock, which it shares
 * with the synchronized test methods that read or change the float and operations. Operations go
 * from Q at startOperation to E at acknowledgeOperationId to F in finish, and startOperation
 * answers code 0 while any kept operation is not yet F, so only one runs at a time. insert adds
 * the pieces to the float and, for an executing operation that is not a cash out, finishes it once
 * totalIn reaches a positive amount. finish dispenses the change largest piece first, counts the
 * rest as not dispensed and queues the id as an unprinted report. For example, a payment of 1003
 * with a smallest piece of 5 rounds 200.6 to 201 pieces, so its amount becomes 1005 and its
 * rounding 2. A Refusal answers with its own code and any other runtime exception with -2, both
 * under HTTP 200.
 */
package standin.cashdro;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Stand-in for a CashDro cash machine, on loopback, speaking the protocol of
 * icg.webservice.external.client.facades.CashdroRemote: form posts to /{name}/index3.php with
 * operation, name and password, answered {"code": c, "data": d}. It keeps a float of coins and
 * notes (units of the currency's smallest part) and its operations: a payment (type 4) or a cash in
 * by amount (3) ends once enough is inserted and gives the change from the float; a cash out (2)
 * gives its amount when acknowledged; whatever the float can't give is "notdispensed". A payment
 * whose amount the smallest piece can't make is rounded to it ("rounding"). Money is inserted by
 * insert(...) or by the stand-in's own operation "insert" (operationId, pieces=comma list).
 * Run alone: java standin.cashdro.StandInCashdro PORT USER PASSWORD
 */
public class StandInCashdro implements AutoCloseable {

    /** One operation as the device keeps it. */
    public static class Operation {
        public final long id;
        public final int type;
        public final String posId;
        public long amount, totalIn, totalOut, notDispensed, rounding;
        public String state = "Q";
        public boolean imported;
        Operation(long id, int type, String posId, long amount) {
            this.id = id;
            this.type = type;
            this.posId = posId;
            this.amount = amount;
        }
    }

    private final HttpServer server;
    private final String user, password, isoCode;
    private final NavigableMap<Long, Integer> pieces = new TreeMap<>();
    private final Map<Long, Operation> operations = new LinkedHashMap<>();
    private final Map<Long, Boolean> reports = new LinkedHashMap<>();
    private long nextId = 1;

    /** A euro float: ten of each piece from 5 cents to 50 euros. */
    public StandInCashdro(int port, String user, String password) throws IOException {
        this(port, user, password, "EUR", 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000);
    }

    public StandInCashdro(int port, String user, String password, String isoCode, long... denominations) throws IOException {
        this.user = user;
        this.password = password;
        this.isoCode = isoCode;
        for (long piece : denominations)
            pieces.put(piece, 10);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized Operation getOperation(long id) {
        return operations.get(id);
    }

    /** How many of that piece the float holds. */
    public synchronized int count(long piece) {
        return pieces.getOrDefault(piece, 0);
    }

    public synchronized void setCount(long piece, int count) {
        pieces.put(piece, count);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** The operation the machine is executing (taking money), or null. */
    public synchronized Operation getRunningOperation() {
        for (Operation op : operations.values())
            if ("E".equals(op.state))
                return op;
        return null;
    }

    /** The customer puts these pieces into the machine for an executing operation. */
    public synchronized void insert(long operationId, long... inserted) {
        Operation op = operations.get(operationId);
        if (op == null || !"E".equals(op.state) || op.type == 2)
            throw new IllegalStateException("operation " + operationId + " takes no money");
        for (long piece : inserted) {
            pieces.merge(piece, 1, Integer::sum);
            op.totalIn += piece;
        }
        if (op.amount > 0 && op.totalIn >= op.amount)
            finish(op, op.totalIn - op.amount);
    }

    private void finish(Operation op, long toGive) {
        long given = dispense(toGive);
        op.totalOut += given;
        op.notDispensed += toGive - given;
        op.state = "F";
        reports.put(op.id, false);
    }

    /** Gives the largest pieces first; what the float can't make stays not given. */
    private long dispense(long amount) {
        long given = 0;
        for (Map.Entry<Long, Integer> entry : pieces.descendingMap().entrySet()) {
            long piece = entry.getKey();
            int count = entry.getValue();
            while (count > 0 && given + piece <= amount) {
                given += piece;
                count--;
            }
            entry.setValue(count);
        }
        return given;
    }

    private JsonElement execute(Map<String, String> form) {
        String operation = form.getOrDefault("operation", "");
        if (!user.equals(form.get("name")) || !password.equals(form.get("password")))
            throw new Refusal(-1, "Wrong user or password");
        switch (operation) {
            case "login":
                return JsonNull.INSTANCE;
            case "getCurrencies": {
                JsonArray list = new JsonArray();
                JsonObject currency = new JsonObject();
                currency.addProperty("isoCode", isoCode);
                currency.addProperty("name", isoCode);
                currency.addProperty("mainCurrency", true);
                list.add(currency);
                return list;
            }
            case "getPiecesCurrency": {
                if (!isoCode.equals(form.get("currencyId")))
                    throw new Refusal(-2, "Unknown currency " + form.get("currencyId"));
                long total = 0;
                for (Map.Entry<Long, Integer> entry : pieces.entrySet())
                    total += entry.getKey() * entry.getValue();
                return new JsonPrimitive(total);
            }
            case "getAlerts": {
                JsonArray alerts = new JsonArray();
                for (Map.Entry<Long, Integer> entry : pieces.entrySet())
                    if (entry.getValue() == 0)
                        alerts.add(entry.getKey());
                return alerts;
            }
            case "startOperation": {
                for (Operation running : operations.values())
                    if (!"F".equals(running.state))
                        throw new Refusal(0, "Operation " + running.id + " is running");
                String amountField = form.getOrDefault("amount", "");
                long amount = amountField.isEmpty() ? 0 : Long.parseLong(amountField);
                Operation op = new Operation(nextId++, Integer.parseInt(form.get("type")), form.get("posid"), amount);
                if (op.type == 4 && amount % pieces.firstKey() != 0) {
                    long smallest = pieces.firstKey();
                    long rounded = Math.round((double) amount / smallest) * smallest;
                    op.rounding = rounded - amount;
                    op.amount = rounded;
                }
                operations.put(op.id, op);
                return new JsonPrimitive(op.id);
            }
            case "acknowledgeOperationId": {
                Operation op = existing(form);
                if ("Q".equals(op.state)) {
                    op.state = "E";
                    if (op.type == 2)
                        finish(op, op.amount);
                }
                return JsonNull.INSTANCE;
            }
            case "askOperation": {
                Operation op = operations.get(Long.parseLong(form.get("operationId")));
                return op == null ? JsonNull.INSTANCE : toJson(op);
            }
            case "finishOperation": {
                Operation op = existing(form);
                if (!"F".equals(op.state))
                    finish(op, "2".equals(form.get("type")) ? op.totalIn : 0);
                return new JsonPrimitive(op.notDispensed > 0);
            }
            case "finishPosOperations":
            case "finishRunningBatch":
                for (Operation op : operations.values())
                    if (!"F".equals(op.state) && (operation.equals("finishRunningBatch") || op.posId != null && op.posId.equals(form.get("posid"))))
                        finish(op, op.totalIn);
                return JsonNull.INSTANCE;
            case "getStandaloneOperations": {
                JsonArray list = new JsonArray();
                for (Operation op : operations.values())
                    if ("F".equals(op.state) && !op.imported && ("1".equals(form.get("includeWeb")) || op.posId != null && op.posId.equals(form.get("posid"))))
                        list.add(toJson(op));
                return list;
            }
            case "setOperationImported":
                existing(form).imported = true;
                return JsonNull.INSTANCE;
            case "getPendingPrintReports": {
                JsonArray list = new JsonArray();
                for (Map.Entry<Long, Boolean> report : reports.entrySet())
                    if (!report.getValue() && ("1".equals(form.get("includeWeb")) || operations.get(report.getKey()).posId.equals(form.get("posid"))))
                        list.add(report.getKey());
                return list;
            }
            case "setReportPrinted":
                reports.put(Long.parseLong(form.get("reportId")), true);
                return JsonNull.INSTANCE;
            case "insert": {
                String[] list = form.get("pieces").split(",");
                long[] inserted = new long[list.length];
                for (int i = 0; i < list.length; i++)
                    inserted[i] = Long.parseLong(list[i].trim());
                insert(Long.parseLong(form.get("operationId")), inserted);
                return JsonNull.INSTANCE;
            }
            default:
                throw new Refusal(-2, "Unknown operation " + operation);
        }
    }

    private Operation existing(Map<String, String> form) {
        Operation op = operations.get(Long.parseLong(form.get("operationId")));
        if (op == null)
            throw new Refusal(-2, "Operation not found");
        return op;
    }

    private static JsonObject toJson(Operation op) {
        JsonObject json = new JsonObject();
        json.addProperty("operationId", op.id);
        json.addProperty("type", op.type);
        json.addProperty("state", op.state);
        json.addProperty("amount", op.amount);
        json.addProperty("totalin", op.totalIn);
        json.addProperty("totalout", op.totalOut);
        json.addProperty("notdispensed", op.notDispensed);
        json.addProperty("rounding", op.rounding);
        return json;
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        for (String text : new String[] { body, query == null ? "" : query })
            for (String pair : text.split("&"))
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
        JsonObject answer = new JsonObject();
        try {
            if (!ex.getRequestURI().getPath().endsWith("/index3.php"))
                throw new Refusal(-2, "Unknown resource " + ex.getRequestURI().getPath());
            JsonElement data;
            synchronized (this) {
                data = execute(form);
            }
            answer.addProperty("code", 1);
            answer.add("data", data);
        } catch (Refusal r) {
            answer.addProperty("code", r.code);
            answer.addProperty("data", r.getMessage());
        } catch (RuntimeException e) {
            answer.addProperty("code", -2);
            answer.addProperty("data", String.valueOf(e.getMessage()));
        }
        byte[] reply = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    private static class Refusal extends RuntimeException {
        final int code;
        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static void main(String[] args) throws Exception {
        StandInCashdro device = new StandInCashdro(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("CashDro stand-in on port " + device.getPort());
    }
}
