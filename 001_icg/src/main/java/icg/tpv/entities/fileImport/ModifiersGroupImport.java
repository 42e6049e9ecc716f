/*
 * Describes one modifiers group from the import XML. Its id, external id, name and divisible flag
 * come from attributes, and two wrapped child lists hold the group's modifiers
 * (ModifierGroup/Modifier) and the products that use it (ProductGroup/Product). Values are stored
 * as raw strings and converted only when a getter is called. The lists have no setters: they are
 * filled by the deserializer or through the live list a getter returns. ProductImportFile holds
 * these groups in its ModifiersGroupGroup list.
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
public class ModifiersGroupImport extends XMLSerializable {

    @Attribute(name = "ModifiersGroupId", required = false)
    private String modifiersGroupId;
    @Attribute(name = "ExternalModifiersGroupId", required = false)
    private String externalModifiersGroupId;
    @Attribute(name = "Name", required = false)
    private String name;
    @Attribute(name = "IsDivisible", required = false)
    private String isDivisible;
    /**
     * name is the wrapping element and entry is the tag of each child, so the XML nests Modifier
     * elements inside one ModifierGroup element.
     */
    @ElementList(entry = "Modifier", name = "ModifierGroup", required = false)
    private List<ModifierImport> modifierList;
    @ElementList(entry = "Product", name = "ProductGroup", required = false)
    private List<ProductModifiersGroupImport> productList;

    public int getModifiersGroupId() {
        return ParseUtils.stringToInt(modifiersGroupId, -1);
    }

    public void setModifiersGroupId(String modifiersGroupId) {
        this.modifiersGroupId = modifiersGroupId;
    }

    public String getExternalModifiersGroupId() {
        return externalModifiersGroupId == null ? "" : externalModifiersGroupId;
    }

    public void setExternalModifiersGroupId(String externalModifiersGroupId) {
        this.externalModifiersGroupId = externalModifiersGroupId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Boolean.parseBoolean accepts only "true" in any letter case. "True" gives true, while "1",
     * "yes" or a missing attribute give false.
     */
    public boolean isDivisible() {
        return Boolean.parseBoolean(isDivisible);
    }

    public void setIsDivisible(String isDivisible) {
        this.isDivisible = isDivisible;
    }

    /**
     * Creates and keeps an empty list on first call when the XML had no ModifierGroup element, so
     * callers can iterate or add without a null check. The returned list is the field itself, so
     * changes made through it stay in this object.
     */
    public List<ModifierImport> getModifierList() {
        if (modifierList == null) {
            modifierList = new ArrayList<>();
        }
        return modifierList;
    }


    /**
     * Follows the same lazy pattern for the products that use this group.
     */
    public List<ProductModifiersGroupImport> getProductList() {
        if (productList == null) {
            productList = new ArrayList<>();
        }
        return productList;
    }

    /**
     * Prints the group header at the outer indent, then every modifier and then every product-use
     * entry in list order; each child string carries its own tab indent.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\t\t MODIFIERS_GROUP ");

        sb.append("\n--------------------------------- ");
        sb.append("\n ModifiersGroupId: " + getModifiersGroupId());
        sb.append("\n ExternalModifiersGroupId: " + getExternalModifiersGroupId());
        sb.append("\n Name: " + getName());
        sb.append("\n IsDivisible: " + isDivisible() + "\n");

        for (ModifierImport x : getModifierList()) {
            sb.append(x.toString());
        }

        for (ProductModifiersGroupImport x : getProductList()) {
            sb.append(x.toString());
        }

        return sb.toString();
    }
}
