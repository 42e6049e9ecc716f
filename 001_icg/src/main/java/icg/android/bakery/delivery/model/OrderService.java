/*
 * Fetches from the central server the customer orders that one warehouse must serve on a given
 * delivery date. setConnectionParams stores the cloud access parameters in the inherited params
 * field. loadOrdersToServe then builds the saleOrders/loadOrdersToServeList path, posts the
 * terminal id, the date and the warehouse id, and reads the XML reply into an OrderToServeList
 * with simple-xml.
 */
package icg.android.bakery.delivery.model;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.business.models.saleOnHold.hubService.PostParams;
import icg.tpv.business.models.saleOnHold.hubService.ServiceWeb;
import icg.tpv.entities.document.OrderToServe;
import icg.tpv.entities.document.OrderToServeList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.core.Persister;

/**
 * The customers' orders to serve on a day from a warehouse, asked of the central server like the
 * production list (terminal id and filter posted, the XML reply read with simple-xml).
 */
public class OrderService extends ServiceWeb {

    public void setConnectionParams(icg.tpv.entities.cloud.ICloudAccessParams params) {
        this.params = params;
    }

    public List<OrderToServe> loadOrdersToServe(Date deliveryDate, int warehouseId) throws Exception {
        List<String> url = buildSegments("saleOrders", "loadOrdersToServeList");
        ServiceResponseStream responseStream = null;
        try {
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", getPosGuid());
            // Only year, month and day are sent, so the time of day in deliveryDate has no effect
            // on which orders come back.
            postParams.addParam("deliveryDate", new SimpleDateFormat("yyyy-MM-dd").format(deliveryDate));
            postParams.addParam("warehouseId", String.valueOf(warehouseId));
            responseStream = ResourceClient.loadResource(getUri(), url, postParams, 30);
            // With no reply stream the method returns an empty list rather than null.
            if (responseStream == null)
                return new ArrayList<>();
            return new Persister().read(OrderToServeList.class, responseStream.getServiceStream()).getList();
        } finally {
            if (responseStream != null)
                responseStream.close();
        }
    }
}
