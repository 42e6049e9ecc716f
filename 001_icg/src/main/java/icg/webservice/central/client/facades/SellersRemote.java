/*
 * Maps seller, seller profile and seller group operations onto remote actions of one resource.
 * Each method hands its action name and name/value pairs to inherited helpers. Entities, filters
 * and lists are turned into XML first, while ids and paging numbers go out unchanged. The two
 * profile-list loaders turn a null entity into an empty list, deleteSellerProfile turns the reply
 * text into a boolean, and groups wraps plain lists for the two relation updates.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerFilter;
import icg.tpv.entities.seller.SellerGroup;
import icg.tpv.entities.seller.SellerGroupList;
import icg.tpv.entities.seller.SellerList;
import icg.tpv.entities.seller.SellerProfile;
import icg.tpv.entities.seller.SellerProfileList;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Facade of the central server's "sellers" resource: POST calls to sellers/<action>, terminalId first,
 * entities sent and read as XML, ids read as digits. Every call uses a 30 second timeout.
 */
public class SellersRemote extends CentralRemote {

    public SellersRemote(URI url, String tpvId) {
        super(url, tpvId, "sellers");
    }

    public Seller loadSeller(int configurationId, int sellerId) throws WsClientException, WsServerException, WsConnectionException {
        // A seller is looked up within a configuration, so both ids are sent.
        return read(Seller.class, "loadSeller", "configurationId", configurationId, "sellerId", sellerId);
    }

    public ImageEntity loadSellerImage(int sellerId) throws WsClientException, WsServerException, WsConnectionException {
        // The image is fetched through its own action and is not part of the Seller that
        // loadSeller returns.
        return read(ImageEntity.class, "loadSellerImage", "sellerId", sellerId);
    }

    public SellerList loadSellers(int pageNumber, int pageSize, SellerFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        return read(SellerList.class, "loadSellers", "pageNumber", pageNumber, "pageSize", pageSize, "xmlFilter", xml(filter));
    }

    public HeaderLinesIdentifierList setSeller(Seller seller) throws WsClientException, WsServerException, WsConnectionException {
        // The reply is read as a HeaderLinesIdentifierList, not as the saved seller.
        return read(HeaderLinesIdentifierList.class, "setSeller", "xmlSeller", xml(seller));
    }

    public void setSellers(SellerList sellers, SellerList removedSellers) throws WsClientException, WsServerException, WsConnectionException {
        // Saved and removed sellers travel in one call as two separate XML lists.
        send("setSellers", "xmlSellers", xml(sellers), "xmlRemovedSellers", xml(removedSellers));
    }

    /**
     * Nothing is serialized here, so WsClientException is not declared, only the server and
     * connection exceptions.
     */
    public void deleteSeller(int sellerId) throws WsServerException, WsConnectionException {
        send("deleteSeller", "sellerId", sellerId);
    }

    public int setSellerProfile(SellerProfile profile) throws WsClientException, WsServerException, WsConnectionException {
        return number("setSellerProfile", "xmlSellerProfile", xml(profile));
    }

    /** True when the server answers "true". */
    public boolean deleteSellerProfile(int profileId) throws WsClientException, WsServerException, WsConnectionException {
        // Boolean.parseBoolean ignores case and returns false for null or any other text, so
        // "TRUE" gives true but "1" or an empty reply gives false.
        return Boolean.parseBoolean(text("deleteSellerProfile", "sellerProfileId", profileId));
    }

    public SellerProfile loadSellerProfile(int configurationId, int profileId) throws WsClientException, WsServerException, WsConnectionException {
        return read(SellerProfile.class, "loadSellerProfile", "configurationId", configurationId, "profileId", profileId);
    }

    public List<SellerProfile> loadSellerProfileList() throws WsClientException, WsServerException, WsConnectionException {
        SellerProfileList profiles = read(SellerProfileList.class, "loadSellerProfileList");
        // A null entity becomes a fresh empty list. Otherwise the entity's own list field is
        // returned as is.
        return profiles == null ? new ArrayList<>() : profiles.list;
    }

    public List<SellerProfile> loadSellerProfileListFiltered(int filterId) throws WsClientException, WsServerException, WsConnectionException {
        SellerProfileList profiles = read(SellerProfileList.class, "loadSellerProfileListFiltered", "filterId", filterId);
        return profiles == null ? new ArrayList<>() : profiles.list;
    }

    public SellerGroupList loadSellerGroups(int pageNumber, int pageSize, String filter) throws WsClientException, WsServerException, WsConnectionException {
        // The filter is sent as a plain string here, unlike loadSellers, which serializes a
        // SellerFilter.
        return read(SellerGroupList.class, "loadSellerGroups", "pageNumber", pageNumber, "pageSize", pageSize, "filter", filter);
    }

    public int saveSellerGroup(SellerGroup sellerGroup) throws WsClientException, WsServerException, WsConnectionException {
        return number("saveSellerGroup", "xmlSellerGroup", xml(sellerGroup));
    }

    public void deleteSellerGroup(SellerGroup sellerGroup) throws WsClientException, WsServerException, WsConnectionException {
        // The whole group is serialized for deletion, not just its id.
        send("deleteSellerGroup", "xmlSellerGroup", xml(sellerGroup));
    }

    public void updateProductRelations(int sellerGroupId, List<SellerGroup> productFamilies) throws WsClientException, WsServerException, WsConnectionException {
        // Product families are also SellerGroup entries, so they are wrapped by groups the same
        // way as seller groups.
        send("updateProductRelations", "sellerGroupId", sellerGroupId, "xmlSellerGroups", xml(groups(productFamilies)));
    }

    public void updateSellerRelations(int sellerId, List<SellerGroup> sellerGroups) throws WsClientException, WsServerException, WsConnectionException {
        send("updateSellerRelations", "sellerId", sellerId, "xmlSellerGroups", xml(groups(sellerGroups)));
    }

    public void registerSellerToReportsModule(int configurationId, int sellerId, String userName, String password) throws WsServerException, WsConnectionException {
        // Every value is sent as a plain parameter with no XML, which is why WsClientException is
        // not declared.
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
        // Relies on getList returning a live list. A null argument makes addAll throw
        // NullPointerException before any request is made.
        groups.getList().addAll(list);
        return groups;
    }

}
