/*
 * Acts as the top-level object of a product import document, holding five wrapped lists: families,
 * products, menus, modifiers groups and price lists, each under its own group element. Nested
 * types such as ProductImport and PriceListImport carry the details, so reading this object yields
 * the whole tree. Each list getter creates an empty list when the XML lacked that group. Each
 * setter may replace a list or set it to null, and the next get then creates a fresh empty one.
 */
package icg.tpv.entities.fileImport;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductImportFile extends XMLSerializable {
    /**
     * The wrapper element is FamilyGroup and each child is a Family element. With required =
     * false, a document without FamilyGroup still loads, and the field stays null until
     * getFamilyList is called.
     */
    @ElementList(entry = "Family", name = "FamilyGroup", required = false)
    private List<FamilyImport> familyList;
    @ElementList(entry = "Product", name = "ProductGroup", required = false)
    private List<ProductImport> productList;
    @ElementList(entry = "Menu", name = "MenuGroup", required = false)
    private List<MenuImport> menuList;
    @ElementList(entry = "ModifiersGroup", name = "ModifiersGroupGroup", required = false)
    private List<ModifiersGroupImport> modifiersGroupList;
    @ElementList(entry = "PriceList", name = "PriceListGroup", required = false)
    private List<PriceListImport> priceListList;

    public List<FamilyImport> getFamilyList() {
        if (this.familyList == null) {
            this.familyList = new ArrayList<>();
        }
        return familyList;
    }

    /**
     * Stores the given list as is, including null; a later getFamilyList call turns null into a
     * new empty list. The other four setters follow the same rule.
     */
    public void setFamilyList(List<FamilyImport> familyList) {
        this.familyList = familyList;
    }

    /**
     * Products, menus, modifiers groups and price lists each get the same lazy creation as the
     * family list, with the field itself returned.
     */
    public List<ProductImport> getProductList() {
        if (this.productList == null) {
            this.productList = new ArrayList<>();
        }

        return productList;
    }

    public void setProductList(List<ProductImport> productList) {
        this.productList = productList;
    }

    public List<MenuImport> getMenuList() {
        if (this.menuList == null) {
            this.menuList = new ArrayList<>();
        }

        return menuList;
    }

    public void setMenuList(List<MenuImport> menuList) {
        this.menuList = menuList;
    }

    public List<ModifiersGroupImport> getModifiersGroupList() {
        if (this.modifiersGroupList == null) {
            this.modifiersGroupList = new ArrayList<>();
        }

        return modifiersGroupList;
    }

    public void setModifiersGroupList(List<ModifiersGroupImport> modifiersGroupList) {
        this.modifiersGroupList = modifiersGroupList;
    }

    public List<PriceListImport> getPriceListList() {
        if (this.priceListList == null) {
            this.priceListList = new ArrayList<>();
        }

        return priceListList;
    }

    public void setPriceListList(List<PriceListImport> priceListList) {
        this.priceListList = priceListList;
    }

    /**
     * Walks the sections in the order family, product, menu, modifiers group, price list,
     * appending a dashed separator after each one. The output therefore always has five
     * separators, even when every list is empty.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for (FamilyImport x : getFamilyList()) {
            sb.append(x.toString());
        }

        sb.append("\n----------------------------------------------------\n");

        for (ProductImport x : getProductList()) {
            sb.append(x.toString());
        }

        sb.append("\n----------------------------------------------------\n");

        for (MenuImport x : getMenuList()) {
            sb.append(x.toString());
        }

        sb.append("\n----------------------------------------------------\n");

        for (ModifiersGroupImport x : getModifiersGroupList()) {
            sb.append(x.toString());
        }

        sb.append("\n----------------------------------------------------\n");

        for (PriceListImport x : getPriceListList()) {
            sb.append(x.toString());
        }

        sb.append("\n----------------------------------------------------\n");


        return sb.toString();
    }
}
