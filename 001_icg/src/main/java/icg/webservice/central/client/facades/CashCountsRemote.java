package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountFilter;
import icg.tpv.entities.cashCount.CashCountList;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.statistics.print.ReportFormat;

import java.net.URI;
import java.util.UUID;

/**
 * Facade for cash counts on the central server: POST calls to the "cashCounts" resource, the action as the second
 * path segment, terminalId first, entities sent and read as XML. Every call uses a 30 second timeout.
 */
public class CashCountsRemote extends CentralRemote {

    public CashCountsRemote(URI url, String tpvId) {
        super(url, tpvId, "cashCounts");
    }

    public CashCountList loadCashCountHeaders(int pageNumber, int pageSize, CashCountFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        return read(CashCountList.class, "loadCashCountHeaders", "pageNumber", pageNumber, "pageSize", pageSize, "xmlFilter", xml(filter));
    }

    public CashCount loadCashCount(UUID cashCountId) throws WsClientException, WsServerException, WsConnectionException {
        return read(CashCount.class, "loadCashCount", "cashCountGuid", cashCountId);
    }

    public void sendPrintedCashCount(String email, String subject, UUID cashCountId, Shop shop, Currency currency, ReportFormat format) throws WsClientException, WsServerException, WsConnectionException {
        send("sendPrintedCashCount", "email", email, "subject", subject, "cashCountGuid", cashCountId, "xmlShop", xml(shop), "xmlCurrency", xml(currency), "xmlFormat", xml(format));
    }

}
