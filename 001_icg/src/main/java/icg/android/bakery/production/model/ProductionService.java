/*
 * Wraps the cloud service's production, product and label-design endpoints in blocking calls. Each
 * call builds a URL from two path segments, posts form parameters that start with the terminal id,
 * and deserializes the XML reply with Simple XML. Every request method has the same shape: a null
 * response stream yields null, otherwise the stream is read into an entity, and a finally block
 * closes the stream whether parsing succeeded or threw. The four calls that change a production
 * parse a Production reply and return only its line list. ProductionWorkspace stores the
 * connection parameters right after construction and runs these calls on worker threads.
 */
package icg.android.bakery.production.model;

import icg.tpv.business.models.saleOnHold.hubService.PostParams;
import icg.tpv.business.models.saleOnHold.hubService.ServiceWeb;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.entities.document.DocumentLineSerialNumberList;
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

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Extends ServiceWeb, whose params field, getUri and getPosGuid supply the address passed to
 * loadResource and the terminal id posted with every request.
 */
public class ProductionService extends ServiceWeb {
    private DecimalFormat df = new DecimalFormat("0.0000");

    public ProductionService() {}

    /**
     * Assigns the inherited params field; ProductionWorkspace calls this once from its constructor
     * with the local configuration, before any request is made.
     */
    public void setConnectionParams(icg.tpv.entities.cloud.ICloudAccessParams params) {
        this.params = params;
    }

    /**
     * Fetches the production list for the day and warehouse held in the filter, or returns null
     * when no response stream comes back.
     */
    public ProductionList loadProductionList(ProductionFilter productionFilter) throws Exception {
        List<String> url = buildSegments("production", "loadProductionList");
        ServiceResponseStream responseStream = null;

        try {
            PostParams postParams = new PostParams();
            // A new formatter per call keeps this non-thread-safe SimpleDateFormat from being
            // shared between the worker threads that use the service; only year, month and day are
            // sent, so any time of day in the filter date is dropped.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            String date = sdf.format(productionFilter.date);

            postParams.addParam("terminalId", getPosGuid());
            postParams.addParam("date", date);
            postParams.addParam("warehouseId", String.valueOf(productionFilter.warehouseId));

            // The value 30 is passed through to loadResource unchanged, as in every other request
            // here.
            responseStream = ResourceClient.loadResource(getUri(), url, postParams, 30);

            // A missing stream is reported to the caller as null rather than as an exception, so
            // callers must check for null.
            if (responseStream == null)
                return null;

            InputStream is = responseStream.getServiceStream();

            Serializer serializer = new Persister();
            // Simple XML maps the reply body onto ProductionList; a body that does not match the
            // mapping makes read throw, and the exception reaches the caller after the finally
            // block runs.
            return serializer.read(ProductionList.class, is);
        } finally {
            // Closing in finally releases the stream on success and also when deserialization
            // throws.
            if (responseStream != null) {
                responseStream.close();
            }
        }
    }

    /**
     * Loads the production teams for this terminal; only the terminal id is posted.
     */
    public ProductionTeamList loadProductionTeamList() throws Exception {
        List<String> url = buildSegments("production", "loadProductionTeamList");
        ServiceResponseStream responseStream = null;

        try {
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", getPosGuid());

            responseStream = ResourceClient.loadResource(getUri(), url, postParams, 30);

            if (responseStream == null)
                return null;

            InputStream is = responseStream.getServiceStream();

            Serializer serializer = new Persister();
            return serializer.read(ProductionTeamList.class, is);

        } finally {
            if (responseStream != null)
                responseStream.close();
        }
    }

    /**
     * Asks the products endpoint for the batches of one product size in one warehouse, and posts
     * withStockOnly as the string "true" on every call.
     */
    public ProductBatchList getProductBatches(int productId, int productSizeId, int warehouseId) throws Exception {
        List<String> url = buildSegments("products", "getProductBatches3");
        ServiceResponseStream responseStream = null;

        try {
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", getPosGuid());
            postParams.addParam("productId", String.valueOf(productId));
            postParams.addParam("productSizeId", String.valueOf(productSizeId));
            postParams.addParam("warehouseId", String.valueOf(warehouseId));
            postParams.addParam("withStockOnly", String.valueOf(true));

            responseStream = ResourceClient.loadResource(getUri(), url, postParams, 30);

            if (responseStream == null)
                return null;

            InputStream is = responseStream.getServiceStream();

            Serializer serializer = new Persister();
            return serializer.read(ProductBatchList.class, is);

        } finally {
            if (responseStream != null)
                responseStream.close();
        }
    }

    /**
     * Loads the list of label designs for the terminal; ProductionWorkspace keeps the first
     * non-null result and does not request it again.
     */
    public LabelDesignList loadLabelDesignList() throws Exception {
        List<String> url = buildSegments("labelDesign", "loadLabelDesignList");
        ServiceResponseStream responseStream = null;

        try {
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", getPosGuid());

            responseStream = ResourceClient.loadResource(getUri(), url, postParams, 30);

            if (responseStream == null)
                return null;

            InputStream is = responseStream.getServiceStream();

            Serializer serializer = new Persister();
            return serializer.read(LabelDesignList.class, is);

        } finally {
            if (responseStream != null) {
                responseStream.close();
            }
        }
    }

    /**
     * Fetches one complete label design by its id.
     */
    public LabelDesign loadLabelDesign(int labelId) throws Exception {
        List<String> url = buildSegments("labelDesign", "loadLabelDesign");
        ServiceResponseStream responseStream = null;

        try {
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", getPosGuid());
            postParams.addParam("labelDesignId", String.valueOf(labelId));

            responseStream = ResourceClient.loadResource(getUri(), url, postParams, 30);

            if (responseStream == null)
                return null;

            InputStream is = responseStream.getServiceStream();

            Serializer serializer = new Persister();
            LabelDesign labelDesign = serializer.read(LabelDesign.class, is);

            // Both conversions run on the freshly parsed object, in this order, before it is
            // returned, so callers only ever receive the design after both have been applied.
            labelDesign.convertFieldsToAxes();
            labelDesign.decodeTextFormats();

            return labelDesign;

        } finally {
            if (responseStream != null) {
                responseStream.close();
            }
        }
    }

    /**
     * Starts production of one document line for a seller and returns the lines of the Production
     * in the reply; DocId and DocLineId are posted with capital initials, unlike terminalId and
     * sellerId.
     */
    public List<ProductionLine> startProduction(long docId, long docLineId, int sellerId) throws Exception {
        List<String> url = buildSegments("production", "startProduction");
        ServiceResponseStream responseStream = null;

        try {
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", getPosGuid());
            postParams.addParam("DocId", String.valueOf(docId));
            postParams.addParam("DocLineId", String.valueOf(docLineId));
            postParams.addParam("sellerId", String.valueOf(sellerId));

            responseStream = ResourceClient.loadResource(getUri(), url, postParams, 30);

            if (responseStream == null)
                return null;

            InputStream is = responseStream.getServiceStream();

            Serializer serializer = new Persister();
            Production production = serializer.read(Production.class, is);

            // Only the line list reaches the caller; the other fields of the parsed Production are
            // dropped.
            return production.productionLines;

        } finally {
            if (responseStream != null) {
                responseStream.close();
            }
        }
    }

    /**
     * Stops production of the document line, with the same request shape as startProduction but
     * without the seller.
     */
    public List<ProductionLine> stopProduction(long docId, long docLineId) throws Exception {
        List<String> url = buildSegments("production", "stopProduction");
        ServiceResponseStream responseStream = null;

        try {
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", getPosGuid());
            postParams.addParam("DocId", String.valueOf(docId));
            postParams.addParam("DocLineId", String.valueOf(docLineId));

            responseStream = ResourceClient.loadResource(getUri(), url, postParams, 30);

            if (responseStream == null)
                return null;

            InputStream is = responseStream.getServiceStream();

            Serializer serializer = new Persister();
            Production production = serializer.read(Production.class, is);

            return production.productionLines;

        } finally {
            if (responseStream != null) {
                responseStream.close();
            }
        }
    }

    /**
     * Encodes a quantity as an integer string scaled by 10000, which fixes it at four decimals.
     * For 2.5, intPart is 2 and decimals is 5000, giving 25000. For 1.99999, decimals is
     * round(9999.9) = 10000, giving 10000 + 10000 = 20000, which is 2.0000. For -1.25 the cast
     * truncates toward zero, giving -1 and -2500, so the result is -12500.
     */
    public String convertToInt4decimals(double value) {
        int intPart = (int) value;
        // Rounding the scaled fraction instead of truncating it absorbs binary floating-point
        // error, which could otherwise leave the product just below a whole count of
        // ten-thousandths and lose one unit.
        int decimals = (int) Math.round((value - intPart) * 10000);

        int result = intPart * 10000 + decimals;
        return String.valueOf(result);
    }

    /**
     * Sends a new unit count for a production line in the four-decimal integer encoding from
     * convertToInt4decimals, and returns the production lines from the reply.
     */
    public List<ProductionLine> changeProductionUnits(long docId, long docLineId, double units) throws Exception {
        List<String> url = buildSegments("production", "changeProductionUnits");
        ServiceResponseStream responseStream = null;

        try {
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", getPosGuid());
            postParams.addParam("DocId", String.valueOf(docId));
            postParams.addParam("DocLineId", String.valueOf(docLineId));
            postParams.addParam("Units", convertToInt4decimals(units));

            responseStream = ResourceClient.loadResource(getUri(), url, postParams, 30);

            if (responseStream == null)
                return null;

            InputStream is = responseStream.getServiceStream();

            Serializer serializer = new Persister();
            Production production = serializer.read(Production.class, is);

            return production.productionLines;

        } finally {
            if (responseStream != null) {
                responseStream.close();
            }
        }
    }

    /**
     * Replaces the batch numbers of a production line for one product size; the list is posted as
     * the single string returned by its serialize method, and only the line id identifies the
     * target, with no DocId.
     */
    public List<ProductionLine> changeProductionBatchNumbers(long docLineId, int productSizeId, DocumentLineSerialNumberList batchNumbers) throws Exception {
        List<String> url = buildSegments("production", "changeProductionBatchNumbers");
        ServiceResponseStream responseStream = null;

        try {
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", getPosGuid());
            postParams.addParam("DocLineId", String.valueOf(docLineId));
            postParams.addParam("ProductSizeId", String.valueOf(productSizeId));
            postParams.addParam("BatchNumbers", batchNumbers.serialize());

            responseStream = ResourceClient.loadResource(getUri(), url, postParams, 30);

            if (responseStream == null)
                return null;

            InputStream is = responseStream.getServiceStream();

            Serializer serializer = new Persister();
            Production production = serializer.read(Production.class, is);

            return production.productionLines;

        } finally {
            if (responseStream != null) {
                responseStream.close();
            }
        }
    }

    /**
     * Delegates to DateUtils for the current date as a string; unlike the other methods, it makes
     * no request.
     */
    public String getCurrentDate() {
        return DateUtils.getCurrentDateAsString();
    }

}
