/*
 * Models one product in the import XML. Identifiers, type, name, reference and four true/false
 * flags arrive as optional attributes, and three wrapped child lists give its sizes
 * (ProductSizeGroup), taxes (ProductTaxGroup) and family links (FamilyProductGroup). Every scalar
 * is stored as the raw attribute text and converted in its getter on each call, so a setter can
 * store text that only fails to parse when it is read. ProductImportFile collects products under
 * its ProductGroup element, and toString walks the three child lists after the product's own
 * fields.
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
public class ProductImport extends XMLSerializable {
    @Attribute(name = "ProductId", required = false)
    private String productId;
    @Attribute(name = "ExternalProductId", required = false)
    private String externalProductId;
    /**
     * Starts as an empty string instead of null, so when the attribute is absent the getter hands
     * ParseUtils empty text rather than null.
     */
    @Attribute(name = "ProductType", required = false)
    private String productType = "";
    @Attribute(name = "Name", required = false)
    private String name;
    @Attribute(name = "IsSized", required = false)
    private String isSized;
    @Attribute(name = "UseStock", required = false)
    private String useStock;
    @Attribute(name = "IsMenu", required = false)
    private String isMenu;
    @Attribute(name = "IsDiscontinued", required = false)
    private String isDiscontinued;
    @Attribute(name = "Reference", required = false)
    private String reference;
    @ElementList(entry = "ProductSize", name = "ProductSizeGroup", required = false)
    private List<ProductSizeImport> productSizeList;
    @ElementList(entry = "ProductTax", name = "ProductTaxGroup", required = false)
    private List<ProductTaxImport> productTaxList;
    @ElementList(entry = "FamilyProduct", name = "FamilyProductGroup", required = false)
    private List<FamilyProductImport> familyProductList;

    /**
     * Product ids pass -1 as the fallback, as in the other import types.
     */
    public int getProductId() {
        return ParseUtils.stringToInt(productId, -1);
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getExternalProductId() {
        return externalProductId == null ? "" : externalProductId;
    }

    public void setExternalProductId(String externalProductId) {
        this.externalProductId = externalProductId;
    }

    /**
     * Unlike the ids, which fall back to -1, the type is parsed with 1 as its fallback value.
     */
    public int getProductType() {
        return ParseUtils.stringToInt(productType, 1);
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Each flag goes through Boolean.parseBoolean: "true" or "TRUE" gives true, while "1", "yes",
     * empty text or a missing attribute give false. useStock, isMenu and isDiscontinued behave the
     * same way.
     */
    public boolean isSized() {
        return Boolean.parseBoolean(isSized);
    }

    public void setIsSized(String isSized) {
        this.isSized = isSized;
    }

    public boolean useStock() {
        return Boolean.parseBoolean(useStock);
    }

    public void setUseStock(String useStock) {
        this.useStock = useStock;
    }

    public boolean isMenu() {
        return Boolean.parseBoolean(isMenu);
    }

    public void setIsMenu(String isMenu) {
        this.isMenu = isMenu;
    }

    public boolean isDiscontinued() {
        return Boolean.parseBoolean(isDiscontinued);
    }

    public void setIsDiscontinued(String isDiscontinued) {
        this.isDiscontinued = isDiscontinued;
    }

    /**
     * Reference is returned as plain text with null turned into an empty string; it is never
     * parsed.
     */
    public String getReference() {
        return reference == null ? "" : reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * On the first call with no ProductSizeGroup in the XML, stores a new empty list. The live
     * field is returned, so additions by the caller become part of this product.
     */
    public List<ProductSizeImport> getProductSizeList() {
        if (productSizeList == null) {
            productSizeList = new ArrayList<>();
        }
        return productSizeList;
    }

    /**
     * Uses the same lazy empty-list pattern for the tax entries.
     */
    public List<ProductTaxImport> getProductTaxList() {
        if (productTaxList == null) {
            productTaxList = new ArrayList<>();
        }
        return productTaxList;
    }

    /**
     * Uses the same lazy empty-list pattern for the family links.
     */
    public List<FamilyProductImport> getFamilyProductList() {
        if (familyProductList == null) {
            familyProductList = new ArrayList<>();
        }
        return familyProductList;
    }

    /**
     * Writes the product's fields at the outer indent, then all sizes, all taxes and all family
     * links, in that order.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\t\t PRODUCT");

        sb.append("\n--------------------------------- ");
        sb.append("\n ProductId: " + getProductId());
        sb.append("\n ExternalProductId: " + getExternalProductId());
        sb.append("\n ProductType: " + getProductType());
        sb.append("\n Name: " + getName());
        sb.append("\n IsSized: " + isSized());
        sb.append("\n UseStock: " + useStock());
        sb.append("\n IsMenu: " + isMenu());
        sb.append("\n IsDiscontinued: " + isDiscontinued());
        sb.append("\n Reference: " + getReference() + "\n");

        for (ProductSizeImport x : getProductSizeList()) {
            sb.append(x.toString());
        }

        for (ProductTaxImport x : getProductTaxList()) {
            sb.append(x.toString());
        }

        for (FamilyProductImport x : getFamilyProductList()) {
            sb.append(x.toString());
        }

        return sb.toString();
    }
}
