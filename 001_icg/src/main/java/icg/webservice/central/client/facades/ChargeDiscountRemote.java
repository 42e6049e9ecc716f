package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.IntegerList;

import java.net.URI;

/**
 * Facade of the central server's "chargeDiscounts" resource: POST calls to chargeDiscounts/<action>,
 * terminalId first.
 */
public class ChargeDiscountRemote extends CentralRemote {

    public ChargeDiscountRemote(URI url, String tpvId) {
        super(url, tpvId, "chargeDiscounts");
    }

    public void setChargeDiscountValue(IntegerList productIds, int chargeDiscountId, double value) throws WsClientException, WsServerException, WsConnectionException {
        send("setChargeDiscountValue", "xmlProductIds", xml(productIds), "chargeDiscountId", chargeDiscountId, "value", value);
    }
}
