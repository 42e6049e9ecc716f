/*
 * Represents one price list in the import file. Its id, external id, name and tax-included flag
 * come from attributes. Two wrapped lists carry product prices (ProductPriceGroup/ProductPrice, as
 * PriceImport) and modifier prices (ModifierPriceGroup/ModifierPrice, as ModifierPriceImport).
 * Scalar values stay raw strings until a getter parses them, and the lists are created empty on
 * demand. ProductImportFile holds these objects under PriceListGroup.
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
public class PriceListImport extends XMLSerializable {
    @Attribute(name = "PriceListId", required = false)
    private String priceListId;
    @Attribute(name = "ExternalPriceListId", required = false)
    private String externalPriceListId;
    @Attribute(name = "Name", required = false)
    private String name;
    @Attribute(name = "IsTaxIncluded", required = false)
    private String isTaxIncluded;
    @ElementList(entry = "ProductPrice", name = "ProductPriceGroup", required = false)
    private List<PriceImport> priceList;
    @ElementList(entry = "ModifierPrice", name = "ModifierPriceGroup", required = false)
    private List<ModifierPriceImport> modifierPriceList;

    /**
     * Passes -1 as the fallback when the id text is parsed.
     */
    public int getPriceListId() {
        return ParseUtils.stringToInt(priceListId, -1);
    }

    public void setPriceListId(String priceListId) {
        this.priceListId = priceListId;
    }

    public String getExternalPriceListId() {
        return externalPriceListId == null ? "" : externalPriceListId;
    }

    public void setExternalPriceListId(String externalPriceListId) {
        this.externalPriceListId = externalPriceListId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only the text true, in any letter case, yields true, so a missing IsTaxIncluded attribute
     * reads as false.
     */
    public boolean isTaxIncluded() {
        return Boolean.parseBoolean(isTaxIncluded);
    }

    public void setIsTaxIncluded(String isTaxIncluded) {
        this.isTaxIncluded = isTaxIncluded;
    }

    /**
     * Replaces a missing list with an empty one and returns the field itself, so entries a caller
     * adds stay in this price list; getModifierPriceList works the same way.
     */
    public List<PriceImport> getPriceList() {
        if (priceList == null) {
            priceList = new ArrayList<>();
        }
        return priceList;
    }

    public List<ModifierPriceImport> getModifierPriceList() {
        if (modifierPriceList == null) {
            modifierPriceList = new ArrayList<>();
        }
        return modifierPriceList;
    }

    /**
     * Dumps the header, then every product price before every modifier price, with each child
     * supplying its own indented block.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\t\t PRICE_LIST ");

        sb.append("\n--------------------------------- ");
        sb.append("\n PriceListId: " + getPriceListId());
        sb.append("\n ExternalPriceListId: " + getExternalPriceListId());
        sb.append("\n Name: " + getName());
        sb.append("\n IsTaxIncluded: " + isTaxIncluded() + "\n");

        for (PriceImport x : getPriceList()) {
            sb.append(x.toString());
        }

        for (ModifierPriceImport x : getModifierPriceList()) {
            sb.append(x.toString());
        }

        return sb.toString();
    }
}
