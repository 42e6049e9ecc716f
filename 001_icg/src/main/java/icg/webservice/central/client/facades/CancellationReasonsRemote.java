/*
 * Calls the central server's cancellationReasons actions for a single terminal. call posts
 * terminalId plus name and value text pairs with a 15-second timeout; read parses an XML reply
 * into the requested class and closes it, while readId reads the whole body as text and parses it
 * as an int. Deletion closes the reply without reading it. Each entity or filter is serialized
 * before the request starts.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.cancellationReason.CancellationReason;
import icg.tpv.entities.cancellationReason.CancellationReasonFilter;
import icg.tpv.entities.cancellationReason.CancellationReasonList;
import icg.tpv.entities.serializable.ESerializationError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simpleframework.xml.core.Persister;

/**
 * Facade of the central server's "cancellationReasons" resource for one terminal: each call posts terminalId and
 * its fields to cancellationReasons/<action>; lists and entities come back as XML, a saved id as its digits.
 */
public class CancellationReasonsRemote {

    private static final int TIMEOUT_SECONDS = 15;

    private final URI url;
    private final String tpvId;

    public CancellationReasonsRemote(URI url, String tpvId) {
        this.url = url;
        this.tpvId = tpvId;
    }

    public CancellationReasonList loadCancellationReasons(int pageNumber, int pageSize, CancellationReasonFilter filter)
            throws WsServerException, WsConnectionException, WsClientException, ESerializationError {
        // filter.serialize() runs first, so a null filter or a serialization error stops the call
        // before anything is posted.
        return read(CancellationReasonList.class, call("loadCancellationReasons", "pageNumber", Integer.toString(pageNumber),
                "pageSize", Integer.toString(pageSize), "filter", filter.serialize()));
    }

    public int setCancellationReason(CancellationReason cancellationReason)
            throws WsServerException, WsConnectionException, WsClientException, ESerializationError {
        // The reply body is an id as text, handed to readId.
        return readId(call("setCancellationReason", "xmlData", cancellationReason.serialize()));
    }

    public void deleteCancellationReason(int cancellationReasonId) throws WsServerException, WsConnectionException {
        ServiceResponseStream reply = call("deleteCancellationReason", "cancellationReasonId", Integer.toString(cancellationReasonId));
        if (reply != null)
            reply.close();
    }

    /**
     * Pairs are read two at a time, e.g. ("cancellationReasonId", "4") becomes
     * cancellationReasonId=4 after terminalId.
     */
    private ServiceResponseStream call(String action, String... fields) throws WsServerException, WsConnectionException {
        List<KeyValuePair<String>> params = new ArrayList<>();
        params.add(new KeyValuePair<>("terminalId", tpvId));
        for (int i = 0; i < fields.length; i += 2)
            params.add(new KeyValuePair<>(fields[i], fields[i + 1]));
        return ResourceClient.loadResource(url, Arrays.asList("cancellationReasons", action), params, TIMEOUT_SECONDS);
    }

    private <T> T read(Class<T> type, ServiceResponseStream reply) throws WsClientException {
        try {
            return new Persister().read(type, reply.getServiceStream());
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            // Released even when parsing fails.
            if (reply != null)
                reply.close();
        }
    }

    private int readId(ServiceResponseStream reply) throws WsClientException {
        // try-with-resources closes the body stream once it is read or when reading fails.
        try (InputStream in = reply.getServiceStream()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            // transferTo copies every byte first, so the number is decoded from the complete body
            // rather than from one buffer.
            in.transferTo(text);
            // Trimming allows surrounding whitespace: a body of " 17" plus a newline gives 17,
            // while an empty or non-numeric body throws NumberFormatException, wrapped below.
            return Integer.parseInt(text.toString("UTF-8").trim());
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
    }
}
