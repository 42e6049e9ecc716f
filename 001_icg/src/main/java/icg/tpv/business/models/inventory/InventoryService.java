/*
 * Client for the cloud inventory and product web calls, built on ServiceWeb. Each call builds the
 * path from a resource and an operation name and posts the terminal GUID with its arguments. It
 * then parses the XML reply with Simple XML into an entity and returns it in an OK CommandResult.
 * The response is closed in a finally block, so it is released even when parsing fails. Any
 * exception, from the request or the parse, is turned into the result of the inherited
 * getCommandResultFromException instead of being thrown.
 */
package icg.tpv.business.models.inventory;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.business.models.saleOnHold.hubService.PostParams;
import icg.tpv.business.models.saleOnHold.hubService.ServiceWeb;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.inventory.InventoryLine;
import icg.tpv.entities.inventory.InventoryLines;
import icg.tpv.entities.inventory.ProductsFilter;
import icg.tpv.entities.product.ProductGalleryList;

import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class InventoryService extends ServiceWeb {

    public InventoryService(){
    }

    /**
     * Stores the access parameters in the inherited params field; InventoryBuilder and
     * ProductInfoLoader call it right after construction, before any request.
     */
    public void setConnectionParams(ICloudAccessParams params){
        this.params = params;
    }

    public CommandResult loadInventoryProducts(ProductsFilter filter) {
        String operation = "loadInventoryProducts";
        try {
            List<String> segments = buildSegments("inventory", operation);
            PostParams post = new PostParams();
            post.addParam("terminalId", getPosGuid());
            // The filter is sent as its own XML serialization in a single form field.
            post.addParam("xmlFilter", filter.serialize());
            ServiceResponseStream response = ResourceClient.loadResource(getUri(), segments, post, 30);
            try {
                Serializer serializer = new Persister();
                InputStream is = response.getServiceStream();
                // The reply is read as an InventoryLines list, which callers take from resultData.
                InventoryLines lines = serializer.read(InventoryLines.class, is);

                return new CommandResult(ExecutionResult.OK, lines);
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    public CommandResult loadInventoryLine(int productSizeId, int warehouseId) {
        String operation = "loadInventoryLine";
        try {
            List<String> segments = buildSegments("inventory", operation);
            PostParams post = new PostParams();
            post.addParam("terminalId", getPosGuid());
            // Both ids are sent as decimal strings.
            post.addParam("productSizeId", String.valueOf(productSizeId));
            post.addParam("warehouseId", String.valueOf(warehouseId));
            ServiceResponseStream response = ResourceClient.loadResource(getUri(), segments, post, 30);
            try {
                Serializer serializer = new Persister();
                InputStream is = response.getServiceStream();
                InventoryLine line = serializer.read(InventoryLine.class, is);

                return new CommandResult(ExecutionResult.OK, line);
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    public CommandResult loadProductImagePaths(int productId) {
        String operation = "getProductGalleryImages";
        try {
            // This call goes to the products resource rather than inventory; the reply is a
            // gallery whose entries give full image paths.
            List<String> segments = buildSegments("products", operation);
            PostParams post = new PostParams();
            post.addParam("terminalId", getPosGuid());
            post.addParam("productId", String.valueOf(productId));
            ServiceResponseStream response = ResourceClient.loadResource(getUri(), segments, post, 30);
            try {
                Serializer serializer = new Persister();
                InputStream is = response.getServiceStream();
                ProductGalleryList gallery = serializer.read(ProductGalleryList.class, is);

                return new CommandResult(ExecutionResult.OK, gallery);
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }
}
