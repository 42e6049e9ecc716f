/*
 * Fetches two fixed products from the cloud products resource, each by posting the terminal id and
 * reading an XML Product from the response with the Simple XML Persister. Both methods wrap the
 * product in an OK CommandResult. Any exception, including a parse failure, becomes a
 * CommandResult through getCommandResultFromException, so neither method throws.
 */
package icg.tpv.business.models.product;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.business.models.saleOnHold.hubService.PostParams;
import icg.tpv.business.models.saleOnHold.hubService.ServiceWeb;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.product.Product;

import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.core.Persister;

public class SpecialProductService extends ServiceWeb {

    /**
     * Sets the params field kept by the ServiceWeb base.
     */
    public void setConnectionParams(ICloudAccessParams params) {
        this.params = params;
    }

    public CommandResult getAdvancedPaymentProduct() {
        try {
            List<String> segments = buildSegments("products", "getAdvancedPaymentProduct");
            PostParams postParams = new PostParams();

            // terminalId is the only parameter posted with the request.
            postParams.addParam("terminalId", getPosGuid());

            ServiceResponseStream responseStream = ResourceClient.loadResource(getUri(), segments, postParams, 30);

            // The inner finally closes the response stream whether parsing succeeds or fails; a
            // parse failure then falls through to the outer catch.
            try {
                InputStream serviceStream = responseStream.getServiceStream();
                Product product = new Persister().read(Product.class, serviceStream);
                return new CommandResult(ExecutionResult.OK, product);
            } finally {
                responseStream.close();
            }
        } catch (Exception ex) {
            return this.getCommandResultFromException(ex);
        }
    }

    /**
     * Same request and parsing as getAdvancedPaymentProduct, differing only in the last path
     * segment.
     */
    public CommandResult getTableServiceProduct() {
        try {
            List<String> segments = buildSegments("products", "getTableServiceProduct");
            PostParams postParams = new PostParams();

            postParams.addParam("terminalId", getPosGuid());

            ServiceResponseStream responseStream = ResourceClient.loadResource(getUri(), segments, postParams, 30);

            try {
                InputStream serviceStream = responseStream.getServiceStream();
                Product product = new Persister().read(Product.class, serviceStream);
                return new CommandResult(ExecutionResult.OK, product);
            } finally {
                responseStream.close();
            }
        } catch (Exception ex) {
            return this.getCommandResultFromException(ex);
        }
    }

}
