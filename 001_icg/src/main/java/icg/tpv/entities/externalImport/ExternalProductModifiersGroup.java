/*
 * Ties a product id to its list of ExternalProductModifiersGroupElement entries for Simple XML
 * exchange. An absent productId reads as 0.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ExternalProductModifiersGroup extends XMLSerializable {

    @Element(required = false)
    private int productId = 0;
    @ElementList(required = false)
    private List<ExternalProductModifiersGroupElement> elements = null;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    /**
     * When the field is null, this creates and stores an empty list, so callers can add elements
     * directly to the returned list.
     */
    public List<ExternalProductModifiersGroupElement> getElements() {
        if (elements == null) {
            elements = new ArrayList<ExternalProductModifiersGroupElement>();
        }
        return elements;
    }

    /**
     * Assigns elements, the same list that getElements returns.
     */
    public void setModifiers(List<ExternalProductModifiersGroupElement> elements) {
        this.elements = elements;
    }

}
