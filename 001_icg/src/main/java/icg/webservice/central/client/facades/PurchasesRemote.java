package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentReturnInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.core.Persister;

/**
 * Facade for purchases on the central server: POST calls to the "purchases" resource, the action as the second
 * path segment, terminalId first, entities sent and read as XML. Every call uses a 30 second timeout.
 */
public class PurchasesRemote {

    private URI url;
    private String tpvId;

    public PurchasesRemote(URI url, String tpvId) {
        this.url = url;
        this.tpvId = tpvId;
    }

    public DocumentHeaderList loadPurchaseHeaders(int pageNumber, int pageSize, DocumentFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        return read(DocumentHeaderList.class, "loadPurchaseHeaders", "pageNumber", pageNumber, "pageSize", pageSize, "xmlFilter", xml(filter));
    }

    public Document loadPurchase(UUID purchaseId) throws WsClientException, WsServerException, WsConnectionException {
        return read(Document.class, "loadPurchase", "purchaseGuid", purchaseId);
    }

    public DocumentHeader trackPurchase(UUID purchaseId) throws WsClientException, WsServerException, WsConnectionException {
        return read(DocumentHeader.class, "trackPurchase", "purchaseGuid", purchaseId);
    }

    public UUID returnPurchaseUnits(DocumentReturnInfo returnInfo) throws WsClientException, WsServerException, WsConnectionException {
        String id = text("returnPurchaseUnits", "xmlReturnInfo", xml(returnInfo));
        return id == null || id.trim().isEmpty() ? null : UUID.fromString(id.trim());
    }

    private ServiceResponseStream call(String action, Object... keyValues) throws WsServerException, WsConnectionException {
        List<KeyValuePair<String>> paramsPost = new ArrayList<>();
        paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
        for (int i = 0; i < keyValues.length; i += 2)
            paramsPost.add(new KeyValuePair<String>((String) keyValues[i], keyValues[i + 1] == null ? null : String.valueOf(keyValues[i + 1])));
        return ResourceClient.loadResource(url, Arrays.asList("purchases", action), paramsPost, 30);
    }

    private void send(String action, Object... keyValues) throws WsServerException, WsConnectionException {
        ServiceResponseStream stream = call(action, keyValues);
        if (stream != null)
            stream.close();
    }

    /** The reply's body as text; null when the server sends none. */
    private String text(String action, Object... keyValues) throws WsClientException, WsServerException, WsConnectionException {
        ServiceResponseStream stream = call(action, keyValues);
        if (stream == null)
            return null;
        try {
            InputStream in = stream.getServiceStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; )
                out.write(chunk, 0, n);
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            stream.close();
        }
    }

    /** A parse failure is wrapped as WsClientException "DeserializeServerResponse". */
    private <T> T read(Class<T> type, String action, Object... keyValues) throws WsClientException, WsServerException, WsConnectionException {
        ServiceResponseStream stream = call(action, keyValues);
        if (stream == null)
            return null;
        try {
            return new Persister().read(type, stream.getServiceStream(), false);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            stream.close();
        }
    }

    private static String xml(Object entity) throws WsClientException {
        try {
            StringWriter writer = new StringWriter();
            new Persister().write(entity, writer);
            return writer.toString();
        } catch (Exception e) {
            throw new WsClientException("SerializationError", null, e.getMessage());
        }
    }

}
