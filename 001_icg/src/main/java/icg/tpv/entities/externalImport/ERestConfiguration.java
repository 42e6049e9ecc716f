/*
 * Carries a shop id and a price list id through Simple XML. With strict=false, unknown elements
 * are ignored on read. Both elements are optional, so a missing one keeps its default of -1.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ERestConfiguration extends XMLSerializable {

    @Element(required = false)
    private int shopId = -1;
    @Element(required = false)
    private int priceListId = -1;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getPriceListId() {
        return priceListId;
    }

    public void setPriceListId(int priceListId) {
        this.priceListId = priceListId;
    }

}
