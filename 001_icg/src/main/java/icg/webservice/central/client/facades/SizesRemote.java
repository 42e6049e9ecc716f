package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.product.SizeTable;
import icg.tpv.entities.product.SizeTableFilter;
import icg.tpv.entities.product.SizeTableList;
import java.io.StringWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simpleframework.xml.core.Persister;

/**
 * Facade of the central server's "sizes" resource: POST calls to sizes/<action>, terminalId first,
 * entities sent and read as XML. Every call uses a 30 second timeout.
 */
public class SizesRemote {

    private static final String RESOURCE = "sizes";

    private final URI url;
    private final String tpvId;

    public SizesRemote(URI url, String tpvId) {
        this.url = url;
        this.tpvId = tpvId;
    }

    public SizeTable loadSizeTable(int sizeTableId) throws WsClientException, WsServerException, WsConnectionException {
        return read(SizeTable.class, "loadSizeTable", "sizeTableId", sizeTableId);
    }

    public SizeTableList loadSizeTables(int pageNumber, int pageSize, SizeTableFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        return read(SizeTableList.class, "loadSizeTables", "pageNumber", pageNumber, "pageSize", pageSize, "xmlFilter", xml(filter));
    }

    public SizeTable saveSizeTable(SizeTable sizeTable) throws WsClientException, WsServerException, WsConnectionException {
        return read(SizeTable.class, "saveSizeTable", "xmlSizeTable", xml(sizeTable));
    }

    public void deleteSizeTable(int sizeTableId) throws WsServerException, WsConnectionException {
        send("deleteSizeTable", "sizeTableId", sizeTableId);
    }

    private ServiceResponseStream call(String action, Object... keyValues) throws WsServerException, WsConnectionException {
        List<KeyValuePair<String>> paramsPost = new ArrayList<>();
        paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
        for (int i = 0; i < keyValues.length; i += 2)
            paramsPost.add(new KeyValuePair<String>((String) keyValues[i], keyValues[i + 1] == null ? null : String.valueOf(keyValues[i + 1])));
        return ResourceClient.loadResource(url, Arrays.asList(RESOURCE, action), paramsPost, 30);
    }

    private void send(String action, Object... keyValues) throws WsServerException, WsConnectionException {
        ServiceResponseStream stream = call(action, keyValues);
        if (stream != null)
            stream.close();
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
