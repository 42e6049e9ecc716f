/*
 * Talks to the synchronization resource directly through ResourceClient, with no shared base
 * class. Most calls take the server URI as an argument. call builds terminalId plus name/value
 * pairs and the sync/<action> path. Replies are deserialized whole with Simple XML (read), split
 * into the root's child elements (elements) for name lists and resource entries, or streamed to
 * disk (download). The only state is lastUrl: getExternalApiResourcesNames sets it and
 * downloadExternalApiResource needs it, so those two must be called in that order on the same
 * instance. Each helper that consumes a reply stream closes it.
 */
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

import icg.tpv.entities.document.CashCountDocumentIds;
import icg.tpv.entities.resources.ExternalApiFileResource;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Facade of the central server's "sync" resource: the synchronization report and the documents of other terminals' cash counts. */
public class SyncRemote {

    /**
     * The timeout value handed to ResourceClient.loadResource on every request made here.
     */
    private static final int TIMEOUT_SECONDS = 120;

    /**
     * Null until getExternalApiResourcesNames gets past its call. It is never reset, so later
     * external downloads keep using the most recent server asked.
     */
    private URI lastUrl;

    /** The server's report of what each requested group has to import, answering the anchors of the request. */
    public SyncReport getSyncReport(URI url, String tpvId, SyncReport request)
            throws WsServerException, WsConnectionException, WsClientException, ESerializationError {
        // request.serialize can throw ESerializationError before any network call is made.
        return read(SyncReport.class, call(url, "getSyncReport", tpvId, "xmlData", request.serialize()));
    }

    public CashCountDocuments loadNextCashCountDocuments(URI url, String tpvId) throws WsServerException, WsConnectionException, WsClientException {
        // Only terminalId is sent; the server decides which next documents to return.
        return read(CashCountDocuments.class, call(url, "loadNextCashCountDocuments", tpvId));
    }

    public CashCountDocumentIds loadNextCashCountDocumentIds(URI url, String tpvId) throws WsServerException, WsConnectionException, WsClientException {
        return read(CashCountDocumentIds.class, call(url, "loadNextCashCountDocumentIds", tpvId));
    }

    /** The documents of the given ids (sales, cash ins, cash outs). */
    public CashCountDocuments loadCashCountDocuments(URI url, String tpvId, CashCountDocumentIds ids) throws WsServerException, WsConnectionException, WsClientException {
        // The ids are serialized with this class's own xml helper.
        return read(CashCountDocuments.class, call(url, "loadCashCountDocuments", tpvId, "xmlData", xml(ids)));
    }

    public List<String> getCustomerScreenFilenames(URI url, String tpvId, long oldAnchor, long newAnchor) throws WsServerException, WsConnectionException, WsClientException {
        // Both anchors are sent as decimal strings, and names flattens each returned element to
        // its text.
        return names(call(url, "getCustomerScreenFilenames", tpvId, "oldAnchor", Long.toString(oldAnchor), "newAnchor", Long.toString(newAnchor)));
    }

    public List<String> getKioskResourceNames(URI url, String tpvId, long oldAnchor, long newAnchor) throws WsServerException, WsConnectionException, WsClientException {
        return names(call(url, "getKioskResourceNames", tpvId, "oldAnchor", Long.toString(oldAnchor), "newAnchor", Long.toString(newAnchor)));
    }

    public List<String> getSittingResourceNames(URI url, String tpvId, long oldAnchor, long newAnchor) throws WsServerException, WsConnectionException, WsClientException {
        return names(call(url, "getSittingResourceNames", tpvId, "oldAnchor", Long.toString(oldAnchor), "newAnchor", Long.toString(newAnchor)));
    }

    /** The files of the external modules (each by device), which downloadExternalApiResource then fetches from the same server. */
    public List<ExternalApiFileResource> getExternalApiResourcesNames(URI url, String tpvId) throws WsServerException, WsConnectionException, WsClientException {
        List<ExternalApiFileResource> resources = new ArrayList<>();
        ServiceResponseStream reply = call(url, "getExternalApiResourcesNames", tpvId);
        // Set once the call returns without throwing, even if the reply is null, so a download may
        // follow an empty listing.
        lastUrl = url;
        if (reply != null)
            for (String resource : elements(reply))
                resources.add(parse(ExternalApiFileResource.class, resource));
        return resources;
    }

    public void downloadCustomerScreenResource(URI url, int customerId, int shopId, String fileName, String filesDirPath) throws WsServerException, WsConnectionException, WsClientException {
        // The local path is filesDirPath plus a fixed subfolder and fileName. The same fileName is
        // also sent so the server knows which file to stream.
        download(url, "downloadCustomerScreenResource", filesDirPath + "/customerScreenResources/" + fileName,
                "customerId", Integer.toString(customerId), "shopId", Integer.toString(shopId), "fileName", fileName);
    }

    public void downloadKioskResource(URI url, int customerId, int shopId, int posId, String fileName, String filesDirPath) throws WsServerException, WsConnectionException, WsClientException {
        download(url, "downloadKioskResource", filesDirPath + "/kioskResources/" + fileName,
                "customerId", Integer.toString(customerId), "shopId", Integer.toString(shopId), "posId", Integer.toString(posId), "fileName", fileName);
    }

    public void downloadSittingResource(URI url, int customerId, int shopId, int posId, String fileName, String filesDirPath) throws WsServerException, WsConnectionException, WsClientException {
        download(url, "downloadSittingResource", filesDirPath + "/sittingResources/" + fileName,
                "customerId", Integer.toString(customerId), "shopId", Integer.toString(shopId), "posId", Integer.toString(posId), "fileName", fileName);
    }

    /** From the server getExternalApiResourcesNames asked last. */
    public void downloadExternalApiResource(int shopId, int customerId, String deviceId, String fileName, String filesDirPath) throws WsServerException, WsConnectionException, WsClientException {
        // Without a prior listing, this throws IncorrectURI with an empty message before any
        // request is made.
        if (lastUrl == null)
            throw new WsServerException("IncorrectURI", null, "");
        // deviceId adds a subfolder, so files with the same name for different devices do not
        // overwrite each other.
        download(lastUrl, "downloadExternalApiResource", filesDirPath + "/externalApi/" + deviceId + "/" + fileName,
                "shopId", Integer.toString(shopId), "customerId", Integer.toString(customerId), "deviceId", deviceId, "fileName", fileName);
    }

    private void download(URI url, String action, String path, String... fields) throws WsServerException, WsConnectionException, WsClientException {
        // terminalId is sent as null for downloads; the server is told which file through the
        // customer, shop and name fields instead.
        ServiceResponseStream reply = call(url, action, null, fields);
        // A null reply writes nothing and raises no error, so the caller cannot tell it apart from
        // a successful download.
        if (reply == null)
            return;
        try {
            File file = new File(path);
            // Creates any missing folders. The parent is never null because path always contains
            // "/", and if mkdirs fails the copy's IOException reports it.
            file.getParentFile().mkdirs();
            // An earlier copy of the same file is overwritten.
            Files.copy(reply.getServiceStream(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // The failing path is passed as the message argument so callers can name the file.
            throw new WsClientException("DownloadError", new String[]{path}, e.getMessage());
        } finally {
            // The stream is closed whether the copy succeeded or not.
            reply.close();
        }
    }

    /** The text of each child of the reply's root. */
    private List<String> names(ServiceResponseStream reply) throws WsClientException {
        List<String> names = new ArrayList<>();
        if (reply != null)
            for (String element : elements(reply))
                names.add(element.replaceAll("<[^>]*>", "").trim());
        return names;
    }

    private List<String> elements(ServiceResponseStream reply) throws WsClientException {
        try {
            List<String> elements = new ArrayList<>();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Without the declaration, each fragment can be handed to Persister on its own.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(reply.getServiceStream()).getDocumentElement();
            for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling())
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    StringWriter text = new StringWriter();
                    transformer.transform(new DOMSource(node), new StreamResult(text));
                    elements.add(text.toString());
                }
            return elements;
        } catch (Exception e) {
            // Any parser or transformer failure is reported with the same
            // DeserializeServerResponse key that read uses.
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            reply.close();
        }
    }

    private static <T> T parse(Class<T> type, String xml) throws WsClientException {
        try {
            // With strict set to false, Simple ignores elements and attributes the target class
            // does not map.
            return new Persister().read(type, xml, false);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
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

    private ServiceResponseStream call(URI url, String action, String tpvId, String... fields) throws WsServerException, WsConnectionException {
        List<KeyValuePair<String>> params = new ArrayList<>();
        params.add(new KeyValuePair<>("terminalId", tpvId));
        // fields must come as name/value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // at the last name.
        for (int i = 0; i < fields.length; i += 2)
            params.add(new KeyValuePair<>(fields[i], fields[i + 1]));
        // The path segments are "sync" and the action, appended to the given URI.
        return ResourceClient.loadResource(url, Arrays.asList("sync", action), params, TIMEOUT_SECONDS);
    }

    private <T> T read(Class<T> type, ServiceResponseStream reply) throws WsClientException {
        try {
            // This uses Persister's default strict read, so unmapped elements fail here, unlike in
            // parse.
            return new Persister().read(type, reply.getServiceStream());
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            // A null reply fails inside the try at getServiceStream and is reported as
            // DeserializeServerResponse; the guard here only avoids a second failure when closing.
            if (reply != null)
                reply.close();
        }
    }
}
