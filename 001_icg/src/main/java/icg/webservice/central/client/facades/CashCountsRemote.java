/*
 * Maps cash-count operations onto CentralRemote calls under the cashCounts resource. Loads return
 * XML entities parsed through read; inserts return the server's numeric answer through number,
 * which gives 0 for an empty body; sendPrintedCashCount only needs the call to succeed. Filters,
 * shops, currencies, formats and counts are turned into XML by xml() before the request, so a
 * serialization failure sends nothing.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountFilter;
import icg.tpv.entities.cashCount.CashCountList;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.dailyCashCount.DailyCashCount;
import icg.tpv.entities.dailyCashCount.DailyCashCountData;
import icg.tpv.entities.dailyCashCount.DailyCashCountList;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCount;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCountData;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCountList;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.statistics.print.ReportFormat;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.yearlyCashCount.YearlyCashCount;
import icg.tpv.entities.yearlyCashCount.YearlyCashCountData;
import icg.tpv.entities.yearlyCashCount.YearlyCashCountList;

import java.net.URI;
import java.util.Date;
import java.util.UUID;

/**
 * Facade for cash counts on the central server: POST calls to the "cashCounts" resource, the action as the second
 * path segment, terminalId first, entities sent and read as XML. Every call uses a 30 second timeout.
 */
public class CashCountsRemote extends CentralRemote {

    /**
     * Fixes the resource segment so every action here lands under cashCounts/.
     */
    public CashCountsRemote(URI url, String tpvId) {
        super(url, tpvId, "cashCounts");
    }

    /**
     * The filter goes under xmlFilter; pageNumber and pageSize travel as decimal text.
     */
    public CashCountList loadCashCountHeaders(int pageNumber, int pageSize, CashCountFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        return read(CashCountList.class, "loadCashCountHeaders", "pageNumber", pageNumber, "pageSize", pageSize, "xmlFilter", xml(filter));
    }

    /**
     * The UUID is posted as its string form under cashCountGuid.
     */
    public CashCount loadCashCount(UUID cashCountId) throws WsClientException, WsServerException, WsConnectionException {
        return read(CashCount.class, "loadCashCount", "cashCountGuid", cashCountId);
    }

    /**
     * email and subject are posted as given, a null one as a null value; the shop, currency and
     * format are each serialized to XML first, and the reply is closed unread.
     */
    public void sendPrintedCashCount(String email, String subject, UUID cashCountId, Shop shop, Currency currency, ReportFormat format) throws WsClientException, WsServerException, WsConnectionException {
        send("sendPrintedCashCount", "email", email, "subject", subject, "cashCountGuid", cashCountId, "xmlShop", xml(shop), "xmlCurrency", xml(currency), "xmlFormat", xml(format));
    }

    /**
     * Month and year go as separate decimal fields, e.g. month 3 posts month=3.
     */
    public DailyCashCountList loadDailyCashCounts(int shopId, int month, int year) throws WsClientException, WsServerException, WsConnectionException {
        return read(DailyCashCountList.class, "loadDailyCashCounts", "shopId", shopId, "month", month, "year", year);
    }

    public DailyCashCountData getDailyCashCountInfo(int shopId, Date date) throws WsClientException, WsServerException, WsConnectionException {
        // The date is sent as the text DateUtils.getDateAsStringYYYYMMDD makes, not as a
        // timestamp.
        return read(DailyCashCountData.class, "getDailyCashCountInfo", "shopId", shopId, "date", DateUtils.getDateAsStringYYYYMMDD(date));
    }

    /** The id the server keeps the count under. */
    public int insertDailyCashCount(DailyCashCount cashCount) throws WsClientException, WsServerException, WsConnectionException {
        // An empty reply yields 0; a non-numeric one raises WsClientException.
        return number("insertDailyCashCount", "xmlData", xml(cashCount));
    }

    public MonthlyCashCountList loadMonthlyCashCounts(int shopId, int year) throws WsClientException, WsServerException, WsConnectionException {
        return read(MonthlyCashCountList.class, "loadMonthlyCashCounts", "shopId", shopId, "year", year);
    }

    /**
     * The signature takes year before month, the opposite of loadDailyCashCounts; fields are
     * named, so only the Java argument order is at stake.
     */
    public MonthlyCashCountData getMonthlyCashCountInfo(int shopId, int year, int month) throws WsClientException, WsServerException, WsConnectionException {
        return read(MonthlyCashCountData.class, "getMonthlyCashCountInfo", "shopId", shopId, "year", year, "month", month);
    }

    public int insertMonthlyCashCount(MonthlyCashCount cashCount) throws WsClientException, WsServerException, WsConnectionException {
        // Same id handling as insertDailyCashCount.
        return number("insertMonthlyCashCount", "xmlData", xml(cashCount));
    }

    public YearlyCashCountList loadYearlyCashCounts(int shopId) throws WsClientException, WsServerException, WsConnectionException {
        // Only shopId is posted besides terminalId.
        return read(YearlyCashCountList.class, "loadYearlyCashCounts", "shopId", shopId);
    }

    public YearlyCashCountData getYearlyCashCountInfo(int shopId, int year) throws WsClientException, WsServerException, WsConnectionException {
        return read(YearlyCashCountData.class, "getYearlyCashCountInfo", "shopId", shopId, "year", year);
    }

    public int insertYearlyCashCount(YearlyCashCount cashCount) throws WsClientException, WsServerException, WsConnectionException {
        // Same id handling as insertDailyCashCount.
        return number("insertYearlyCashCount", "xmlData", xml(cashCount));
    }
}
