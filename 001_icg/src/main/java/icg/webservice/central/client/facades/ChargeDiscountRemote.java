/*
 * Sets values on, pages through, loads, saves and deletes charges and discounts via CentralRemote
 * calls under chargeDiscounts; entities, filters and product id lists go out as XML.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.chargeDiscount.ChargeDiscountFilter;
import icg.tpv.entities.document.ChargeDiscount;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Facade of the central server's "chargeDiscounts" resource: POST calls to chargeDiscounts/<action>,
 * terminalId first.
 */
public class ChargeDiscountRemote extends CentralRemote {

    public ChargeDiscountRemote(URI url, String tpvId) {
        super(url, tpvId, "chargeDiscounts");
    }

    public void setChargeDiscountValue(IntegerList productIds, int chargeDiscountId, double value) throws WsClientException, WsServerException, WsConnectionException {
        // value is posted via String.valueOf, e.g. 10.5 -> "10.5" but 0.0001 -> "1.0E-4"; the
        // product ids go as one serialized IntegerList.
        send("setChargeDiscountValue", "xmlProductIds", xml(productIds), "chargeDiscountId", chargeDiscountId, "value", value);
    }

    /** One page of charges and discounts as the server sends it. */
    @Root(strict = false)
    public static class ChargeDiscountPage {
        /**
         * Non-strict root and optional elements: a missing count stays 0 and a missing list stays
         * empty.
         */
        @Element(required = false)
        public int pageNumber;
        @Element(required = false)
        public int totalNumPages;
        @Element(required = false)
        public int totalNumRecords;
        @ElementList(required = false)
        public List<ChargeDiscount> list = new ArrayList<>();
    }

    public ChargeDiscountPage loadChargeDiscounts(int pageNumber, int pageSize, ChargeDiscountFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        // The filter travels as XML under filter; the reply is read as one ChargeDiscountPage.
        return read(ChargeDiscountPage.class, "loadChargeDiscounts", "pageNumber", pageNumber, "pageSize", pageSize, "filter", xml(filter));
    }

    public ChargeDiscount loadChargeDiscount(int chargeDiscountId) throws WsClientException, WsServerException, WsConnectionException {
        return read(ChargeDiscount.class, "loadChargeDiscount", "chargeDiscountId", chargeDiscountId);
    }

    /** The id the server gives the charge or discount. */
    public int saveChargeDiscount(ChargeDiscount chargeDiscount) throws WsClientException, WsServerException, WsConnectionException {
        // An empty reply gives 0 through number.
        return number("saveChargeDiscount", "xmlData", xml(chargeDiscount));
    }

    public void deleteChargeDiscount(int chargeDiscountId) throws WsServerException, WsConnectionException {
        // The reply is closed unread.
        send("deleteChargeDiscount", "chargeDiscountId", chargeDiscountId);
    }
}
