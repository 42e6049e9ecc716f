/*
 * Describes one order within a menu for Simple XML exchange. It holds an id, a name, a position, a
 * kitchen order, minimum and maximum selection counts, a list of ExternalTranslation and a list of
 * ExternalMenuOrderProduct. All elements are optional and unknown ones are ignored on read.
 * getName maps null to an empty string, and both list getters create an empty list on first
 * access.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ExternalMenuOrder extends XMLSerializable {

    @Element(required = false)
    private int id = 0;
    @Element(required = false)
    private String name;
    /**
     * Defaults to 0 when the element is absent on read.
     */
    @Element(required = false)
    private int position = 0;
    @Element(required = false)
    private int kitchenOrder = 0;
    /**
     * Both counts default to 0 when absent, and the class does not relate one to the other.
     */
    @Element(required = false)
    private int minSelectionCount = 0;
    @Element(required = false)
    private int maxSelectionCount = 0;
    @ElementList(required = false)
    private List<ExternalTranslation> translations = null;
    @ElementList(required = false)
    private List<ExternalMenuOrderProduct> menuOrderProducts = null;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getKitchenOrder() {
        return kitchenOrder;
    }

    public void setKitchenOrder(int kitchenOrder) {
        this.kitchenOrder = kitchenOrder;
    }

    public int getMinSelectionCount() {
        return minSelectionCount;
    }

    public void setMinSelectionCount(int minSelectionCount) {
        this.minSelectionCount = minSelectionCount;
    }

    public int getMaxSelectionCount() {
        return maxSelectionCount;
    }

    public void setMaxSelectionCount(int maxSelectionCount) {
        this.maxSelectionCount = maxSelectionCount;
    }

    /**
     * Lazily replaces null with a stored empty list. For example, reading XML with no translations
     * element leaves the field null. The first call then stores a new list, and an item added to
     * it is returned by the next call.
     */
    public List<ExternalTranslation> getTranslations() {
        if (translations == null) {
            translations = new ArrayList<ExternalTranslation>();
        }
        return translations;
    }

    public void setTranslations(List<ExternalTranslation> translations) {
        this.translations = translations;
    }

    /**
     * Works the same way as getTranslations: a null field becomes a stored empty list on first
     * access.
     */
    public List<ExternalMenuOrderProduct> getMenuOrderProducts() {
        if (menuOrderProducts == null) {
            menuOrderProducts = new ArrayList<ExternalMenuOrderProduct>();
        }
        return menuOrderProducts;
    }

    public void setMenuOrderProducts(List<ExternalMenuOrderProduct> menuOrderProducts) {
        this.menuOrderProducts = menuOrderProducts;
    }

}
