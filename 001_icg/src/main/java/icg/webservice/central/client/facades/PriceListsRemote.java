package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;

import java.net.URI;
import java.util.List;

/**
 * Facade of the central server's "priceLists" resource: POST calls to priceLists/<action>,
 * terminalId first, entities sent as XML.
 */
public class PriceListsRemote extends CentralRemote {

    public PriceListsRemote(URI url, String tpvId) {
        super(url, tpvId, "priceLists");
    }

    /** The price list's id on the server (a new list gets one). */
    public int savePriceList(PriceList priceList, List<Price> prices, int sourcePriceListId) throws WsClientException, WsServerException, WsConnectionException {
        StringBuilder xmlPrices = new StringBuilder("<list>");
        for (Price price : prices)
            xmlPrices.append(xml(price));
        return number("savePriceList", "xmlPriceList", xml(priceList), "xmlPrices", xmlPrices.append("</list>"), "sourcePriceListId", sourcePriceListId);
    }

    public void deletePriceList(int priceListId) throws WsServerException, WsConnectionException {
        send("deletePriceList", "priceListId", priceListId);
    }

    public String getPriceListName(int priceListId) throws WsClientException, WsServerException, WsConnectionException {
        return text("getPriceListName", "priceListId", priceListId);
    }
}
