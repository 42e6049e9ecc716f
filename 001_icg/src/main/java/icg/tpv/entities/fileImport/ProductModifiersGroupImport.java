/*
 * Records how one product size uses a modifiers group: which size, its position, whether selection
 * is automatic, and how many modifiers must or may be chosen. All six values arrive as optional
 * XML attributes held as strings and are parsed in the getters. ModifiersGroupImport lists these
 * under its ProductGroup element, so the group an entry refers to is the one that encloses it in
 * the XML.
 */
package icg.tpv.entities.fileImport;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.ParseUtils;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductModifiersGroupImport extends XMLSerializable {
    /**
     * The size is identified by internal id, by external id, or by both. Both are kept, and
     * neither getter falls back on the other.
     */
    @Attribute(name = "ProductSizeId", required = false)
    private String productSizeId;
    @Attribute(name = "ExternalProductSizeId", required = false)
    private String externalProductSizeId;
    @Attribute(name = "Position", required = false)
    private String position;
    @Attribute(name = "AutoSelection", required = false)
    private String autoSelection;
    @Attribute(name = "MinSelectionCount", required = false)
    private String minSelectionCount;
    @Attribute(name = "MaxSelectionCount", required = false)
    private String maxSelectionCount;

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
     * Position passes 0 as its fallback, while the size id uses -1.
     */
    public int getPosition() {
        return ParseUtils.stringToInt(position, 0);
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Only "true" in any letter case turns auto selection on; a missing attribute or any other
     * value reads as false.
     */
    public boolean isAutoSelection() {
        return Boolean.parseBoolean(autoSelection);
    }

    public void setAutoSelection(String autoSelection) {
        this.autoSelection = autoSelection;
    }

    /**
     * Both counts pass 1 as their fallback and are parsed independently, so when ParseUtils falls
     * back the minimum and maximum are both 1. Nothing here checks that the minimum stays at or
     * below the maximum.
     */
    public int getMinSelectionCount() {
        return ParseUtils.stringToInt(minSelectionCount, 1);
    }

    public void setMinSelectionCount(String minSelectionCount) {
        this.minSelectionCount = minSelectionCount;
    }

    public int getMaxSelectionCount() {
        return ParseUtils.stringToInt(maxSelectionCount, 1);
    }

    public void setMaxSelectionCount(String maxSelectionCount) {
        this.maxSelectionCount = maxSelectionCount;
    }


    /**
     * The heading and tab indent place this block under its modifiers group's dump. The values
     * printed are the parsed ones, not the raw attribute text.
     */
    @Override
    public String toString() {
        String productSizeIdLine = "\n\t ProductSizeId: " + this.getProductSizeId();
        String externalProductSizeIdLine = "\n\t ExternalProductSizeId: " + this.getExternalProductSizeId();
        String positionLine = "\n\t Position: " + this.getPosition();
        String autoSelectionLine = "\n\t AutoSelection: " + this.isAutoSelection();
        String minSelectionCountLine = "\n\t MinSelectionCount: " + this.getMinSelectionCount();
        String maxSelectionCountLine = "\n\t MaxSelectionCount: " + this.getMaxSelectionCount() + "\n";

        return "\t\t\t PRODUCTS_USE_MODIFIER\n\t--------------------------------- " +
                productSizeIdLine + externalProductSizeIdLine + positionLine +
                autoSelectionLine + minSelectionCountLine + maxSelectionCountLine;
    }
}
