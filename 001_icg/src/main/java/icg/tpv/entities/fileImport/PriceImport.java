/*
 * Carries one product price line of a price list: product and size identifiers, a base price, and
 * an optional offer window with its own offer price, all read as optional XML attributes into
 * strings. Getters parse on each call. Ids become ints with -1 as fallback, prices become doubles
 * with 0 as fallback, and the two offer bounds become Date objects with null as fallback.
 * PriceListImport gathers these under its ProductPriceGroup element.
 */
package icg.tpv.entities.fileImport;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.ParseUtils;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PriceImport extends XMLSerializable {
    @Attribute(name = "ProductId", required = false)
    private String productId;
    /**
     * A size can be given by internal id, by external id, or both. The two are stored separately
     * and neither getter consults the other.
     */
    @Attribute(name = "ProductSizeId", required = false)
    private String productSizeId;
    @Attribute(name = "ExternalProductSizeId", required = false)
    private String externalProductSizeId;
    @Attribute(name = "Price", required = false)
    private String price;
    @Attribute(name = "OfferStartDate", required = false)
    private String offerStartDate;
    @Attribute(name = "OfferEndDate", required = false)
    private String offerEndDate;
    @Attribute(name = "OfferPrice", required = false)
    private String offerPrice;

    public int getProductId() {
        return ParseUtils.stringToInt(productId, -1);
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getProductSizeId() {
        return ParseUtils.stringToInt(productSizeId, -1);
    }

    public void setProductSizeId(String productSizeId) {
        this.productSizeId = productSizeId;
    }

    public String getExternalProductSizeId() {
        return externalProductSizeId == null ? "" : externalProductSizeId;
    }

    public void setExternalProductSizeId(String externalProductSizeId) {
        this.externalProductSizeId = externalProductSizeId;
    }

    public double getPrice() {
        return ParseUtils.stringToDouble(price, 0);
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Reads the offer start with the pattern yyyy/MM/dd: a four-digit year, then a two-digit month
     * and day, separated by slashes. Because the fallback is null, callers have to handle a null
     * date.
     */
    public Date getOfferStartDate() {
        return ParseUtils.stringToDate(offerStartDate, "yyyy/MM/dd", null);
    }

    public void setOfferStartDate(String offerStartDate) {
        this.offerStartDate = offerStartDate;
    }

    /**
     * Uses the same pattern and null fallback as the start date; nothing here compares the two
     * bounds or ties them to the offer price.
     */
    public Date getOfferEndDate() {
        return ParseUtils.stringToDate(offerEndDate, "yyyy/MM/dd", null);
    }

    public void setOfferEndDate(String offerEndDate) {
        this.offerEndDate = offerEndDate;
    }

    /**
     * The offer price passes 0 as its fallback, the same as the base price.
     */
    public double getOfferPrice() {
        return ParseUtils.stringToDouble(offerPrice, 0);
    }

    public void setOfferPrice(String offerPrice) {
        this.offerPrice = offerPrice;
    }

    /**
     * String concatenation prints a null date as the word null. A parsed date appears in Date's
     * default toString form, not in the yyyy/MM/dd input form.
     */
    @Override
    public String toString() {
        String productIdLine = "\n\t ProductId: " + this.getProductId();
        String productSizeIdLine = "\n\t ProductSizeId: " + this.getProductSizeId();
        String externalProductSizeIdLine = "\n\t ExternalProductSizeId: " + this.getExternalProductSizeId();
        String priceLine = "\n\t Price: " + this.getPrice();
        String offerStartDateLine = "\n\t OfferStartDate: " + this.getOfferStartDate();
        String offerEndDateLine = "\n\t OfferEndDate: " + this.getOfferEndDate();
        String offerPriceLine = "\n\t OfferPrice: " + this.getOfferPrice() + "\n";

        return "\t\t\t PRICE\n\t--------------------------------- " +
                productIdLine + productSizeIdLine + externalProductSizeIdLine +
                priceLine + offerStartDateLine + offerEndDateLine + offerPriceLine;
    }
}
