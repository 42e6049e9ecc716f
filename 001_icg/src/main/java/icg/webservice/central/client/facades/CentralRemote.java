/*
 * Holds the endpoint, terminal id and resource name for a facade and turns each action into one
 * POST through ResourceClient. call builds the form and returns the raw reply; send, text, number
 * and read sit on top of it and each closes the reply it obtains. text reads the body as trimmed
 * UTF-8, number parses that text, read parses it as XML, and xml serializes an outgoing entity.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simpleframework.xml.core.Persister;

/**
 * The calls the central-server facades written here share: a POST to resource/action with
 * terminalId first and the given form fields, a 30 second timeout, entities sent and read as XML.
 */
abstract class CentralRemote {

    private final URI url;
    private final String tpvId;
    /**
     * First path segment of every request, set once by the subclass constructor.
     */
    private final String resource;

    CentralRemote(URI url, String tpvId, String resource) {
        this.url = url;
        this.tpvId = tpvId;
        this.resource = resource;
    }

    /**
     * keyValues alternates a String name and a value; a value becomes String.valueOf text, e.g. 3
     * -> "3", 2.5 -> "2.5", a UUID -> its string, while null stays null. A non-String name throws
     * ClassCastException and an odd count throws ArrayIndexOutOfBoundsException.
     */
    protected ServiceResponseStream call(String action, Object... keyValues) throws WsServerException, WsConnectionException {
        List<KeyValuePair<String>> paramsPost = new ArrayList<>();
        paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
        for (int i = 0; i < keyValues.length; i += 2)
            paramsPost.add(new KeyValuePair<String>((String) keyValues[i], keyValues[i + 1] == null ? null : String.valueOf(keyValues[i + 1])));
        return ResourceClient.loadResource(url, Arrays.asList(resource, action), paramsPost, 30);
    }

    protected void send(String action, Object... keyValues) throws WsServerException, WsConnectionException {
        ServiceResponseStream stream = call(action, keyValues);
        if (stream != null)
            stream.close();
    }

    /** The reply's body as trimmed text; null when the server sends none. */
    protected String text(String action, Object... keyValues) throws WsClientException, WsServerException, WsConnectionException {
        ServiceResponseStream stream = call(action, keyValues);
        if (stream == null)
            return null;
        try {
            InputStream in = stream.getServiceStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bytes are gathered whole and decoded once at the end, so a multi-byte UTF-8
            // character split across two 4096-byte reads still decodes correctly.
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; )
                out.write(chunk, 0, n);
            return out.toString(StandardCharsets.UTF_8.name()).trim();
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            stream.close();
        }
    }

    /** A number the server answers with; 0 when it sends none. */
    protected int number(String action, Object... keyValues) throws WsClientException, WsServerException, WsConnectionException {
        String reply = text(action, keyValues);
        try {
            // reply is already trimmed by text: "42" gives 42, an empty body or no body gives 0,
            // and "4a" is wrapped as WsClientException.
            return reply == null || reply.isEmpty() ? 0 : Integer.parseInt(reply);
        } catch (NumberFormatException e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
    }

    /** A parse failure is wrapped as WsClientException "DeserializeServerResponse". */
    protected <T> T read(Class<T> type, String action, Object... keyValues) throws WsClientException, WsServerException, WsConnectionException {
        ServiceResponseStream stream = call(action, keyValues);
        // No reply stream means null rather than an exception, so callers must check for it.
        if (stream == null)
            return null;
        try {
            // The false argument turns off strict mode, so XML elements the class does not map are
            // skipped instead of failing the parse.
            return new Persister().read(type, stream.getServiceStream(), false);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            stream.close();
        }
    }

    /**
     * Evaluated as an argument before call runs, so a failure here, wrapped as
     * "SerializationError", means no request was sent.
     */
    protected static String xml(Object entity) throws WsClientException {
        try {
            StringWriter writer = new StringWriter();
            new Persister().write(entity, writer);
            return writer.toString();
        } catch (Exception e) {
            throw new WsClientException("SerializationError", null, e.getMessage());
        }
    }
}
