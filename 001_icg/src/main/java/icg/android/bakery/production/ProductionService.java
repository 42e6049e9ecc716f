/*
 * Client for the production, route, product-batch and label-design web calls, built on ServiceWeb.
 * Each method builds the path from an area and an action, posts the terminal GUID plus its own
 * parameters through ResourceClient.loadResource with the same 30 argument, and returns null when
 * no response comes back. Otherwise it reads the XML body with the Simple XML Persister into an
 * entity class and closes the response in a finally block. The models call setConnectionParams
 * right after construction, so the inherited params are in place before any request.
 */
package icg.android.bakery.production;

import icg.android.bakery.production.model.ProductionFilter;
import icg.tpv.business.models.saleOnHold.hubService.PostParams;
import icg.tpv.business.models.saleOnHold.hubService.ServiceWeb;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.entities.distribution.SerializableRouteList;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;
import icg.tpv.entities.product.ProductBatchList;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionLine;
import icg.tpv.entities.production.ProductionList;
import icg.tpv.entities.production.ProductionTeamList;
import icg.tpv.entities.utilities.DateUtils;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.simpleframework.xml.core.Persister;

public class ProductionService extends ServiceWeb {

    private DecimalFormat df;

    public ProductionService() {
        df = new DecimalFormat("0.0000");
    }

    public void setConnectionParams(icg.tpv.entities.cloud.ICloudAccessParams params) {
        // The parameters are stored in the params field inherited from ServiceWeb.
        this.params = params;
    }

    public SerializableRouteList loadRouteList() throws Exception {
        List<String> segments = this.buildSegments("route", "loadRoutesWithCustomers");
        PostParams params = new PostParams();
        // shopId is always sent as the literal "0".
        params.addParam("terminalId", this.getPosGuid());
        params.addParam("shopId", "0");

        ServiceResponseStream serviceResponse = ResourceClient.loadResource(getUri(), segments, params, 30);
        if (serviceResponse == null) {
            return null;
        }

        try {
            InputStream inputStream = serviceResponse.getServiceStream();
            Persister persister = new Persister();
            return persister.read(SerializableRouteList.class, inputStream);
        } finally {
            serviceResponse.close();
        }
    }

    public ProductionList loadProductionList(ProductionFilter info) throws Exception {
        List<String> segments = this.buildSegments("production", "loadProductionList");
        PostParams params = new PostParams();
        // A new formatter per call avoids sharing one, because SimpleDateFormat instances are not
        // thread-safe. The date goes out as yyyy-MM-dd.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        params.addParam("terminalId", this.getPosGuid());
        params.addParam("date", sdf.format(info.date));
        // Only the terminal, date and warehouse are sent; ProductionListModel applies the team,
        // state and name filters locally.
        params.addParam("warehouseId", String.valueOf(info.warehouseId));

        ServiceResponseStream serviceResponse = ResourceClient.loadResource(getUri(), segments, params, 30);
        if (serviceResponse == null) {
            return null;
        }

        try {
            InputStream inputStream = serviceResponse.getServiceStream();
            Persister persister = new Persister();
            return persister.read(ProductionList.class, inputStream);
        } finally {
            serviceResponse.close();
        }
    }

    public ProductionTeamList loadProductionTeamList() throws Exception {
        List<String> segments = this.buildSegments("production", "loadProductionTeamList");
        PostParams params = new PostParams();
        params.addParam("terminalId", this.getPosGuid());

        ServiceResponseStream serviceResponse = ResourceClient.loadResource(getUri(), segments, params, 30);
        if (serviceResponse == null) {
            return null;
        }

        try {
            InputStream inputStream = serviceResponse.getServiceStream();
            Persister persister = new Persister();
            return persister.read(ProductionTeamList.class, inputStream);
        } finally {
            serviceResponse.close();
        }
    }

    public ProductBatchList getProductBatches(int productId, int productSizeId, int warehouseId) throws Exception {
        List<String> segments = this.buildSegments("products", "getProductBatches3");
        PostParams params = new PostParams();
        params.addParam("terminalId", this.getPosGuid());
        params.addParam("productId", String.valueOf(productId));
        params.addParam("productSizeId", String.valueOf(productSizeId));
        params.addParam("warehouseId", String.valueOf(warehouseId));
        // withStockOnly is always true, so only batches with stock are requested.
        params.addParam("withStockOnly", String.valueOf(true));

        ServiceResponseStream serviceResponse = ResourceClient.loadResource(this.getUri(), segments, params, 30);
        if (serviceResponse == null) {
            return null;
        }

        try {
            InputStream inputStream = serviceResponse.getServiceStream();
            Persister persister = new Persister();
            return persister.read(ProductBatchList.class, inputStream);
        } finally {
            serviceResponse.close();
        }
    }

    public LabelDesignList loadLabelDesignList() throws Exception {
        List<String> segments = this.buildSegments("labelDesign", "loadLabelDesignList");
        PostParams params = new PostParams();
        params.addParam("terminalId", this.getPosGuid());

        ServiceResponseStream serviceResponse = ResourceClient.loadResource(getUri(), segments, params, 30);
        if (serviceResponse == null) {
            return null;
        }

        try {
            InputStream inputStream = serviceResponse.getServiceStream();
            Persister persister = new Persister();
            return persister.read(LabelDesignList.class, inputStream);
        } finally {
            if (serviceResponse != null) {
                serviceResponse.close();
            }
        }
    }

    public LabelDesign loadLabelDesign(int labelDesignId) throws Exception {
        List<String> segments = this.buildSegments("labelDesign", "loadLabelDesign");
        PostParams params = new PostParams();
        params.addParam("terminalId", this.getPosGuid());
        params.addParam("labelDesignId", String.valueOf(labelDesignId));

        ServiceResponseStream serviceResponse = ResourceClient.loadResource(getUri(), segments, params, 30);
        if (serviceResponse == null) {
            return null;
        }

        try {
            InputStream inputStream = serviceResponse.getServiceStream();
            Persister persister = new Persister();
            LabelDesign labelDesign = persister.read(LabelDesign.class, inputStream);
            // The design is post-processed with convertFieldsToAxes and decodeTextFormats before
            // callers receive it, so ProductionWorkspace listeners get the processed form.
            labelDesign.convertFieldsToAxes();
            labelDesign.decodeTextFormats();
            return labelDesign;
        } finally {
            if (serviceResponse != null) {
                serviceResponse.close();
            }
        }
    }

    public List <ProductionLine> startProduction(long docId, long docLineId, int sellerId) throws Exception {
        List<String> segments = this.buildSegments("production", "startProduction");
        PostParams params = new PostParams();
        params.addParam("terminalId", this.getPosGuid());
        params.addParam("DocId", String.valueOf(docId));
        params.addParam("DocLineId", String.valueOf(docLineId));
        params.addParam("sellerId", String.valueOf(sellerId));

        ServiceResponseStream serviceResponse = ResourceClient.loadResource(getUri(), segments, params, 30);
        if (serviceResponse == null) {
            return null;
        }

        try {
            InputStream inputStream = serviceResponse.getServiceStream();
            Persister persister = new Persister();
            // The response is a full Production, but only its component lines are returned;
            // ProductionModel puts them on its local Production.
            Production production = persister.read(Production.class, inputStream);
            return production.productionLines;
        } finally {
            if (serviceResponse != null) {
                serviceResponse.close();
            }
        }
    }

    public List <ProductionLine> stopProduction(long docId, long docLineId) throws Exception {
        List<String> segments = this.buildSegments("production", "stopProduction");
        PostParams params = new PostParams();
        params.addParam("terminalId", this.getPosGuid());
        params.addParam("DocId", String.valueOf(docId));
        params.addParam("DocLineId", String.valueOf(docLineId));

        ServiceResponseStream serviceResponse = ResourceClient.loadResource(getUri(), segments, params, 30);
        if (serviceResponse == null) {
            return null;
        }

        try {
            InputStream inputStream = serviceResponse.getServiceStream();
            Persister persister = new Persister();
            // Like startProduction, this returns only the lines of the Production that was read.
            Production production = persister.read(Production.class, inputStream);
            return production.productionLines;
        } finally {
            if (serviceResponse != null) {
                serviceResponse.close();
            }
        }
    }

    /**
     * Encodes units as a fixed-point integer string with four decimals. Example: 2.5 gives 2 and
     * round(5000.0), so "25000". 1.99996 gives 1 and round(9999.6) = 10000, so "20000", which is
     * 2.0000 and still correct. Casting truncates toward zero, so -1.5 gives -1 and -5000, so
     * "-15000". Results above Integer.MAX_VALUE, around 214748.3647 units, wrap around.
     */
    public String convertToInt4decimals(double d) {
        int int_val = (int)d;
        int dec_val = (int)Math.round((d - int_val) * 10000.0);
        return String.valueOf(int_val * 10000 + dec_val);
    }

    public List <ProductionLine> changeProductionUnits(long docId, long docLineId, double units) throws Exception {
        List<String> segments = this.buildSegments("production", "changeProductionUnits");
        PostParams params = new PostParams();
        params.addParam("terminalId", this.getPosGuid());
        params.addParam("DocId", String.valueOf(docId));
        params.addParam("DocLineId", String.valueOf(docLineId));
        // Units are sent as the scaled integer from convertToInt4decimals, not as a decimal
        // string.
        params.addParam("Units", convertToInt4decimals(units));

        ServiceResponseStream serviceResponse = ResourceClient.loadResource(getUri(), segments, params, 30);
        if (serviceResponse == null) {
            return null;
        }

        try {
            InputStream inputStream = serviceResponse.getServiceStream();
            Persister persister = new Persister();
            Production production = persister.read(Production.class, inputStream);
            return production.productionLines;
        } finally {
            if (serviceResponse != null) {
                serviceResponse.close();
            }
        }
    }

    public String getCurrentDate() {
        // Delegates to DateUtils.getCurrentDateAsString; this service adds no formatting of its
        // own.
        return DateUtils.getCurrentDateAsString();
    }
}
