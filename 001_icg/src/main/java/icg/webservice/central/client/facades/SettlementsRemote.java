/*
 * Sends settlement operations to a central server through SettlementsResourceClient, using the
 * stored URL, the tpvId sent as terminalId, and a fixed timeout of 15. Filters and documents are
 * serialized to strings before sending. Responses are then read from the returned stream, either
 * parsed as an integer or mapped to a SettlementsDataList by the Simple XML Persister, and the
 * stream is closed afterwards. Cash registration and the unexpected-payment call read no response
 * content.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.cashCount.CashType;
import icg.tpv.entities.deliver.SettleFilter;
import icg.tpv.entities.deliver.SettlementsDataList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.serializable.ESerializationError;
import icg.common.utilities.StringUtils;
import icg.webservice.central.client.resources.SettlementsResourceClient;

import java.io.InputStream;
import java.net.URI;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class SettlementsRemote {
    private URI url;
    private String tpvId;

    public SettlementsRemote(URI url, String tpvId){
        this.url = url;
        this.tpvId = tpvId;
    }

    public int sellersHaveToLiquidate(SettleFilter settleFilter) throws WsClientException, ESerializationError, WsServerException, WsConnectionException {

        ServiceResponseStream responseStream = SettlementsResourceClient.sellersHaveToLiquidate(url, tpvId, settleFilter.serialize(), 15);

        try
        {
            // The whole response body is read as text and must be a plain integer, e.g. "3" gives
            // 3; any other text, including an empty body, makes parseInt throw.
            String result = StringUtils.getString(responseStream.getServiceStream());
            return Integer.parseInt(result);
        }
        catch (Exception ex)
        {
            // Read and parse failures are rewrapped as a WsClientException keyed
            // DeserializeServerResponse, carrying the original message; failures of the request
            // itself occur before this try and propagate unchanged.
            throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
        }
        finally
        {
            // Runs on both success and failure, so the response stream is released whatever
            // happens while reading.
            if (responseStream!=null)
                responseStream.close();
        }
    }

    public SettlementsDataList loadSettlements(SettleFilter settleFilter) throws WsClientException, ESerializationError, WsServerException, WsConnectionException {

        ServiceResponseStream responseStream = SettlementsResourceClient.loadSettlements(url, tpvId, settleFilter.serialize(), 15);

        try
        {
            InputStream serviceStream = responseStream.getServiceStream();

            Serializer serializer = new Persister();
            // Persister maps the XML body onto SettlementsDataList; a mismatch throws and is
            // rewrapped below the same way as in sellersHaveToLiquidate.
            SettlementsDataList settlements = serializer.read(SettlementsDataList.class, serviceStream);

            return settlements;
        }
        catch (Exception ex)
        {
            throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
        }
        finally
        {
            if (responseStream != null)
                responseStream.close();
        }
    }

    public void registerCashTransaction(Document cashDocument) throws ESerializationError, WsConnectionException, WsServerException {

        // Kind 6 maps to CASH_IN and kind 7 to CASH_OUT; any other kind leaves -1, which is still
        // sent as the cash type.
        int cashType = -1;

        if (cashDocument.getDocumentKind()==6)
            cashType = CashType.CASH_IN;

        if (cashDocument.getDocumentKind()==7)
            cashType = CashType.CASH_OUT;

        // No response content is read; failures surface only as the declared exceptions from the
        // request.
        SettlementsResourceClient.registerCashTransaction(url, tpvId, cashDocument.serialize(), cashType, 15);
    }

    public void paySaleWithUnexpectedPaymentMean(String ticketGuid, boolean isPaidWithCard) throws WsConnectionException, WsServerException {
        SettlementsResourceClient.paySaleWithUnexpectedPaymentMean(url, tpvId, ticketGuid, isPaidWithCard, 15);
    }
}
