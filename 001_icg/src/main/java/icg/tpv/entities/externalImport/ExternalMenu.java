/*
 * Represents a menu as an id plus an ordered set of ExternalMenuOrder entries for Simple XML
 * exchange. An absent id reads as 0.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ExternalMenu extends XMLSerializable {

    @Element(required = false)
    private int id = 0;
    @ElementList(required = false)
    private List<ExternalMenuOrder> menuOrders = null;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * When the field is null, this creates and stores an empty list, so additions made through the
     * returned list persist and are written out.
     */
    public List<ExternalMenuOrder> getMenuOrders() {
        if (menuOrders == null) {
            menuOrders = new ArrayList<ExternalMenuOrder>();
        }
        return menuOrders;
    }

    public void setMenuOrders(List<ExternalMenuOrder> menuOrders) {
        this.menuOrders = menuOrders;
    }

}
