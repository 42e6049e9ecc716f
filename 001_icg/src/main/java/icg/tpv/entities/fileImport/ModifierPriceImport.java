/*
 * Holds one modifier-group price entry read from an XML import. The Simple XML framework fills its
 * six string fields from attributes of the element, and the getters turn that raw text into ints,
 * a double or non-null strings on each call. The class is non-strict and every attribute is
 * optional, so unknown attributes are skipped and a missing one leaves its field null, which the
 * getters then replace with a fallback. PriceListImport collects these objects from its
 * ModifierPriceGroup list.
 */
package icg.tpv.entities.fileImport;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.ParseUtils;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ModifierPriceImport extends XMLSerializable {
    /**
     * Every value is kept as the raw attribute text. The setters below take strings for the same
     * reason, so a value that cannot be parsed only shows up when its getter is called.
     */
    @Attribute(name = "ModifiersGroupId", required = false)
    private String modifiersGroupId;
    @Attribute(name = "ExternalModifiersGroupId", required = false)
    private String externalModifiersGroupId;
    @Attribute(name = "ProductId", required = false)
    private String productId;
    @Attribute(name = "ProductSizeId", required = false)
    private String productSizeId;
    @Attribute(name = "ExternalProductSizeId", required = false)
    private String externalProductSizeId;
    @Attribute(name = "Price", required = false)
    private String price;

    /**
     * Parses the stored text on every call, passing -1 as the fallback, so callers see -1 whenever
     * ParseUtils falls back instead of a parsed id.
     */
    public int getModifiersGroupId() {
        return ParseUtils.stringToInt(modifiersGroupId, -1);
    }

    public void setModifiersGroupId(String modifiersGroupId) {
        this.modifiersGroupId = modifiersGroupId;
    }

    /**
     * Turns a missing attribute into an empty string, so callers never get null here; the external
     * id stays text, unlike the numeric ModifiersGroupId.
     */
    public String getExternalModifiersGroupId() {
        return externalModifiersGroupId == null ? "" : externalModifiersGroupId;
    }

    public void setExternalModifiersGroupId(String externalModifiersGroupId) {
        this.externalModifiersGroupId = externalModifiersGroupId;
    }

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

    /**
     * Price passes 0 as its fallback rather than the -1 used for the ids.
     */
    public double getPrice() {
        return ParseUtils.stringToDouble(price, 0);
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Builds the text from the getters, not the raw fields, so it shows parsed and fallback
     * values. The leading tabs indent it under the owning price list's dump, and a double prints
     * with a decimal point, so a price of 5 appears as 5.0.
     */
    @Override
    public String toString() {
        String modifiersGroupIdLine = "\n\t ModifiersGroupId: " + this.getModifiersGroupId();
        String externalModifiersGroupIdLine = "\n\t ExternalModifiersGroupId: " + this.getExternalModifiersGroupId();
        String productIdLine = "\n\t ProductId: " + this.getProductId();
        String productSizeIdLine = "\n\t ProductSizeId: " + this.getProductSizeId();
        String externalProductSizeIdLine = "\n\t ExternalProductSizeId: " + this.getExternalProductSizeId();
        String priceLine = "\n\t Price: " + this.getPrice() + "\n";

        return "\t\t\t MODIFIER_PRICE\n\t--------------------------------- " +
                modifiersGroupIdLine + externalModifiersGroupIdLine + productIdLine +
                productSizeIdLine + externalProductSizeIdLine + priceLine;

    }
}
