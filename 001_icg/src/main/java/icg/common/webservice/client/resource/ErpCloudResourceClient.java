/*
 * Sends XML requests over HttpURLConnection and returns the response stream, retrying connection
 * failures. The public overloads fill in defaults: a 180-second read timeout, retries on, and
 * either POST or GET with a chosen charset. All of them funnel into the private loadResource,
 * which builds the URL from a base path plus slash-joined keys. Error replies become
 * WsServerException, using a parsed ErrorInfo body when one is sent. Network failures become
 * WsConnectionException.
 */
package icg.common.webservice.client.resource;

import icg.common.webservice.ErpCloudErrorInfo;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.util.List;

import org.simpleframework.xml.core.Persister;

public class ErpCloudResourceClient {
    /**
     * Number of attempts when retryWhenError is true; otherwise exactly one attempt is made.
     */
    private static final int NUMBER_OF_RETRIES = 5;
    /**
     * Connect timeout in seconds, converted to milliseconds on each attempt.
     */
    private static final int CONNECTION_TIMEOUT = 5;
    /**
     * Read timeout in seconds for the overloads that take none.
     */
    private static final int READ_TIMEOUT = 180;

    /**
     * Adds a slash after the base and after every key, so base x with keys [a, b] gives x/a/b/,
     * with a trailing slash.
     */
    private static String getConnectionString(String basePath, List<String> resourceKeys) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(basePath + "/");
        for (String resourceKey : resourceKeys)
            buffer.append(resourceKey + "/");
        return buffer.toString();
    }


    public static ServiceResponseStream loadResource(URI basePath, List<String> resourceKeys, String postContent) throws WsServerException, WsConnectionException {
        return loadResource(basePath, resourceKeys, postContent, READ_TIMEOUT);
    }

    public static ServiceResponseStream loadResource(URI basePath, List<String> resourceKeys, String postContent, int readTimeout) throws WsServerException, WsConnectionException {
        return loadResource(basePath, resourceKeys, postContent, readTimeout, true);
    }

    /**
     * Always sends POST with UTF-8, because getMethod is false and charsetName is null.
     */
    public static ServiceResponseStream loadResource(URI basePath, List<String> resourceKeys, String postContent, int readTimeout, boolean retryWhenError) throws WsServerException, WsConnectionException {
        return loadResource(basePath.toString(), resourceKeys, postContent, readTimeout, retryWhenError, false, null);
    }

    /**
     * Sends GET to basePath as a complete URL with retries on. No body is written, so postContent
     * only sets the Content-Length value.
     */
    public static ServiceResponseStream loadResourceGET(String basePath, String postContent, int readTimeout, String charsetName) throws WsServerException, WsConnectionException {
        return loadResource(basePath, null, postContent, readTimeout, true, true, charsetName);
    }

    private static ServiceResponseStream loadResource(String basePath, List<String> resourceKeys, String postContent, int readTimeoutSeconds, boolean retryWhenError, boolean getMethod, String charsetName) throws WsServerException, WsConnectionException {
        HttpURLConnection urlConnection = null;
        URL requestedUrl;
        int retryNum = 0;
        String connectionString;
        String resourceKey;
        int contentLength;
        String charset;
        DataOutputStream out;
        byte[] content;
        int numberOfRetries;

        // resourceKey labels the thrown exceptions. It is the last key, or the whole base path
        // when there are no keys.
        if (resourceKeys == null || resourceKeys.isEmpty())
            resourceKey = basePath;
        else {
            resourceKey = resourceKeys.get(resourceKeys.size() - 1);
        }

        try {
            if (charsetName == null)
                charset = "UTF-8";
            else
                charset = charsetName;

            // A null key list uses basePath as is. An empty list still goes through
            // getConnectionString and gains a trailing slash.
            if (resourceKeys == null)
                requestedUrl = new URL(basePath);
            else {
                connectionString = getConnectionString(basePath, resourceKeys);
                requestedUrl = new URL(connectionString);
            }

            // retryNum counts from 1, so the loop makes at most numberOfRetries attempts.
            numberOfRetries = retryWhenError ? NUMBER_OF_RETRIES : 1;
            retryNum = 1;
            while (retryNum <= numberOfRetries) {
                try {
                    urlConnection = (HttpURLConnection) requestedUrl.openConnection();
                    urlConnection.setConnectTimeout(CONNECTION_TIMEOUT * 1000);
                    urlConnection.setReadTimeout(readTimeoutSeconds * 1000);
                    // Redirects are not followed, so a 3xx reply ends up in the error branch
                    // below.
                    urlConnection.setInstanceFollowRedirects(false);
                    if (getMethod)
                        urlConnection.setRequestMethod("GET");
                    else
                        urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/xml");
                    urlConnection.setRequestProperty("Accept", "application/xml");
                    urlConnection.setUseCaches(false);
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(!getMethod);

                    // The body is encoded again on every attempt; a null body sends Content-Length
                    // 0.
                    content = postContent == null ? new byte[0] : postContent.getBytes(charset);
                    contentLength = postContent == null ? 0 : content.length;

                    urlConnection.setRequestProperty("Content-Length", "" + contentLength);
                    urlConnection.setRequestProperty("charset", charset);


                    //send xml data to the webservice
                    if (!getMethod) {
                        // For POST, getOutputStream opens the connection and the body is sent, so
                        // the later connect call is ignored.
                        out = new DataOutputStream(urlConnection.getOutputStream());
                        try {
                            out.write(content);
                            out.flush();
                        } finally {
                            out.close();
                        }
                    }

                    urlConnection.connect();

                    // A 200 reply hands the open input stream to ServiceResponseStream without
                    // disconnecting. A 204 reply returns null, which callers must handle.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                        return new ServiceResponseStream(urlConnection.getInputStream());
                    else if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT)
                        return null;
                    else {
                        // throwServerErrorException never returns normally, so ResponseServerError
                        // carrying the status code is raised only when the server sent no error
                        // body.
                        if (urlConnection.getErrorStream() != null)
                            throwServerErrorException(urlConnection.getErrorStream());

                        throw new WsServerException("ResponseServerError", new String[]{Integer.toString(urlConnection.getResponseCode()), " "}, "");
                    }
                } catch (final SocketTimeoutException e) {
                    throw new WsServerException("ConnectionTimeout", null, resourceKey);
                } catch (IOException e) {
                    if (urlConnection != null)
                        urlConnection.disconnect();
                    //time between retries 1 second
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        // The interrupt flag is restored for the caller, and the loop stops
                        // instead of retrying.
                        Thread.currentThread().interrupt();
                        throw new WsConnectionException("NetworkUnreachable", null, resourceKey);
                    }

                    retryNum++;
                }
            }

            // Reached only after every attempt ended in an IOException.
            throw new WsConnectionException("NetworkUnreachable", null, resourceKey);
        } catch (WsServerException e) {
            throw e;
        } catch (WsConnectionException e) {
            throw e;
        } catch (final MalformedURLException e) {
            // A bad URL fails in new URL before any attempt is made.
            throw new WsConnectionException("MalformedURL", null, resourceKey);
        } catch (final Exception e) {
            throw new WsConnectionException("NetworkUnreachable", null, resourceKey);
        }
    }

    /**
     * Parses the error body as ErpCloudErrorInfo and throws its message, or a fixed message if the
     * body cannot be parsed. The stream is closed in both cases. If close throws, that IOException
     * replaces the WsServerException, and the caller treats the attempt as a failed connection and
     * retries.
     */
    private static void throwServerErrorException(InputStream inputStream) throws WsServerException, IOException {
        Persister serializer;
        ErpCloudErrorInfo errorInfo;

        try {
            serializer = new Persister();
            errorInfo = serializer.read(ErpCloudErrorInfo.class, inputStream);
        } catch (final Exception e) {
            throw new WsServerException("WebserviceBindingError", null, "Cannot deserialize the message");
        } finally {
            inputStream.close();
        }

        throw new WsServerException("WebserviceBindingError", null, errorInfo.message);
    }
}
