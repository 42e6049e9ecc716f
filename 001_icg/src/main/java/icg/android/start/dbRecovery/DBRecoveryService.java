/*
 * Client for the cloud web service used during database recovery, built on ServiceWeb.
 * setConnectionParams stores the access parameters in the inherited params field, and it is called
 * before any request is made. Each request builds URL segments from two path parts, posts the
 * terminal id from getPosGuid along with its own values, and closes the response stream it
 * receives.
 */
package icg.android.start.dbRecovery;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.business.models.saleOnHold.hubService.PostParams;
import icg.tpv.business.models.saleOnHold.hubService.ServiceWeb;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.webservice.central.CashCountersData;

import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.core.Persister;

public class DBRecoveryService extends ServiceWeb {
    public void setConnectionParams(ICloudAccessParams accessParams){
        this.params = accessParams;
    }

    /**
     * Reachability is judged only by whether the request completes without an exception; the
     * response body is never read.
     */
    public boolean isConnectionAvailable(int timeOut){
        try{
            String parts[] = { "salesOnHold", "areServiceAndSqlActive" };

            // The timeOut value is passed straight to ResourceClient.loadResource.
            List<String> segments = buildSegments(parts);
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", getPosGuid());

            ServiceResponseStream responseStream = ResourceClient.loadResource(getUri(), segments, postParams, timeOut);
            if (responseStream != null) // null: the server answered with no content
                responseStream.close();
            return true;
        }
        catch (Exception e){
            return false;
        }
    }

    /**
     * Parses the XML response with a Simple XML Persister into CashCountersData and returns its
     * number. It returns -1 when the parsed result is null or when anything throws, including a
     * null response stream.
     */
    public int getNextCashCountNumber(int zConfigurationPosId, int cashType){
        try {
            String parts[] = {"salesOnHold", "getNextCashCountNumber"};
            List<String> segments = buildSegments(parts);

            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", getPosGuid());
            postParams.addParam("posId", String.valueOf(zConfigurationPosId));
            postParams.addParam("cashType", String.valueOf(cashType));

            ServiceResponseStream responseStream = ResourceClient.loadResource(getUri(), segments, postParams, 10);

            try {
                InputStream stream = responseStream.getServiceStream();
                Persister persister = new Persister();

                CashCountersData result = persister.read(CashCountersData.class, stream);
                if (result == null)
                    return -1;
                else
                    return result.number;

            } finally {
                // Closes the stream even when parsing throws, before the outer catch turns the
                // error into -1.
                responseStream.close();
            }
        }
        catch (Exception e){
            return -1;
        }
    }

    /**
     * Unlike the other calls, failures propagate to the caller, which counts them as an unsent
     * document.
     */
    public void exportSale(int groupCode, String xmlData) throws WsServerException, WsConnectionException{
        String parts[] = {"sync", "exportRecord"};
        List<String> segments = buildSegments(parts);

        PostParams postParams = new PostParams();
        postParams.addParam("terminalId", getPosGuid());
        postParams.addParam("groupCode", String.valueOf(groupCode));
        postParams.addParam("xmlData", xmlData);

        ServiceResponseStream responseStream = ResourceClient.loadResource(getUri(), segments, postParams, 10);
        if (responseStream != null)
            responseStream.close();
    }
}
