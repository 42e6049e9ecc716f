/*
 * Talks to the central server's issues resource directly through ResourceClient, building its own
 * request instead of using a shared base class. Each public method hands an action name and
 * name/value strings to call, which puts terminalId first and sends everything with a 15 second
 * timeout. The reply then goes to read for XML entities or to readId for a bare number, and
 * deleteIssue only closes its reply. The url and terminal id are fixed at construction, so one
 * instance serves one terminal and holds no other state.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.issue.Issue;
import icg.tpv.entities.issue.IssueFilter;
import icg.tpv.entities.issue.IssueList;
import icg.tpv.entities.serializable.ESerializationError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simpleframework.xml.core.Persister;

/**
 * Facade of the central server's "issues" resource for one terminal: each call posts terminalId and
 * its fields to issues/<action>; lists and entities come back as XML, a saved id as its digits.
 */
public class IssuesRemote {

    /**
     * Seconds handed to ResourceClient.loadResource on every call this class makes.
     */
    private static final int TIMEOUT_SECONDS = 15;

    private final URI url;
    private final String tpvId;

    public IssuesRemote(URI url, String tpvId) {
        this.url = url;
        this.tpvId = tpvId;
    }

    public IssueList loadIssues(int pageNumber, int pageSize, IssueFilter filter)
            throws WsServerException, WsConnectionException, WsClientException, ESerializationError {
        // filter must be non-null because it is serialized here, before any request is made; a
        // serialization failure surfaces as ESerializationError.
        return read(IssueList.class, call("loadIssues", "pageNumber", Integer.toString(pageNumber), "pageSize", Integer.toString(pageSize),
                "filter", filter.serialize()));
    }

    public int setIssue(Issue issue) throws WsServerException, WsConnectionException, WsClientException, ESerializationError {
        return readId(call("setIssue", "xmlData", issue.serialize()));
    }

    public void deleteIssue(int issueId) throws WsServerException, WsConnectionException {
        ServiceResponseStream reply = call("deleteIssue", "issueId", Integer.toString(issueId));
        if (reply != null)
            reply.close();
    }

    private ServiceResponseStream call(String action, String... fields) throws WsServerException, WsConnectionException {
        List<KeyValuePair<String>> params = new ArrayList<>();
        params.add(new KeyValuePair<>("terminalId", tpvId));
        // fields must alternate name and value, so an odd count throws
        // ArrayIndexOutOfBoundsException; for example ("issueId", "7") adds one pair after
        // terminalId.
        for (int i = 0; i < fields.length; i += 2)
            params.add(new KeyValuePair<>(fields[i], fields[i + 1]));
        return ResourceClient.loadResource(url, Arrays.asList("issues", action), params, TIMEOUT_SECONDS);
    }

    private <T> T read(Class<T> type, ServiceResponseStream reply) throws WsClientException {
        try {
            return new Persister().read(type, reply.getServiceStream());
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            if (reply != null)
                reply.close();
        }
    }

    private int readId(ServiceResponseStream reply) throws WsClientException {
        try (InputStream in = reply.getServiceStream()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            in.transferTo(text);
            // The whole body is read as UTF-8 and trimmed before parsing, so a reply of "42\n"
            // gives 42; text that is not a number becomes a DeserializeServerResponse error.
            return Integer.parseInt(text.toString("UTF-8").trim());
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
    }
}
