/*
 * Puts a NanoHTTPD listener in front of the hub database. start makes sure a JDBC driver accepts
 * the URL, runs the bundled SQL script through a connection from the DataSource, and then starts
 * the listener, whose serve hands every request to answer. answer splits the path into resource
 * and action, reads the form, picks the shop and dispatches. start, stop and getPort share the
 * server field under the object's lock, which answer also takes.
 */
package icg.webservice.hub.server;

import fi.iki.elonen.NanoHTTPD;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.webservice.hub.server.entities.RequestParameters;
import icg.webservice.hub.server.models.SalesOnHoldInfoProvider;
import icg.webservice.hub.server.models.TimeClockInfoProvider;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The hub server's HTTP front: receives the hub client's POSTs (icg.webservice.hub.client:
 * root/salesOnHold/action and root/timeClock/action, form fields) and hands each to
 * SalesOnHoldInfoProvider or TimeClockInfoProvider on the hub's MariaDB database, which speaks
 * their MySQL. The shop is the form's shopId, else the hub's own. Replies: the provider's text
 * (200), nothing (204), the error's message (500); calls that no provider serves are not found.
 */
public class HubServer {

    private final String url;
    private final DataSource<Connection, Object> dataSource;
    private final int shopId;
    /**
     * Null until start finishes and again after stop.
     */
    private NanoHTTPD server;

    public HubServer(String url, String user, String password, int shopId) {
        this.url = url;
        this.dataSource = new DataSource<>(url, user, password);
        this.shopId = shopId;
    }

    /** Creates the hub tables that are missing (hub_database.sql), then listens on the port. */
    public synchronized void start(int port) throws IOException, ConnectionException, SQLException {
        // Calling start again while it is running does nothing, even with a different port.
        if (server != null)
            return;
        // The program's start deregisters every JDBC driver but H2's.
        try {
            // getDriver throws when no registered driver accepts the URL, and only then is
            // MariaDB's driver registered, so a restart does not add it a second time.
            DriverManager.getDriver(url);
        } catch (SQLException e) {
            DriverManager.registerDriver(new org.mariadb.jdbc.Driver());
        }
        // The script runs before the listener exists, so if a statement fails, server stays null
        // and start can be called again.
        Connection connection = dataSource.getConnection();
        try (InputStream in = HubServer.class.getResourceAsStream("hub_database.sql")) {
            // The script is loaded next to this class. Everything from -- to the end of the line
            // is dropped and the rest is split at every semicolon, so neither may appear inside a
            // string literal in the script. Blank pieces, such as the one after the last
            // semicolon, are skipped.
            for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("--[^\n]*", "").split(";"))
                if (!sql.isBlank())
                    connection.execute(sql).go();
        }
        server = new NanoHTTPD(port) {
            @Override
            public Response serve(IHTTPSession session) {
                return answer(session);
            }
        };
        // The second argument makes the listener threads daemons, so they do not keep the JVM
        // running.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    public synchronized void stop() {
        if (server != null)
            server.stop();
        server = null;
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getListeningPort();
    }

    /** One call at a time: the providers' transactions share the database session. */
    @SuppressWarnings("deprecation")
    private synchronized NanoHTTPD.Response answer(NanoHTTPD.IHTTPSession session) {
        // Trailing slashes are removed, then the last two segments name resource and action.
        // /root/salesOnHold/loadSales/ gives salesOnHold and loadSales, while / gives two empty
        // strings, which match no branch.
        String[] segments = session.getUri().replaceAll("/+$", "").split("/");
        String resource = segments.length < 2 ? "" : segments[segments.length - 2];
        String action = segments[segments.length - 1];
        try {
            // NanoHTTPD fills the form fields from a POST body only after parseBody; otherwise
            // getParms holds just the query string.
            if (NanoHTTPD.Method.POST.equals(session.getMethod()))
                session.parseBody(new HashMap<>());
            Map<String, String> form = session.getParms();
            RequestParameters request = new RequestParameters();
            request.setConnection(dataSource.getConnection());
            // A shopId in the form overrides the hub's own, and a non-numeric one throws
            // NumberFormatException, which is answered with 500.
            int shop = form.containsKey("shopId") ? number(form, "shopId") : shopId;
            String reply;
            if (resource.equals("salesOnHold"))
                reply = salesOnHold(new SalesOnHoldInfoProvider(request, shop), action, form);
            else if (resource.equals("timeClock") && action.equals("login"))
                reply = Integer.toString(new TimeClockInfoProvider(request, shop).login(number(form, "sellerId")));
            else if (resource.equals("timeClock") && action.equals("logout"))
                reply = new TimeClockInfoProvider(request, shop).logout(number(form, "sellerId"));
            else if (resource.equals("timeClock") && action.equals("getLoggedSellers"))
                reply = new TimeClockInfoProvider(request, shop).getLoggedSellers();
            else
                return text(NanoHTTPD.Response.Status.NOT_FOUND, resource + "/" + action);
            // setSalesOnHold, deleteSales, unlockTable and deletePosLocks always end here, with
            // 204 and an empty body.
            if (reply == null)
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NO_CONTENT, NanoHTTPD.MIME_PLAINTEXT, "");
            // The empty string from isServiceActive is not null, so it gets 200 rather than 204.
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/xml; charset=utf-8", reply);
        } catch (UnsupportedOperationException e) {
            // salesOnHold raises this for an unknown action, so the call answers 404 like an
            // unknown resource. One thrown from inside a provider is answered 404 too.
            return text(NanoHTTPD.Response.Status.NOT_FOUND, resource + "/" + action);
        } catch (WsServerException e) {
            return text(NanoHTTPD.Response.Status.INTERNAL_ERROR, String.valueOf(e.getDetailedMessage()));
        } catch (Exception e) {
            return text(NanoHTTPD.Response.Status.INTERNAL_ERROR, String.valueOf(e.getMessage()));
        }
    }

    /** The sales on hold call named by the action: its reply, or null for a call that gives none. */
    private static String salesOnHold(SalesOnHoldInfoProvider provider, String action, Map<String, String> form) throws Exception {
        switch (action) {
            case "isServiceActive":
                return "";
            case "loadSales":
                return provider.loadSales(form.get("xmlLockInfo"));
            case "getSaleHeaders":
                return provider.getSaleHeaders();
            case "getSaleGuidsOfPos":
                return provider.getSaleGuidsOfPos(number(form, "posId"));
            case "getSalesCountBySeller":
                return provider.getSalesCountBySeller();
            case "getRoomState":
                return provider.getRoomState(number(form, "roomId"));
            case "getTableState":
                return provider.getTableState(number(form, "roomId"), number(form, "tableId"));
            case "getSaleInfoByAlias":
                return provider.getSaleInfoByAlias(form.get("alias"));
            case "setSalesOnHold":
                provider.setSalesOnHold(form.get("xmlData"), number(form, "posId"));
                return null;
            case "deleteSales":
                // Only the text true, in any letter case, passes true; a missing field passes
                // false.
                provider.deleteSales(form.get("xmlData"), Boolean.parseBoolean(form.get("unlockTable")));
                return null;
            case "unlockTable":
                provider.unlockTable(number(form, "roomId"), number(form, "tableId"));
                return null;
            case "deletePosLocks":
                provider.deletePosLocks(number(form, "posId"));
                return null;
            default:
                throw new UnsupportedOperationException(action);
        }
    }

    private static int number(Map<String, String> form, String name) {
        // A missing field means parseInt(null), which throws NumberFormatException and so leads to
        // a 500 reply.
        return Integer.parseInt(form.get(name));
    }

    private static NanoHTTPD.Response text(NanoHTTPD.Response.Status status, String body) {
        return NanoHTTPD.newFixedLengthResponse(status, "text/plain; charset=utf-8", body);
    }
}
