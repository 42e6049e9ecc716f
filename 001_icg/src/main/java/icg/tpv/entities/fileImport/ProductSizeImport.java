/*
 * Describes one size of a product from the import XML: ids, name, position and a discontinued flag
 * as optional attributes, plus a BarCodeGroup list of BarCode entries. Values stay as attribute
 * text until a getter converts them. ProductImport holds these sizes under its ProductSizeGroup
 * element, and toString nests the barcodes after the size fields.
 */
package icg.tpv.entities.fileImport;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.ParseUtils;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductSizeImport extends XMLSerializable {
    @Attribute(name = "ProductSizeId", required = false)
    private String productSizeId;
    @Attribute(name = "ExternalProductSizeId", required = false)
    private String externalProductSizeId;
    @Attribute(name = "Name", required = false)
    private String name;
    @Attribute(name = "Position", required = false)
    private String position;
    @Attribute(name = "IsDiscontinued", required = false)
    private String isDiscontinued;

    /**
     * BarCode elements have to sit inside a BarCodeGroup wrapper. When the wrapper is missing, the
     * field stays null until getBarCodeList replaces it.
     */
    @ElementList(entry = "BarCode", name = "BarCodeGroup", required = false)
    private List<BarCodeImport> barCodeList;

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

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Position uses 0 as its fallback, against -1 for the size id.
     */
    public int getPosition() {
        return ParseUtils.stringToInt(position, 0);
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Parsed by Boolean.parseBoolean, so "true" in any case gives true and anything else,
     * including a missing attribute, gives false.
     */
    public boolean isDiscontinued() {
        return Boolean.parseBoolean(isDiscontinued);
    }

    public void setIsDiscontinued(String isDiscontinued) {
        this.isDiscontinued = isDiscontinued;
    }

    /**
     * Creates and keeps an empty list on first use and returns the field itself, so barcodes a
     * caller adds stay with this size.
     */
    public List<BarCodeImport> getBarCodeList() {
        if (barCodeList == null) {
            barCodeList = new ArrayList<>();
        }
        return barCodeList;
    }

    /**
     * Prints the size fields one tab deeper than ProductImport's fields, then each barcode's own
     * text in list order.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\t\t\t PRODUCT_SIZE");

        sb.append("\n\t--------------------------------- ");
        sb.append("\n\t ProductSizeId: " + getProductSizeId());
        sb.append("\n\t ExternalProductSizeId: " + getExternalProductSizeId());
        sb.append("\n\t Name: " + getName());
        sb.append("\n\t Position: " + getPosition());
        sb.append("\n\t IsDiscontinued: " + isDiscontinued() + "\n");

        for (BarCodeImport x : getBarCodeList()) {
            sb.append(x.toString());
        }
        return sb.toString();
    }

}
