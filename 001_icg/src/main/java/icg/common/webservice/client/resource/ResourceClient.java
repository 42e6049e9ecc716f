/*
 * Sends form-encoded POST requests, or plain GETs, and maps the HTTP status to a response stream,
 * null or an exception. loadResource builds the URL and form body, while downloadFile passes a
 * bare address; both go through call, which makes a single attempt with no retry. A shutdown hook
 * sets a flag that callers can poll through closeApp.
 */
package icg.common.webservice.client.resource;

import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Calls the central and hub servers: an HTTP POST of form fields to root/segment/segment…; the
 * reply (XML) comes back as a stream. 204 means no content (null). Any other status is the
 * server's error: its body is the detail, 408/504 count as a time-out.
 */
public class ResourceClient {

    /**
     * The connect time-out for every call; the read time-out comes from each caller, in seconds.
     */
    private static final int CONNECTION_TIMEOUT_MILLIS = 10000;

    /**
     * volatile because the shutdown-hook thread writes it while other threads read it.
     */
    private static volatile boolean isClosing = false;

    static {
        // The hook runs only when the JVM begins an orderly shutdown; after that, closeApp returns
        // true.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> isClosing = true));
    }

    /** Gives HTTPS connections the platform's own SSL socket factory again (the card-payment library installs its own). */
    public static void restoreDefaultSSL() {
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the program is closing, so no new call should start. */
    public static boolean closeApp() {
        return isClosing;
    }

    public static ServiceResponseStream loadResource(URI root, List<String> segments, List<? extends KeyValuePair> params, int timeoutSeconds)
            throws WsServerException, WsConnectionException {
        StringBuilder url = new StringBuilder(root.toString());
        String resourceKey = root.toString();
        for (String segment : segments) {
            if (url.charAt(url.length() - 1) != '/')
                url.append('/');
            url.append(segment);
            // Ends as the last segment, or as the root when there are no segments, and is used
            // only in error details.
            resourceKey = segment;
        }
        StringBuilder form = new StringBuilder();
        if (params != null)
            for (KeyValuePair<?> param : params) {
                // Pairs are joined with '&', both sides are UTF-8 encoded, and a null value is
                // sent as empty, so ("shop", null) gives "shop=".
                if (form.length() > 0)
                    form.append('&');
                form.append(encode(param.key)).append('=').append(encode(param.value == null ? "" : String.valueOf(param.value)));
            }
        // A null or empty params list still produces a POST with an empty body, because the byte
        // array passed is never null.
        return call(url.toString(), form.toString().getBytes(StandardCharsets.UTF_8), timeoutSeconds, resourceKey);
    }

    /** GET of a file (image, video) at a full address. */
    public static ServiceResponseStream downloadFile(String url, int timeoutSeconds) throws WsServerException, WsConnectionException {
        // A null body makes call skip the POST setup, leaving the connection's default GET method.
        return call(url, null, timeoutSeconds, url);
    }

    private static ServiceResponseStream call(String url, byte[] form, int timeoutSeconds, String resourceKey)
            throws WsServerException, WsConnectionException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECTION_TIMEOUT_MILLIS);
            connection.setReadTimeout(timeoutSeconds * 1000);
            connection.setUseCaches(false);
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Declares the exact byte count up front, so the body is streamed rather than
                // buffered by the connection.
                connection.setFixedLengthStreamingMode(form.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form);
                }
            }
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK)
                return new ServiceResponseStream(connection.getInputStream());
            if (status == HttpURLConnection.HTTP_NO_CONTENT)
                return null;
            // The error body is read before the status is checked so that it can serve as the
            // detail; a missing error stream gives "".
            String detail = read(connection.getErrorStream());
            // 408 and 504 are reported the same way as a socket time-out, without the body.
            if (status == HttpURLConnection.HTTP_CLIENT_TIMEOUT || status == HttpURLConnection.HTTP_GATEWAY_TIMEOUT)
                throw new WsServerException("ConnectionTimeout", null, resourceKey);
            // The status and the body fill the message's {0} and {1}, and the body is also the
            // detail.
            throw new WsServerException("ResponseServerError", new String[]{Integer.toString(status), detail}, detail);
        } catch (SocketTimeoutException e) {
            throw new WsServerException("ConnectionTimeout", null, resourceKey);
        } catch (MalformedURLException | IllegalArgumentException e) {
            throw new WsConnectionException("MalformedURL", null, resourceKey);
        } catch (IOException e) {
            throw new WsConnectionException("NetworkUnreachable", null, resourceKey + ": " + e.getMessage());
        }
    }

    /**
     * UTF-8 is always supported by the platform, so the checked exception is turned into an
     * unchecked one.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Closes the stream it is given, and returns "" for null, so callers need no check.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null)
            return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at end of stream.
            for (int n; (n = stream.read(chunk)) > 0; )
                buffer.write(chunk, 0, n);
            // Decodes the whole body as UTF-8, whatever charset the server declared.
            return buffer.toString("UTF-8");
        }
    }
}
