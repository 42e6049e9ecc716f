package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.document.CashCountDocuments;
import icg.tpv.entities.serializable.ESerializationError;
import icg.webservice.central.entities.SyncReport;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simpleframework.xml.core.Persister;

/** Facade of the central server's "sync" resource: the synchronization report and the documents of other terminals' cash counts. */
public class SyncRemote {

    private static final int TIMEOUT_SECONDS = 120;

    /** The server's report of what each requested group has to import, answering the anchors of the request. */
    public SyncReport getSyncReport(URI url, String tpvId, SyncReport request)
            throws WsServerException, WsConnectionException, WsClientException, ESerializationError {
        return read(SyncReport.class, call(url, "getSyncReport", tpvId, "xmlData", request.serialize()));
    }

    public CashCountDocuments loadNextCashCountDocuments(URI url, String tpvId) throws WsServerException, WsConnectionException, WsClientException {
        return read(CashCountDocuments.class, call(url, "loadNextCashCountDocuments", tpvId));
    }

    private ServiceResponseStream call(URI url, String action, String tpvId, String... fields) throws WsServerException, WsConnectionException {
        List<KeyValuePair<String>> params = new ArrayList<>();
        params.add(new KeyValuePair<>("terminalId", tpvId));
        for (int i = 0; i < fields.length; i += 2)
            params.add(new KeyValuePair<>(fields[i], fields[i + 1]));
        return ResourceClient.loadResource(url, Arrays.asList("sync", action), params, TIMEOUT_SECONDS);
    }

    private <T> T read(Class<T> type, ServiceResponseStream reply) throws WsClientException {
        try {
            return new Persister().read(type, reply.getServiceStream());
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            reply.close();
        }
    }
}
