/*
 * Turns bonus operations into calls on CentralRemote, which posts them to bonus/<action> with
 * terminalId first. Entities go out as XML from xml(); replies come back through read, which
 * parses with Simple in non-strict mode. Lists of sold bonuses and bonus products arrive wrapped
 * in a list root and are unwrapped here, with a missing reply stream turned into an empty list;
 * revertConsumeBonus and clearBonusServices ignore the reply body.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.bonus.BonusProduct;
import icg.tpv.entities.bonus.BonusResponse;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldConsumptionList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.product.Product;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Facade of the central server's "bonus" resource for one terminal: bonuses (prepaid services)
 * sold, their consumptions and the products a bonus gives.
 */
public class BonusRemote extends CentralRemote {

    /** A list as the server sends it. */
    @Root(name = "list", strict = false)
    public static class BonusSoldList {
        /**
         * Not required, so a reply without the element keeps this empty list rather than null.
         */
        @ElementList(required = false)
        public List<BonusSold> list = new ArrayList<>();
    }

    /**
     * Same wrapper shape as BonusSoldList, holding BonusProduct entries.
     */
    @Root(name = "list", strict = false)
    public static class BonusProductList {
        @ElementList(required = false)
        public List<BonusProduct> list = new ArrayList<>();
    }

    public BonusRemote(URI url, String tpvId) {
        super(url, tpvId, "bonus");
    }

    public BonusResponse saveBonus(Product bonus) throws WsClientException, WsServerException, WsConnectionException {
        return read(BonusResponse.class, "saveBonus", "xmlData", xml(bonus));
    }

    /**
     * saleId is posted as the UUID's string form and the four ints as decimal text.
     */
    public BonusSold loadBonusSold(UUID saleId, int lineNumber, int lineUnit, int productId, int productSizeId) throws WsClientException, WsServerException, WsConnectionException {
        return read(BonusSold.class, "loadBonusSold", "saleId", saleId, "lineNumber", lineNumber, "lineUnit", lineUnit, "productId", productId, "productSizeId", productSizeId);
    }

    public List<BonusSold> loadCustomerBonusSold(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        return bonusSold("loadCustomerBonusSoldList", "customerId", customerId);
    }

    public List<BonusSold> loadCustomerExpiredBonusSold(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        return bonusSold("loadCustomerExpiredBonusSoldList", "customerId", customerId);
    }

    /**
     * Uses the document header's id as saleId, so the document and its header must be non-null.
     */
    public List<BonusSold> loadSaleBonusSoldList(Document document) throws WsClientException, WsServerException, WsConnectionException {
        return bonusSold("loadSaleBonusSoldList", "saleId", document.getHeader().getDocumentId());
    }

    public List<BonusProduct> loadBonusProducts(int bonusProductSizeId) throws WsClientException, WsServerException, WsConnectionException {
        // read gives null only when no reply stream came back; the next line turns that into an
        // empty list.
        BonusProductList list = read(BonusProductList.class, "loadBonusProducts", "bonusProductSizeId", bonusProductSizeId);
        return list == null ? new ArrayList<>() : list.list;
    }

    /**
     * Returns the server's version of the consumption list, read back as XML.
     */
    public BonusSoldConsumptionList consumeBonus(BonusSoldConsumptionList request) throws WsClientException, WsServerException, WsConnectionException {
        return read(BonusSoldConsumptionList.class, "consumeBonus", "xmlData", xml(request));
    }

    /**
     * send closes the reply unread, so nothing of the body reaches the caller.
     */
    public void revertConsumeBonus(BonusSoldConsumptionList request) throws WsClientException, WsServerException, WsConnectionException {
        send("revertConsumeBonus", "xmlData", xml(request));
    }

    public void clearBonusServices(BonusSoldConsumptionList request) throws WsClientException, WsServerException, WsConnectionException {
        send("clearBonusServices", "xmlData", xml(request));
    }

    /**
     * keyValues is the same name and value sequence CentralRemote.call expects, e.g. "customerId",
     * 12.
     */
    private List<BonusSold> bonusSold(String action, Object... keyValues) throws WsClientException, WsServerException, WsConnectionException {
        BonusSoldList list = read(BonusSoldList.class, action, keyValues);
        return list == null ? new ArrayList<>() : list.list;
    }
}
