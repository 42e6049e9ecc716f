package icg.tpv.business.models.document.productLocator;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.business.models.saleOnHold.hubService.PostParams;
import icg.tpv.business.models.saleOnHold.hubService.ServiceWeb;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.product.SerialNumberData;

import java.io.InputStream;

import org.simpleframework.xml.core.Persister;

/**
 * What the central server knows of a product the POS cannot find locally: its stock in a warehouse,
 * the serial number of an RFID tag, a batch, and the product of a barcode. Each call posts the
 * terminal id and its fields to products/<action> and reads the XML reply; failures come back as
 * the CommandResult of their exception.
 */
public class ProductLocatorService extends ServiceWeb {

    public void setConnectionParams(ICloudAccessParams params) {
        this.params = params;
    }

    public CommandResult getProductStock(int productSizeId, int warehouseId) {
        return call(ProductStockRecord.class, "getProductStock", "productSizeId", productSizeId, "warehouseId", warehouseId);
    }

    public CommandResult getSerialNumberByRFIDTag(String tag) {
        return call(SerialNumberData.class, "getSerialNumberByRFIDTag", "tag", tag);
    }

    public CommandResult getBatchData(String batch) {
        return call(SerialNumberData.class, "getBatchData", "batch", batch);
    }

    public CommandResult getProductByBarcode(String barcode, int priceListId) {
        return call(ProductInfo.class, "getProductByBarcode", "barcode", barcode, "priceListId", priceListId);
    }

    private CommandResult call(Class<?> type, String action, Object... fields) {
        try {
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", getPosGuid());
            for (int i = 0; i < fields.length; i += 2)
                postParams.addParam((String) fields[i], String.valueOf(fields[i + 1]));
            ServiceResponseStream responseStream = ResourceClient.loadResource(getUri(), buildSegments("products", action), postParams, 30);
            try {
                InputStream serviceStream = responseStream.getServiceStream();
                return new CommandResult(ExecutionResult.OK, new Persister().read(type, serviceStream, false));
            } finally {
                responseStream.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }
}
