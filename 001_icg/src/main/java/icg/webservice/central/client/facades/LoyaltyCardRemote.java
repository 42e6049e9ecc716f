/*
 * Wraps the loyalty and gift card actions of the central server on top of CentralRemote's read,
 * send and text helpers, which take the action name followed by alternating name/value arguments.
 * Lookups return a card, a card type or lists. The create, update, spend and refund calls send the
 * card as XML together with sale, seller and currency fields, and return a LoyaltyCard read from
 * the reply. List replies pass through list, or through the same null check written inline, so a
 * null result turns into an empty list.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardList;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.entities.loyalty.LoyaltyCardTypeList;
import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Facade of the central server's "loyaltyCards" resource: POST calls to loyaltyCards/<action>, terminalId first,
 * entities sent and read as XML. Every call uses a 30 second timeout.
 */
public class LoyaltyCardRemote extends CentralRemote {

    public LoyaltyCardRemote(URI url, String tpvId) {
        super(url, tpvId, "loyaltyCards");
    }

    /** Answers when the server is reachable; the reply carries nothing. */
    public void checkConnection() throws WsServerException, WsConnectionException {
        send("checkConnection");
    }

    public boolean existsLoyaltyCardAlias(String alias) throws WsClientException, WsServerException, WsConnectionException {
        // Boolean.parseBoolean gives true only for the text true in any letter case; a null reply
        // or any other text counts as false.
        return Boolean.parseBoolean(text("existsLoyaltyCardAlias", "alias", alias));
    }

    public LoyaltyCard loadLoyaltyCard(String alias) throws WsClientException, WsServerException, WsConnectionException {
        return read(LoyaltyCard.class, "loadLoyaltyCard", "alias", alias);
    }

    public List<LoyaltyCard> loadLoyaltyCards(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        return list(read(LoyaltyCardList.class, "loadLoyaltyCards", "customerId", customerId));
    }

    public List<LoyaltyCard> loadCustomerLoyaltyCards(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        // Same argument and reply shape as loadLoyaltyCards; only the action name the server
        // receives differs.
        return list(read(LoyaltyCardList.class, "loadCustomerLoyaltyCards", "customerId", customerId));
    }

    public List<LoyaltyCardType> loadLoyaltyCardTypes(boolean shopOnly) throws WsClientException, WsServerException, WsConnectionException {
        // shopOnly picks between two server actions that share one reply shape, so the same list
        // class reads either one.
        LoyaltyCardTypeList types = read(LoyaltyCardTypeList.class, shopOnly ? "loadShopLoyaltyCardTypes" : "loadLoyaltyCardTypes");
        return types == null ? new ArrayList<>() : types.list;
    }

    public LoyaltyCardType loadGiftCardType() throws WsClientException, WsServerException, WsConnectionException {
        // Sends only the action, with no fields of its own; the reply maps to a single
        // LoyaltyCardType.
        return read(LoyaltyCardType.class, "loadGiftCardType");
    }

    public LoyaltyCard createLoyaltyCard(int sellerId, int operationType, UUID documentId, int currencyId, double exchangeRate, double amount, LoyaltyCard card)
            throws WsClientException, WsServerException, WsConnectionException {
        // The wire name differs from the parameter name here: documentId goes out as documentGuid.
        return read(LoyaltyCard.class, "createLoyaltyCard", "sellerId", sellerId, "operationType", operationType, "documentGuid", documentId,
                "currencyId", currencyId, "exchangeRate", exchangeRate, "amount", amount, "xmlLoyaltyCard", xml(card));
    }

    public LoyaltyCard createVoucherCard(int cardTypeId, int operationType, UUID giftcardReference, int operationId, double points, double amount, int units, LoyaltyCard card)
            throws WsClientException, WsServerException, WsConnectionException {
        return read(LoyaltyCard.class, "createVoucherCard", "cardTypeId", cardTypeId, "operationType", operationType, "giftcardReference", giftcardReference,
                "operationId", operationId, "points", points, "amount", amount, "units", units, "xmlLoyaltyCard", xml(card));
    }

    public LoyaltyCard updateLoyaltyCardInfo(LoyaltyCard card) throws WsClientException, WsServerException, WsConnectionException {
        return read(LoyaltyCard.class, "updateLoyaltyCardInfo", "xmlLoyaltyCard", xml(card));
    }

    public void setLoyaltyCardCustomer(LoyaltyCard card) throws WsClientException, WsServerException, WsConnectionException {
        // Nothing is read back; the card's XML is the only field sent.
        send("setLoyaltyCardCustomer", "xmlLoyaltyCard", xml(card));
    }

    public LoyaltyCard updateLoyaltyCardPoints(int sellerId, double points, UUID saleId, Timestamp date, boolean isGift, LoyaltyCard card)
            throws WsClientException, WsServerException, WsConnectionException {
        // saleId goes out as saleGuid, and date is passed on as the Timestamp given, with no
        // conversion.
        return read(LoyaltyCard.class, "updateLoyaltyCardPoints", "sellerId", sellerId, "points", points, "saleGuid", saleId, "date", date,
                "isGift", isGift, "xmlLoyaltyCard", xml(card));
    }

    public LoyaltyCard updateLoyaltyCardBalance(int sellerId, UUID saleId, int currencyId, double exchangeRate, Date date, double amount, LoyaltyCard card)
            throws WsClientException, WsServerException, WsConnectionException {
        // The Date becomes a Timestamp of the same millisecond, so callers may pass a plain Date;
        // a null date stays null instead of throwing here.
        return read(LoyaltyCard.class, "updateLoyaltyCardBalance", "sellerId", sellerId, "saleGuid", saleId, "currencyId", currencyId,
                "exchangeRate", exchangeRate, "date", date == null ? null : new Timestamp(date.getTime()), "amount", amount, "xmlLoyaltyCard", xml(card));
    }

    public LoyaltyCard spendLoyaltyCardBalance(int sellerId, int cardId, UUID saleId, double amount, int currencyId, Timestamp date, LoyaltyCard card)
            throws WsClientException, WsServerException, WsConnectionException {
        // Unlike updateLoyaltyCardBalance, this call sends no exchange rate; the refund below does
        // send one.
        return read(LoyaltyCard.class, "spendLoyaltyCardBalance", "sellerId", sellerId, "cardId", cardId, "saleGuid", saleId, "amount", amount,
                "currencyId", currencyId, "date", date, "xmlLoyaltyCard", xml(card));
    }

    public LoyaltyCard refundLoyaltyCardBalance(int sellerId, int cardId, UUID saleId, double amount, int currencyId, double exchangeRate, Timestamp date, LoyaltyCard card)
            throws WsClientException, WsServerException, WsConnectionException {
        return read(LoyaltyCard.class, "refundLoyaltyCardBalance", "sellerId", sellerId, "cardId", cardId, "saleGuid", saleId, "amount", amount,
                "currencyId", currencyId, "exchangeRate", exchangeRate, "date", date, "xmlLoyaltyCard", xml(card));
    }

    /**
     * Shared by both card list calls: a null result becomes a new empty list, otherwise the
     * reply's own list object is returned.
     */
    private static List<LoyaltyCard> list(LoyaltyCardList cards) {
        return cards == null ? new ArrayList<>() : cards.list;
    }

}
