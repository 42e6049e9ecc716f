/*
 * Performs one HTTP exchange with the ERP central server. It builds the URL from a base path, the
 * path keys and URL-encoded query parameters, then makes up to a fixed number of attempts. Each
 * attempt opens a fresh connection, sets timeouts, headers and an optional gzip body, and maps the
 * status to a stream, null or an exception. Only I/O failures other than time-outs lead to another
 * attempt. Every failure surfaces as WsServerException or WsConnectionException.
 */
package icg.common.webservice.client.resource;

import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * REST client of the ERP central server: a call goes to basePath/key1/key2/…?urlParams with a JSON
 * body (POST) or none (GET); the reply's body is handed back as a stream (200), null (204), or its
 * text is the message of a WsServerException.
 */
public class ErpCentralResourceClient {
    /**
     * The number of attempts when retryWhenError is set. With the one-second pauses between
     * attempts, an unreachable server can cost five connect time-outs plus four seconds.
     */
    private static final int NUMBER_OF_RETRIES = 5;
    /**
     * In seconds, multiplied by 1000 for setConnectTimeout; the read time-out comes from the
     * caller instead.
     */
    private static final int CONNECTION_TIMEOUT = 5;

    /**
     * timeoutSeconds bounds the read; useGZipCompression sends the body gzipped and accepts a gzipped
     * reply, useSynCompression accepts a deflated one; user and password, when given, go as basic
     * authentication; retryWhenError tries up to five times while the server can't be reached;
     * contentType defaults to application/json, charsetName to UTF-8.
     */
    public static ServiceResponseStream loadResource(String basePath, List<String> resourceKeys, Map<String, String> urlParams, String content,
            int timeoutSeconds, boolean isPost, boolean useGZipCompression, boolean useSynCompression, String user, String password,
            boolean retryWhenError, String contentType, String charsetName) throws WsServerException, WsConnectionException {
        String charset = charsetName == null ? "UTF-8" : charsetName;
        // Used only as the detail of failures: it is the last key, so ["sales", "upload"] gives
        // "upload", and with no keys it is the base path.
        String resourceKey = resourceKeys == null || resourceKeys.isEmpty() ? basePath : resourceKeys.get(resourceKeys.size() - 1);
        try {
            StringBuilder url = new StringBuilder(basePath.replaceAll("/+$", ""));
            if (resourceKeys != null)
                for (String key : resourceKeys)
                    url.append('/').append(key);
            if (urlParams != null && !urlParams.isEmpty()) {
                // The first parameter is introduced by '?' and later ones by '&'. A null key or
                // value makes URLEncoder throw, which ends in NetworkUnreachable.
                char separator = '?';
                for (Map.Entry<String, String> param : urlParams.entrySet()) {
                    url.append(separator).append(URLEncoder.encode(param.getKey(), charset)).append('=').append(URLEncoder.encode(param.getValue(), charset));
                    separator = '&';
                }
            }
            URL requestedUrl = new URL(url.toString());
            int tries = retryWhenError ? NUMBER_OF_RETRIES : 1;
            for (int retry = 1; retry <= tries; retry++) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) requestedUrl.openConnection();
                    connection.setConnectTimeout(CONNECTION_TIMEOUT * 1000);
                    connection.setReadTimeout(timeoutSeconds * 1000);
                    connection.setRequestMethod(isPost ? "POST" : "GET");
                    connection.setRequestProperty("Content-Type", (contentType == null ? "application/json" : contentType) + "; charset=" + charset);
                    // gzip wins when both flags are set; the reply is decoded below by its
                    // declared Content-Encoding, not by these flags.
                    if (useGZipCompression || useSynCompression)
                        connection.setRequestProperty("Accept-Encoding", useGZipCompression ? "gzip" : "deflate");
                    // A null password is sent as empty, so the header encodes "user:" in the
                    // request charset.
                    if (user != null)
                        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + (password == null ? "" : password)).getBytes(charset)));
                    connection.setUseCaches(false);
                    if (isPost && content != null) {
                        byte[] body = content.getBytes(charset);
                        // Only the request body is compressed, and the zip stream is closed before
                        // toByteArray so that the gzip trailer is written.
                        if (useGZipCompression) {
                            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                            try (GZIPOutputStream zip = new GZIPOutputStream(zipped)) {
                                zip.write(body);
                            }
                            body = zipped.toByteArray();
                            connection.setRequestProperty("Content-Encoding", "gzip");
                        }
                        connection.setDoOutput(true);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body);
                        }
                    }
                    // Sends the request and waits for the reply; a wait longer than timeoutSeconds
                    // raises SocketTimeoutException, which is not retried.
                    int status = connection.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        InputStream stream = connection.getInputStream();
                        // The stream is wrapped according to the encoding the server declared; any
                        // other encoding, or none, is passed through raw.
                        String encoding = connection.getContentEncoding();
                        if ("gzip".equalsIgnoreCase(encoding))
                            stream = new GZIPInputStream(stream);
                        else if ("deflate".equalsIgnoreCase(encoding))
                            stream = new InflaterInputStream(stream);
                        // The caller reads the returned stream and closes it.
                        return new ServiceResponseStream(stream);
                    }
                    if (status == HttpURLConnection.HTTP_NO_CONTENT)
                        return null;
                    InputStream error = connection.getErrorStream();
                    // The error body, when present, becomes the exception detail; when absent, the
                    // detail is an empty string.
                    String message = error == null ? "" : new String(error.readAllBytes(), charset);
                    // This is not an IOException, so it leaves the retry loop and is rethrown
                    // unchanged by the outer catch.
                    throw new WsServerException("ResponseServerError", new String[]{Integer.toString(status), " "}, message);
                } catch (SocketTimeoutException e) {
                    throw new WsServerException("ConnectionTimeout", null, resourceKey);
                } catch (IOException e) {
                    if (retry < tries)
                        Thread.sleep(1000);
                }
            }
            // Reached only when every attempt ended in an I/O failure other than a time-out.
            throw new WsConnectionException("NetworkUnreachable", null, resourceKey);
        } catch (WsServerException | WsConnectionException e) {
            throw e;
        } catch (MalformedURLException e) {
            // Raised by new URL for a malformed address, before any attempt is made.
            throw new WsConnectionException("MalformedURL", null, resourceKey);
        } catch (Exception e) {
            throw new WsConnectionException("NetworkUnreachable", null, resourceKey);
        }
    }
}
