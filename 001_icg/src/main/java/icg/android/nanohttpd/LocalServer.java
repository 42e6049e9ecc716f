/*
 * Runs an embedded NanoHTTPD server. The last two segments of each request path are read as a
 * resource and an action. The resource picks NetServerProxy (salesOnHold, timeClock) or
 * DoorControlProxy (doorControl). The action names a public method of that object, found by
 * reflection and invoked with no arguments or with the request parameters. start, stop, isAlive
 * and getPort synchronize on the instance and share the single server field.
 */
package icg.android.nanohttpd;

import com.google.inject.Inject;

import fi.iki.elonen.NanoHTTPD;

import icg.android.database.models.doorControl.DoorControlProxy;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.saleOnHold.NetServerProxy;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The HTTP front of the POS that is the hub (net server): receives the hub clients' POSTs
 * (root/salesOnHold/action, root/timeClock/action, root/doorControl/action, form fields) and hands
 * each to the method of NetServerProxy (or DoorControlProxy) named as the action. The reply is
 * the method's text (200), no content when it gives none (204), and a server error (500) with the
 * message when it throws.
 */
public class LocalServer {

    private final NetServerProxy netServerProxy;
    private final DoorControlProxy doorControlProxy;
    private final IConfiguration configuration;
    /**
     * Null while stopped: start creates it and stop clears it, so it also marks whether the server
     * is running.
     */
    private NanoHTTPD server;

    @Inject
    public LocalServer(NetServerProxy netServerProxy, DoorControlProxy doorControlProxy, IConfiguration configuration) {
        this.netServerProxy = netServerProxy;
        this.doorControlProxy = doorControlProxy;
        this.configuration = configuration;
    }

    /** Listens on the port of the hub's net server parameters. */
    public synchronized void start() throws IOException {
        start(configuration.getHubConfig().netServiceParams.getPort());
    }

    public synchronized void start(int port) throws IOException {
        // A second start while running keeps the existing server and ignores the new port.
        if (server != null)
            return;
        server = new NanoHTTPD(port) {
            @Override
            public Response serve(IHTTPSession session) {
                // Every request, whatever its path or method, goes through answer.
                return answer(session);
            }
        };
        // The second argument makes NanoHTTPD run its listening thread as a daemon thread.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    public synchronized void stop() {
        if (server != null)
            server.stop();
        // Cleared even when already null, so a later start always builds a fresh server.
        server = null;
    }

    public synchronized boolean isAlive() {
        return server != null && server.isAlive();
    }

    public synchronized int getPort() {
        // -1 while stopped.
        return server == null ? -1 : server.getListeningPort();
    }

    @SuppressWarnings("deprecation")
    private NanoHTTPD.Response answer(NanoHTTPD.IHTTPSession session) {
        // Trailing slashes are removed before splitting, so "/root/salesOnHold/hold/" gives "",
        // "root", "salesOnHold", "hold". Only the last two segments are used, so any prefix is
        // accepted.
        String[] segments = session.getUri().replaceAll("/+$", "").split("/");
        // An empty path or "/" leaves a single segment and is answered with 404 and the URI.
        if (segments.length < 2)
            return text(NanoHTTPD.Response.Status.NOT_FOUND, session.getUri());
        String resource = segments[segments.length - 2];
        String action = segments[segments.length - 1];
        try {
            // For a POST the body must be parsed before getParms is read, or fields sent in the
            // body would be missing from params; the file map passed in is discarded.
            if (NanoHTTPD.Method.POST.equals(session.getMethod()))
                session.parseBody(new HashMap<>());
            // Copied into a HashMap because find only accepts a single parameter whose type is
            // exactly HashMap.
            HashMap<String, String> params = new HashMap<>(session.getParms());
            Object target;
            if (resource.equals("salesOnHold") || resource.equals("timeClock"))
                target = netServerProxy;
            else if (resource.equals("doorControl"))
                target = doorControlProxy;
            else
                return text(NanoHTTPD.Response.Status.NOT_FOUND, resource);
            // Checked before the method lookup, so isServiceActive answers 200 with an empty body
            // for either proxy without calling anything.
            if (action.equals("isServiceActive"))
                return text(NanoHTTPD.Response.Status.OK, "");
            Method method = find(target, action);
            if (method == null)
                return text(NanoHTTPD.Response.Status.NOT_FOUND, resource + "/" + action);
            // A one-parameter method receives all request parameters in the one map.
            Object reply = method.getParameterCount() == 0 ? method.invoke(target) : method.invoke(target, params);
            // A method that returns null, or is void, yields 204 No Content.
            if (reply == null)
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NO_CONTENT, NanoHTTPD.MIME_PLAINTEXT, "");
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/xml; charset=utf-8", reply.toString());
        } catch (InvocationTargetException e) {
            // Reflection wraps the method's own exception. Unwrapping it sends the real error
            // text: the detailed message for a WsServerException, otherwise the cause's toString.
            Throwable cause = e.getCause();
            String message = cause instanceof WsServerException ? ((WsServerException) cause).getDetailedMessage() : String.valueOf(cause);
            return text(NanoHTTPD.Response.Status.INTERNAL_ERROR, message == null ? "" : message);
        } catch (Exception e) {
            // Other failures, such as body parsing or access errors, answer 500 with the
            // exception's message, or the text "null" when it has none.
            return text(NanoHTTPD.Response.Status.INTERNAL_ERROR, String.valueOf(e.getMessage()));
        }
    }

    /** The public method named as the action (the case aside): no arguments or the form fields. */
    private static Method find(Object target, String action) {
        // Only methods declared by the proxy's own class count, so inherited ones such as toString
        // are skipped. When several names match apart from case, or overloads match, the first one
        // getMethods yields is used.
        for (Method method : target.getClass().getMethods())
            if (method.getName().equalsIgnoreCase(action) && method.getDeclaringClass() == target.getClass()
                    && (method.getParameterCount() == 0 || (method.getParameterCount() == 1 && method.getParameterTypes()[0] == HashMap.class)))
                return method;
        return null;
    }

    private static NanoHTTPD.Response text(NanoHTTPD.Response.Status status, String body) {
        return NanoHTTPD.newFixedLengthResponse(status, "text/plain; charset=utf-8", body);
    }
}
