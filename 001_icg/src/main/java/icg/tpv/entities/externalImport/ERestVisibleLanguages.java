/*
 * Groups ERestVisibleLanguage entries under one shop id for Simple XML exchange. An absent shopId
 * element keeps the default of -1.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ERestVisibleLanguages extends XMLSerializable {

    @Element(required = false)
    private int shopId = -1;

    /**
     * Starts as null and has no lazy default. getList returns it unchanged, so callers must handle
     * null when the element was absent on read.
     */
    @ElementList(required = false)
    private List<ERestVisibleLanguage> list = null;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public List<ERestVisibleLanguage> getList() {
        return list;
    }

    public void setList(List<ERestVisibleLanguage> list) {
        this.list = list;
    }

}
