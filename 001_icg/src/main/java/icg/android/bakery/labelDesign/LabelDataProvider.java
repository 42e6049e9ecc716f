/*
 * Supplies the text printed in each field of a product label. loadSync posts the terminal id,
 * product, size and price list to products/loadLabelProductData and keeps the parsed result;
 * setData instead stores values the caller already holds. getFieldText reads from whichever was
 * stored last. Until one of them has run, every field except a general text yields "".
 */
package icg.android.bakery.labelDesign;

import icg.android.bakery.labelDesign.entities.LabelFieldType;
import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.saleOnHold.hubService.PostParams;
import icg.tpv.business.models.saleOnHold.hubService.ServiceWeb;
import icg.tpv.entities.label.field.LabelField;
import icg.tpv.entities.production.PackagingProperties;
import icg.tpv.entities.production.ProductProperties;
import icg.tpv.entities.production.ProductionProperties;

import java.util.List;

import org.simpleframework.xml.core.Persister;

/**
 * The values a product's label prints, asked of the central server like the production's other
 * data (terminal id, product, size and price list posted; a LabelProductData read with
 * simple-xml), and the text each label field takes from the last values loaded.
 */
public class LabelDataProvider extends ServiceWeb {

    /**
     * This holds the last values loaded or set, and getFieldText reads it. It is null until
     * loadSync or setData runs.
     */
    private LabelProductData data;

    public LabelDataProvider(IConfiguration configuration) {
        // The connection settings are taken from the local configuration into the inherited params
        // field.
        this.params = configuration.getLocalConfiguration();
    }

    /** Loads on the caller's thread; no answer gives empty data. */
    public LabelProductData loadSync(int productId, int productSizeId, int priceListId) throws Exception {
        List<String> url = buildSegments("products", "loadLabelProductData");
        ServiceResponseStream responseStream = null;
        try {
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", getPosGuid());
            postParams.addParam("productId", String.valueOf(productId));
            postParams.addParam("productSizeId", String.valueOf(productSizeId));
            postParams.addParam("priceListId", String.valueOf(priceListId));
            responseStream = ResourceClient.loadResource(getUri(), url, postParams, 30);
            // A missing reply stores a new empty LabelProductData, which replaces any earlier
            // data. If parsing throws, the assignment never happens and the earlier data stays.
            data = responseStream == null ? new LabelProductData() : new Persister().read(LabelProductData.class, responseStream.getServiceStream());
            return data;
        } finally {
            // The finally block closes the stream on success and on failure alike.
            if (responseStream != null)
                responseStream.close();
        }
    }

    /** The values to print when the POS holds them itself (the labels list's products). */
    public void setData(LabelProductData data) {
        this.data = data;
    }

    /** A general text prints its own text; other fields the value of their type ("" when unknown). */
    public String getFieldText(LabelField field) {
        // A general text returns its description directly, so it skips the null-to-"" step at the
        // end.
        if (field.labelFieldType == LabelFieldType.GENERAL_TEXT)
            return field.getDescription();
        // Missing data or missing sections are replaced by new empty property objects, so the
        // switch below can read them without null checks.
        ProductProperties product = data == null || data.product == null ? new ProductProperties() : data.product;
        ProductionProperties production = data == null || data.production == null ? new ProductionProperties() : data.production;
        PackagingProperties packaging = data == null || data.packaging == null ? new PackagingProperties() : data.packaging;
        String text;
        // Each field type reads one property from one of three sections. Product covers identity,
        // grouping, prices and offer dates; production covers batch, origin, dates, contents and
        // nutrition; packaging covers weight and scale barcode. Types not listed fall to default.
        switch (field.labelFieldType) {
            case LabelFieldType.PRODUCT_NAME: text = product.name; break;
            case LabelFieldType.PRODUCT_SIZE: text = product.size; break;
            case LabelFieldType.PRODUCT_COLOR: text = product.color; break;
            case LabelFieldType.PRODUCT_REFERENCE: text = product.reference; break;
            case LabelFieldType.PRODUCT_BARCODE: text = product.barcode; break;
            case LabelFieldType.PRODUCT_DEPARTMENT: text = product.department; break;
            case LabelFieldType.PRODUCT_SECTION: text = product.section; break;
            case LabelFieldType.PRODUCT_FAMILY: text = product.family; break;
            case LabelFieldType.PRICE: text = product.price; break;
            case LabelFieldType.OFFER_PRICE: text = product.offerPrice; break;
            case LabelFieldType.OFFER_START_DATE: text = product.offerStartDate; break;
            case LabelFieldType.OFFER_END_DATE: text = product.offerEndDate; break;
            case LabelFieldType.PRODUCT_BATCH_NUMBER: text = production.batchNumber; break;
            case LabelFieldType.PRODUCT_SERIAL_NUMBER: text = production.serialNumber; break;
            case LabelFieldType.ORIGE: text = production.origin; break;
            case LabelFieldType.BEST_BEFORE_DATE: text = production.bestBeforeDate; break;
            case LabelFieldType.NET_WEIGHT: text = production.netWeight; break;
            case LabelFieldType.INGREDIENTS: text = production.ingredients; break;
            case LabelFieldType.CONSERVATION: text = production.conservation; break;
            case LabelFieldType.ALLERGENS: text = production.allergens; break;
            case LabelFieldType.INSTRUCTIONS: text = production.instructions; break;
            case LabelFieldType.NUTRITION_TABLE: text = production.nutritionTable; break;
            case LabelFieldType.WEIGHT: text = packaging.weight; break;
            case LabelFieldType.SCALE_BARCODE: text = packaging.scaleBarcode; break;
            default: text = null;
        }
        // A null value becomes "", so the label never prints the text "null".
        return text == null ? "" : text;
    }
}
