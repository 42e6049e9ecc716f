/*
 * Sends sale order requests to hub resources through ResourceClient and turns the XML or text
 * replies into entities. Connection parameters are stored through setConnectionParams in the
 * params field inherited from ServiceWeb; SaleOrderLoader sets them right after construction.
 * Header and order loads report failure as a CommandResult built from the exception. The return
 * request instead throws the web service exceptions to its caller.
 */
package icg.tpv.business.models.document.saleOrder;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.business.models.saleOnHold.hubService.PostParams;
import icg.tpv.business.models.saleOnHold.hubService.ServiceWeb;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.common.utilities.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.core.Persister;

public class SaleOrderService extends ServiceWeb {

    public SaleOrderService() {
    }

    public void setConnectionParams(ICloudAccessParams params){
        this.params = params;
    }

    /**
     * Posts the terminal GUID, the page number and size as strings, and the filter serialized to
     * XML to sales/loadSaleHeaders. The reply is parsed with Simple XML into a DocumentHeaderList.
     */
    public CommandResult getSaleOrderHeaders(DocumentFilter filter, int pageNumber, int pageSize){

        try {
            List<String> listSegments = buildSegments("sales", "loadSaleHeaders");
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", getPosGuid());
            postParams.addParam("pageNumber", String.valueOf(pageNumber));
            postParams.addParam("pageSize", String.valueOf(pageSize));
            postParams.addParam("xmlFilter", filter.serialize());

            //here the response stream fetches directly the stream from a network connection
            ServiceResponseStream serviceResponseStream = ResourceClient.loadResource(getUri(), listSegments, postParams, 30);

            try {
                InputStream stream = serviceResponseStream.getServiceStream();

                DocumentHeaderList headers = new Persister().read(DocumentHeaderList.class, stream);

                return new CommandResult(ExecutionResult.OK, headers);

            } finally {
                // The response stream is closed whether parsing succeeds or throws, before the
                // outer catch converts the exception.
                serviceResponseStream.close();
            }

        } catch (Exception ex) {
            // Any exception, including a parse error, becomes a CommandResult from
            // getCommandResultFromException, so callers check executionResult rather than
            // catching.
            return getCommandResultFromException(ex);
        }
    }

    /**
     * Follows the same pattern against sales/loadSale3, sending both loading flags as false. A
     * null orderId throws inside the try and also comes back as a result.
     */
    public CommandResult getSaleOrder(UUID orderId){

        try {
            List<String> listSegments = buildSegments("sales", "loadSale3");
            PostParams postParams = new PostParams();

            postParams.addParam("terminalId", getPosGuid());
            postParams.addParam("saleGuid", orderId.toString());
            postParams.addParam("loadCanModify", "false");
            postParams.addParam("loadByLineGuid", "false");

            //here the response stream fetches directly the stream from a network connection
            ServiceResponseStream serviceResponseStream = ResourceClient.loadResource(getUri(), listSegments, postParams, 30);

            try {
                InputStream stream = serviceResponseStream.getServiceStream();

                Document document = new Persister().read(Document.class, stream);

                return new CommandResult(ExecutionResult.OK, document);

            } finally {
                serviceResponseStream.close();
            }

        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    /**
     * Unlike the two loaders, errors from loadResource propagate as declared. The reply body is
     * read as text and must be a UUID string.
     */
    public UUID returnSaleOrderUnits(String xmlData) throws WsClientException, WsServerException, WsConnectionException {

        List<String> listSegments = new ArrayList<>();
        listSegments.add("sales");
        listSegments.add("returnSaleOrderUnits");

        List<KeyValuePair> postParams = new ArrayList<>();

        postParams.add(new KeyValuePair("terminalId", getPosGuid()));
        postParams.add(new KeyValuePair("xmlData", xmlData));

        //here the response stream fetches directly the stream from a network connection
        ServiceResponseStream serviceResponseStream = ResourceClient.loadResource(getUri(), listSegments, postParams, 30);

        try {
            //here we deserialize the server response, stored in the input stream
            String returnedType = StringUtils.getString(serviceResponseStream.getServiceStream());

            return UUID.fromString(returnedType);

        } catch (Exception ex) {
            // Reading or parsing failures are rethrown as WsClientException with the original
            // message; for example, a body that is not a UUID makes UUID.fromString throw.
            throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
        } finally {
            if (serviceResponseStream != null) {
                serviceResponseStream.close();
            }
        }
    }
}
