/*
 * Builds the requests for settlement operations. Each method forms a two-segment path (drivers or
 * deliverOrders, then the operation name) and a list of form key-value pairs that always starts
 * with terminalId. It then hands the path and form keys, with the URL and timeout, to
 * ResourceClient.loadResource. The raw ServiceResponseStream goes back to the caller, which reads
 * and closes it when it needs the body, as SettlementsRemote does.
 */
package icg.webservice.central.client.resources;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class SettlementsResourceClient {

    /**
     * Posts to drivers/sellersHaveToLiquidate with the filter already serialized and passed as the
     * xmlFilter form value.
     */
    public static ServiceResponseStream sellersHaveToLiquidate(URI url, String tpvId, String settleFilterXml, int timeout) throws WsServerException, WsConnectionException {

        List<String> paths = new ArrayList();
        paths.add("drivers");
        paths.add("sellersHaveToLiquidate");

        List formKeys = new ArrayList();
        formKeys.add(new KeyValuePair("terminalId", tpvId));
        formKeys.add(new KeyValuePair("xmlFilter", settleFilterXml));

        ServiceResponseStream responseStream = ResourceClient.loadResource(url, paths, formKeys, timeout);
        return responseStream;
    }

    /**
     * Uses the same form fields as sellersHaveToLiquidate; only the final path segment,
     * loadSettlements, differs.
     */
    public static ServiceResponseStream loadSettlements(URI url, String tpvId, String settleFilterXml, int timeout) throws WsServerException, WsConnectionException {

        List<String> paths = new ArrayList();
        paths.add("drivers");
        paths.add("loadSettlements");

        List formKeys = new ArrayList();
        formKeys.add(new KeyValuePair("terminalId", tpvId));
        formKeys.add(new KeyValuePair("xmlFilter", settleFilterXml));

        ServiceResponseStream responseStream = ResourceClient.loadResource(url, paths, formKeys, timeout);
        return responseStream;
    }

    /**
     * Posts under deliverOrders rather than drivers, sending the serialized document as xmlData.
     */
    public static ServiceResponseStream registerCashTransaction(URI url, String tpvId, String xmlData, int cashType, int timeout) throws WsServerException, WsConnectionException {

        List<String> paths = new ArrayList();
        paths.add("deliverOrders");
        paths.add("registerCashTransaction");

        List formKeys = new ArrayList();
        formKeys.add(new KeyValuePair("terminalId", tpvId));
        formKeys.add(new KeyValuePair("xmlData", xmlData));
        // The cash type travels as decimal text, e.g. -1 becomes "-1" when the document kind
        // matched neither cash kind.
        formKeys.add(new KeyValuePair("cashType", String.valueOf(cashType)));

        ServiceResponseStream responseStream = ResourceClient.loadResource(url, paths, formKeys, timeout);
        return responseStream;
    }

    public static ServiceResponseStream paySaleWithUnexpectedPaymentMean(URI url, String tpvId, String ticketGuid, boolean isPaidWithCard, int timeout) throws WsServerException, WsConnectionException {

        List<String> paths = new ArrayList();
        paths.add("deliverOrders");
        paths.add("paySaleWithUnexpectedPaymentMean");

        List formKeys = new ArrayList();
        formKeys.add(new KeyValuePair("terminalId", tpvId));
        // The ticket guid from the caller goes out under the key saleGuid.
        formKeys.add(new KeyValuePair("saleGuid", ticketGuid));
        // String.valueOf turns the flag into the text "true" or "false".
        formKeys.add(new KeyValuePair("isPaidWithCard", String.valueOf(isPaidWithCard)));

        ServiceResponseStream responseStream = ResourceClient.loadResource(url, paths, formKeys, timeout);
        return responseStream;
    }
}
