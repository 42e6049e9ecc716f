/*
 * Posts to the central sync resource and turns a page reply into objects. initializeTable and the
 * two anchor-based calls share load, which builds the paging form and returns the open reply
 * stream. getSyncDataList then parses such a stream with DOM and re-serializes each row element.
 * It hands each row to the Simple XML Persister under the class named by the element. exportRecord
 * posts one record of a group and closes the reply unread.
 */
package icg.webservice.central.client.resources;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;
import icg.webservice.central.entities.SyncDataList;

import java.io.InputStream;
import java.io.StringWriter;
import java.net.URI;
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

/**
 * The central server's "sync" resource: pages of a table's rows to initialize it, or the rows
 * deleted / updated between two anchors, and the export of one record of a group. A page is an
 * XML list whose children are named after their row class (CurrencyData, ProductData, …).
 */
public class SyncResourceClient {

    /**
     * Timeout in seconds for every request of this class, whatever the page size.
     */
    private static final int TIMEOUT_SECONDS = 120;
    /**
     * Package prefixes tried in this order when a row element's name is turned into a class; a
     * class found under the first prefix wins.
     */
    private static final String[] ENTITIES = {"icg.webservice.central.entities.", "icg.tpv.entities.webservice.central."};

    public static ServiceResponseStream initializeTable(URI url, String tpvId, int groupCode, int tableCode, int page, int pageSize)
            throws WsServerException, WsConnectionException {
        // Passing null anchors leaves oldAnchor and newAnchor out, so the form carries only the
        // paging fields.
        return load(url, "initializeTable", tpvId, groupCode, tableCode, page, pageSize, null);
    }

    public static ServiceResponseStream syncDeleteRecordsTable(URI url, String tpvId, int groupCode, int tableCode, int page, int pageSize,
            long oldAnchor, long newAnchor) throws WsServerException, WsConnectionException {
        // Anchors are packed as {oldAnchor, newAnchor}. load reads index 0 as old and 1 as new, so
        // the order matters.
        return load(url, "syncDeleteRecordsTable", tpvId, groupCode, tableCode, page, pageSize, new long[]{oldAnchor, newAnchor});
    }

    public static ServiceResponseStream syncUpdateInsertRecordsTable(URI url, String tpvId, int groupCode, int tableCode, int page, int pageSize,
            long oldAnchor, long newAnchor) throws WsServerException, WsConnectionException {
        // Same form as the delete call; only the action name differs.
        return load(url, "syncUpdateInsertRecordsTable", tpvId, groupCode, tableCode, page, pageSize, new long[]{oldAnchor, newAnchor});
    }

    public static void exportRecord(URI url, String tpvId, int groupCode, String xmlData) throws WsServerException, WsConnectionException {
        List<KeyValuePair<String>> params = new ArrayList<>();
        params.add(new KeyValuePair<>("terminalId", tpvId));
        params.add(new KeyValuePair<>("groupCode", Integer.toString(groupCode)));
        params.add(new KeyValuePair<>("xmlData", xmlData));
        // Posts to sync/exportRecord with no table or paging fields.
        ServiceResponseStream reply = ResourceClient.loadResource(url, Arrays.asList("sync", "exportRecord"), params, TIMEOUT_SECONDS);
        // The reply is closed unread when one comes back.
        if (reply != null)
            reply.close();
    }

    /** Reads a page of rows of tableName (the name is only for the error). */
    public static SyncDataList getSyncDataList(InputStream xml, String tableName) throws WsClientException {
        SyncDataList list = new SyncDataList();
        try {
            Persister persister = new Persister();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Each serialized row becomes a bare element with no XML declaration in front.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
            // Walks only the root's direct children. Text and comment nodes between rows are
            // skipped, so a root with no element children yields an empty list.
            for (Node row = root.getFirstChild(); row != null; row = row.getNextSibling()) {
                if (row.getNodeType() != Node.ELEMENT_NODE)
                    continue;
                StringWriter text = new StringWriter();
                transformer.transform(new DOMSource(row), new StreamResult(text));
                // A child named BarCodeData is read into a new
                // icg.webservice.central.entities.BarCodeData, the first prefix that resolves.
                list.getSerializableList().add(persister.read(rowClass(row.getNodeName()), text.toString()));
            }
            return list;
        } catch (Exception e) {
            // Any failure, whether in parsing, an unknown row class or a mapping error, drops the
            // rows read so far. It surfaces as a WsClientException carrying the table name and the
            // cause's message.
            throw new WsClientException("DeserializeServerResponse", new String[]{tableName}, e.getMessage());
        }
    }

    /** The row classes stand in two packages. */
    private static Class<?> rowClass(String name) throws ClassNotFoundException {
        // Each prefix is tried in turn; a ClassNotFoundException from the first only moves the
        // lookup on to the second.
        for (String entities : ENTITIES)
            try {
                return Class.forName(entities + name);
            } catch (ClassNotFoundException e) {
                // Looked for in the other package.
            }
        // Reached only when neither package has the class; the exception names the bare element
        // name.
        throw new ClassNotFoundException(name);
    }

    private static ServiceResponseStream load(URI url, String action, String tpvId, int groupCode, int tableCode, int page, int pageSize,
            long[] anchors) throws WsServerException, WsConnectionException {
        // Field order is terminalId, groupCode, tableCode, pageNumber, pageSize, then the anchors
        // when given; numbers go as decimal text.
        List<KeyValuePair<String>> params = new ArrayList<>();
        params.add(new KeyValuePair<>("terminalId", tpvId));
        params.add(new KeyValuePair<>("groupCode", Integer.toString(groupCode)));
        params.add(new KeyValuePair<>("tableCode", Integer.toString(tableCode)));
        params.add(new KeyValuePair<>("pageNumber", Integer.toString(page)));
        params.add(new KeyValuePair<>("pageSize", Integer.toString(pageSize)));
        if (anchors != null) {
            params.add(new KeyValuePair<>("oldAnchor", Long.toString(anchors[0])));
            params.add(new KeyValuePair<>("newAnchor", Long.toString(anchors[1])));
        }
        // The path is sync/<action>, and the stream is returned open for getSyncDataList or the
        // caller to read and close.
        return ResourceClient.loadResource(url, Arrays.asList("sync", action), params, TIMEOUT_SECONDS);
    }
}
