package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerFilter;
import icg.tpv.entities.seller.SellerGroup;
import icg.tpv.entities.seller.SellerGroupList;
import icg.tpv.entities.seller.SellerList;
import icg.tpv.entities.seller.SellerProfile;
import icg.tpv.entities.seller.SellerProfileList;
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
 * Facade of the central server's "sellers" resource: POST calls to sellers/<action>, terminalId first,
 * entities sent and read as XML, ids read as digits. Every call uses a 30 second timeout.
 */
public class SellersRemote {

    private static final String RESOURCE = "sellers";

    private final URI url;
    private final String tpvId;

    public SellersRemote(URI url, String tpvId) {
        this.url = url;
        this.tpvId = tpvId;
    }

    public Seller loadSeller(int configurationId, int sellerId) throws WsClientException, WsServerException, WsConnectionException {
        return read(Seller.class, "loadSeller", "configurationId", configurationId, "sellerId", sellerId);
    }

    public ImageEntity loadSellerImage(int sellerId) throws WsClientException, WsServerException, WsConnectionException {
        return read(ImageEntity.class, "loadSellerImage", "sellerId", sellerId);
    }

    public SellerList loadSellers(int pageNumber, int pageSize, SellerFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        return read(SellerList.class, "loadSellers", "pageNumber", pageNumber, "pageSize", pageSize, "xmlFilter", xml(filter));
    }

    public HeaderLinesIdentifierList setSeller(Seller seller) throws WsClientException, WsServerException, WsConnectionException {
        return read(HeaderLinesIdentifierList.class, "setSeller", "xmlSeller", xml(seller));
    }

    public void setSellers(SellerList sellers, SellerList removedSellers) throws WsClientException, WsServerException, WsConnectionException {
        send("setSellers", "xmlSellers", xml(sellers), "xmlRemovedSellers", xml(removedSellers));
    }

    public void deleteSeller(int sellerId) throws WsServerException, WsConnectionException {
        send("deleteSeller", "sellerId", sellerId);
    }

    public int setSellerProfile(SellerProfile profile) throws WsClientException, WsServerException, WsConnectionException {
        return number("setSellerProfile", "xmlSellerProfile", xml(profile));
    }

    /** True when the server answers "true". */
    public boolean deleteSellerProfile(int profileId) throws WsClientException, WsServerException, WsConnectionException {
        return Boolean.parseBoolean(text("deleteSellerProfile", "profileId", profileId));
    }

    public SellerProfile loadSellerProfile(int configurationId, int profileId) throws WsClientException, WsServerException, WsConnectionException {
        return read(SellerProfile.class, "loadSellerProfile", "configurationId", configurationId, "profileId", profileId);
    }

    public List<SellerProfile> loadSellerProfileList() throws WsClientException, WsServerException, WsConnectionException {
        SellerProfileList profiles = read(SellerProfileList.class, "loadSellerProfileList");
        return profiles == null ? new ArrayList<>() : profiles.list;
    }

    public List<SellerProfile> loadSellerProfileListFiltered(int filterId) throws WsClientException, WsServerException, WsConnectionException {
        SellerProfileList profiles = read(SellerProfileList.class, "loadSellerProfileListFiltered", "filterId", filterId);
        return profiles == null ? new ArrayList<>() : profiles.list;
    }

    public SellerGroupList loadSellerGroups(int pageNumber, int pageSize, String filter) throws WsClientException, WsServerException, WsConnectionException {
        return read(SellerGroupList.class, "loadSellerGroups", "pageNumber", pageNumber, "pageSize", pageSize, "filter", filter);
    }

    public int saveSellerGroup(SellerGroup sellerGroup) throws WsClientException, WsServerException, WsConnectionException {
        return number("saveSellerGroup", "xmlSellerGroup", xml(sellerGroup));
    }

    public void deleteSellerGroup(SellerGroup sellerGroup) throws WsClientException, WsServerException, WsConnectionException {
        send("deleteSellerGroup", "xmlSellerGroup", xml(sellerGroup));
    }

    public void updateProductRelations(int sellerGroupId, List<SellerGroup> productFamilies) throws WsClientException, WsServerException, WsConnectionException {
        send("updateProductRelations", "sellerGroupId", sellerGroupId, "xmlSellerGroups", xml(groups(productFamilies)));
    }

    public void updateSellerRelations(int sellerId, List<SellerGroup> sellerGroups) throws WsClientException, WsServerException, WsConnectionException {
        send("updateSellerRelations", "sellerId", sellerId, "xmlSellerGroups", xml(groups(sellerGroups)));
    }

    public void registerSellerToReportsModule(int configurationId, int sellerId, String userName, String password) throws WsServerException, WsConnectionException {
        send("registerSellerToReportsModule", "configurationId", configurationId, "sellerId", sellerId, "userName", userName, "password", password);
    }

    public String loadSellerErpPassword(int sellerId) throws WsClientException, WsServerException, WsConnectionException {
        return text("loadSellerErpPassword", "sellerId", sellerId);
    }

    public void saveSellerFingerprint(Seller seller) throws WsClientException, WsServerException, WsConnectionException {
        send("saveSellerFingerprint", "xmlSeller", xml(seller));
    }

    private static SellerGroupList groups(List<SellerGroup> list) {
        SellerGroupList groups = new SellerGroupList();
        groups.getList().addAll(list);
        return groups;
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
            return out.toString(StandardCharsets.UTF_8.name()).trim();
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            stream.close();
        }
    }

    /** A reply holding a number (an id); 0 when it is empty. */
    private int number(String action, Object... keyValues) throws WsClientException, WsServerException, WsConnectionException {
        String reply = text(action, keyValues);
        try {
            return reply == null || reply.isEmpty() ? 0 : Integer.parseInt(reply);
        } catch (NumberFormatException e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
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
