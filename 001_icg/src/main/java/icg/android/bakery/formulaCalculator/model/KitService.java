package icg.android.bakery.formulaCalculator.model;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.business.models.saleOnHold.hubService.PostParams;
import icg.tpv.business.models.saleOnHold.hubService.ServiceWeb;
import icg.tpv.entities.product.ProductInfo;

import java.util.List;

import org.simpleframework.xml.core.Persister;

/**
 * The cloud's kit of a product size (its components, with the stock of the warehouse given),
 * asked like the production service: terminal id and parameters posted, the XML reply read with
 * simple-xml; no reply gives null.
 */
public class KitService extends ServiceWeb {

    public void setConnectionParams(icg.tpv.entities.cloud.ICloudAccessParams params) {
        this.params = params;
    }

    public ProductInfo loadKit(int productId, int productSizeId, int warehouseId) throws Exception {
        List<String> url = buildSegments("products", "loadKit");
        ServiceResponseStream responseStream = null;
        try {
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", getPosGuid());
            postParams.addParam("productId", String.valueOf(productId));
            postParams.addParam("productSizeId", String.valueOf(productSizeId));
            postParams.addParam("warehouseId", String.valueOf(warehouseId));
            responseStream = ResourceClient.loadResource(getUri(), url, postParams, 30);
            if (responseStream == null)
                return null;
            return new Persister().read(ProductInfo.class, responseStream.getServiceStream());
        } finally {
            if (responseStream != null)
                responseStream.close();
        }
    }
}
