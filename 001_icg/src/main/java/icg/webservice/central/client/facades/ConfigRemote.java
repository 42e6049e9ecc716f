/*
 * Drives the central server's config actions for a single terminal. call puts terminalId first,
 * turns each value into text with String.valueOf and posts to config/<action> with a 30-second
 * timeout. send discards the body; read parses it as one XML entity, readInt as a trimmed integer,
 * readList as one entity per child element; each of these closes the reply, as does
 * getHioScreenSituations. Entities serialize themselves before the request, so an
 * ESerializationError means nothing was posted.
 */
package icg.webservice.central.client.facades;

import icg.common.utilities.StringUtils;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.cloud.CashdroDeviceList;
import icg.tpv.entities.cloud.Company;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.configuration.StartConfiguration;
import icg.tpv.entities.log.LogTpv;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosList;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;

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
import org.w3c.dom.Node;

/**
 * Facade of the central server's "config" resource for one terminal: the shop, its POS, series,
 * groups, cash boxes and the company. Entities travel as XML in xmlData; ids and flags as text;
 * a list comes back as an XML element whose children are the entities.
 */
public class ConfigRemote {

    /**
     * Seconds per request, the same as CentralRemote's fixed 30.
     */
    private static final int TIMEOUT_SECONDS = 30;

    private final URI url;
    private final String tpvId;

    public ConfigRemote(URI url, String tpvId) {
        this.url = url;
        this.tpvId = tpvId;
    }

    public ShopEntity getShop(int shopId) throws WsServerException, WsConnectionException, WsClientException {
        return read(ShopEntity.class, call("getShop", "shopId", shopId));
    }

    public void setShop(Shop shop) throws WsServerException, WsConnectionException, ESerializationError {
        // Shop serializes itself before the call; nothing is posted if that fails.
        send("setShop", "xmlData", shop.serialize());
    }

    public void setCompanyB2BPassword(String password) throws WsServerException, WsConnectionException {
        send("setCompanyB2BPassword", "password", password);
    }

    /**
     * The POS are copied into a new PosList so one list document is sent; an empty list sends an
     * empty PosList.
     */
    public void setPosList(List<Pos> posList) throws WsServerException, WsConnectionException, ESerializationError {
        PosList list = new PosList();
        list.getList().addAll(posList);
        send("setPosList", "xmlData", list.serialize());
    }

    public void setPos(Pos pos) throws WsServerException, WsConnectionException, ESerializationError {
        send("setPos", "xmlData", pos.serialize());
    }

    public void setPosVersion(String posVersion) throws WsServerException, WsConnectionException {
        send("setPosVersion", "version", posVersion);
    }

    /** The id the server gives the serie. */
    public int saveSerie(Serie serie) throws WsServerException, WsConnectionException, WsClientException, ESerializationError {
        // readInt needs a numeric body: "12" gives 12, while an empty body is wrapped as
        // WsClientException rather than giving 0 as CentralRemote.number does.
        return readInt(call("saveSerie", "xmlData", serie.serialize()));
    }

    public int saveSerieWithAllRestrictions(Serie serie) throws WsServerException, WsConnectionException, WsClientException, ESerializationError {
        // Same request shape and id parsing as saveSerie, under another action.
        return readInt(call("saveSerieWithAllRestrictions", "xmlData", serie.serialize()));
    }

    public int saveSerieWithResolutionNumbers(Serie serie) throws WsServerException, WsConnectionException, WsClientException, ESerializationError {
        // Likewise, with another action name.
        return readInt(call("saveSerieWithResolutionNumbers", "xmlData", serie.serialize()));
    }

    public void saveSerieApplyLinkedTax(int posId, int documentTypeId, boolean applyLinkedTax) throws WsServerException, WsConnectionException {
        // The boolean goes as "true" or "false".
        send("saveSerieApplyLinkedTax", "posId", posId, "documentTypeId", documentTypeId, "applyLinkedTax", applyLinkedTax);
    }

    public void saveSeriesFromAPI(List<Serie> series) throws WsServerException, WsConnectionException, ESerializationError {
        // Series are wrapped in a hand-built Series root, e.g. two series give
        // <Series>[first][second]</Series>; an empty list sends <Series></Series>.
        send("saveSeriesFromAPI", "xmlData", serializeList("Series", series));
    }

    public void editShopRelations(List<Integer> shopList, List<Integer> shopRelations, ShopRelationType relationType) throws WsServerException, WsConnectionException {
        // Both id lists go comma-joined, e.g. [3, 8] -> "3,8", and the relation type by its enum
        // name.
        send("editShopRelations", "shops", join(shopList), "records", join(shopRelations), "relationType", relationType.name());
    }

    public List<ShopRelationRecord> getRecordList(int shopRecordId, ShopRelationType relationType, boolean showAvailableRecords) throws WsServerException, WsConnectionException, WsClientException {
        // The reply's children are parsed one by one by readList; showAvailableRecords is sent as
        // true or false text.
        return readList(ShopRelationRecord.class, call("getRecordList", "shopRecordId", shopRecordId, "relationType", relationType.name(), "showAvailableRecords", showAvailableRecords));
    }

    public List<Shop> getShopList(int filterByGroupId) throws WsServerException, WsConnectionException, WsClientException {
        // The argument is posted under the name shopGroupId.
        return readList(Shop.class, call("getShopList", "shopGroupId", filterByGroupId));
    }

    public List<Pos> getPosList(int shopId) throws WsServerException, WsConnectionException, WsClientException {
        // Parsed as a whole PosList and unwrapped to its list.
        return read(PosList.class, call("getPosList", "shopId", shopId)).getList();
    }

    public Pos getPos(int posId) throws WsServerException, WsConnectionException, WsClientException {
        return read(Pos.class, call("getPos", "posId", posId));
    }

    public List<CashdroDevice> getShopCashDroDevices(int shopId) throws WsServerException, WsConnectionException, WsClientException {
        // Parsed as one CashdroDeviceList and unwrapped.
        return read(CashdroDeviceList.class, call("getShopCashDroDevices", "shopId", shopId)).getList();
    }

    public void savePosSharedDevices(int posId, List<Integer> devices, int deviceType) throws WsServerException, WsConnectionException {
        // devices go comma-joined; an empty list posts an empty string.
        send("savePosSharedDevices", "posId", posId, "devices", join(devices), "deviceType", deviceType);
    }

    public List<ShopGroup> getShopGroupList() throws WsServerException, WsConnectionException, WsClientException {
        // Only terminalId is posted.
        return readList(ShopGroup.class, call("getShopGroupList"));
    }

    public int setShopGroup(ShopGroup shopGroup) throws WsServerException, WsConnectionException, WsClientException, ESerializationError {
        // Returns the id in the reply body via readInt.
        return readInt(call("setShopGroup", "xmlData", shopGroup.serialize()));
    }

    public void deleteShopGroup(int shopGroupId) throws WsServerException, WsConnectionException {
        send("deleteShopGroup", "shopGroupId", shopGroupId);
    }

    public void setCompanyConfigured() throws WsServerException, WsConnectionException {
        // No fields beyond terminalId; the reply is closed unread.
        send("setCompanyConfigured");
    }

    public void setPosModules(String modules) throws WsServerException, WsConnectionException {
        send("setPosModules", "modules", modules);
    }

    public void setPosIp(String posIp) throws WsServerException, WsConnectionException {
        send("setPosIp", "ip", posIp);
    }

    public void saveStartConfiguration(StartConfiguration startConfiguration) throws WsServerException, WsConnectionException, ESerializationError {
        send("saveStartConfiguration", "xmlData", startConfiguration.serialize());
    }

    public LocalConfiguration loadWebserviceConfiguration() throws WsServerException, WsConnectionException, WsClientException {
        return read(LocalConfiguration.class, call("loadWebserviceConfiguration"));
    }

    public void updateShopCoordinates(int shopId, double latitude, double longitude) throws WsServerException, WsConnectionException {
        // Coordinates go as String.valueOf text, e.g. 40.4168 -> "40.4168"; very small values
        // switch to exponent form such as "1.0E-4".
        send("updateShopCoordinates", "shopId", shopId, "latitude", latitude, "longitude", longitude);
    }

    public void savePosConfiguration(int posId, String xmlParameters) throws WsServerException, WsConnectionException {
        // xmlParameters is posted as given; this class does not build or check that XML.
        send("savePosConfiguration", "posId", posId, "xmlData", xmlParameters);
    }

    public List<CashBox> getCashBoxes() throws WsServerException, WsConnectionException, WsClientException {
        // Each child element of the reply becomes one CashBox.
        return readList(CashBox.class, call("getCashBoxes"));
    }

    public void updateShopCashBox(String xmlShopCashBox) throws WsServerException, WsConnectionException {
        // The XML string is posted unchanged; the same holds for updatePosCashBox.
        send("updateShopCashBox", "xmlData", xmlShopCashBox);
    }

    public void updatePosCashBox(String xmlPosCashBox) throws WsServerException, WsConnectionException {
        send("updatePosCashBox", "xmlData", xmlPosCashBox);
    }

    public void setShopConfigurationString(int configurationId, String value) throws WsServerException, WsConnectionException {
        send("setShopConfigurationString", "configurationId", configurationId, "value", value);
    }

    public Company getCompany(int companyId) throws WsServerException, WsConnectionException, WsClientException {
        return read(Company.class, call("getCompany", "companyId", companyId));
    }

    public void updateCompany(int companyId, Company company) throws WsServerException, WsConnectionException, ESerializationError {
        // The company id travels beside the serialized company, not taken from it.
        send("updateCompany", "companyId", companyId, "xmlData", company.serialize());
    }

    public void saveLog(LogTpv log) throws WsServerException, WsConnectionException, ESerializationError {
        // Serialized before the call, so a log that cannot be serialized is never sent.
        send("saveLog", "xmlData", log.serialize());
    }

    /** The POS's kitchen-screen situations as the server keeps them, as text. */
    public String getHioScreenSituations(int posId) throws WsServerException, WsConnectionException, WsClientException {
        ServiceResponseStream reply = call("getHioScreenSituations", "posId", posId);
        try {
            // The body comes back unparsed, as the text StringUtils.getString reads from the
            // stream.
            return StringUtils.getString(reply.getServiceStream());
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            // Closed whether or not reading succeeds.
            reply.close();
        }
    }

    /**
     * fields alternate a String name and a value, e.g. ("posId", 5) posts posId=5 after
     * terminalId; a non-String name throws ClassCastException and an odd count
     * ArrayIndexOutOfBoundsException.
     */
    private ServiceResponseStream call(String action, Object... fields) throws WsServerException, WsConnectionException {
        List<KeyValuePair<String>> params = new ArrayList<>();
        params.add(new KeyValuePair<>("terminalId", tpvId));
        for (int i = 0; i < fields.length; i += 2)
            params.add(new KeyValuePair<>((String) fields[i], String.valueOf(fields[i + 1])));
        return ResourceClient.loadResource(url, Arrays.asList("config", action), params, TIMEOUT_SECONDS);
    }

    private void send(String action, Object... fields) throws WsServerException, WsConnectionException {
        // The body is never read; closing releases the reply.
        call(action, fields).close();
    }

    private static String join(List<Integer> ids) {
        StringBuilder s = new StringBuilder();
        // The comma goes before every id but the first: [4, 9] -> "4,9", [7] -> "7", [] -> "".
        for (Integer id : ids)
            s.append(s.length() > 0 ? "," : "").append(id);
        return s.toString();
    }

    /**
     * Concatenates each item's own serialize() output between <root> and </root> without further
     * processing.
     */
    private static String serializeList(String root, List<? extends XMLSerializable> items) throws ESerializationError {
        StringBuilder xml = new StringBuilder("<").append(root).append(">");
        for (XMLSerializable item : items)
            xml.append(item.serialize());
        return xml.append("</").append(root).append(">").toString();
    }

    private <T> T read(Class<T> type, ServiceResponseStream reply) throws WsClientException {
        try {
            // The two-argument read keeps Simple's strict flag at its default, unlike
            // CentralRemote.read, which passes false.
            return new Persister().read(type, reply.getServiceStream());
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            reply.close();
        }
    }

    private int readInt(ServiceResponseStream reply) throws WsClientException {
        try {
            // Trimmed first, so " 25" plus a newline gives 25; any non-numeric or empty body
            // becomes WsClientException.
            return Integer.parseInt(StringUtils.getString(reply.getServiceStream()).trim());
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            reply.close();
        }
    }

    /** Each child element of the reply's root (of its list, when the central server answers a page) read as one T. */
    static <T> List<T> readList(Class<T> type, ServiceResponseStream reply) throws WsClientException {
        try {
            List<T> list = new ArrayList<>();
            // One Persister and one Transformer are reused for every child.
            Persister persister = new Persister();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Without the declaration each serialized child is a bare fragment, the form passed to
            // persister.read below.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            // The whole body is parsed into a DOM first; only its document element is kept.
            Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(reply.getServiceStream()).getDocumentElement();
            // If the root has a child named list, iteration moves into it, so
            // <page><pageNumber>1</pageNumber><list><a/><b/></list></page> yields a and b, as does
            // <shops><a/><b/></shops>; with several list children the last one wins.
            for (Node item = root.getFirstChild(); item != null; item = item.getNextSibling())
                if ("list".equals(item.getNodeName()))
                    root = item;
            for (Node item = root.getFirstChild(); item != null; item = item.getNextSibling()) {
                // Whitespace text, comments and other non-element nodes between entries are
                // skipped.
                if (item.getNodeType() != Node.ELEMENT_NODE)
                    continue;
                StringWriter text = new StringWriter();
                // Each element is written back to XML text and parsed alone as a T.
                transformer.transform(new DOMSource(item), new StreamResult(text));
                list.add(persister.read(type, text.toString()));
            }
            return list;
        } catch (Exception e) {
            // Any failure, in parsing, transforming or mapping a child, drops the partly built
            // list and is wrapped as "DeserializeServerResponse".
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            // The reply is closed on success and failure alike.
            reply.close();
        }
    }
}
