/*
 * Wraps a list of ExternalPriceList for Simple XML exchange. The empty constructor lets the
 * serializer create an instance. The list is stored as given and stays null when unset.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ExternalPriceListList extends XMLSerializable {

    @ElementList(required = false)
    private List<ExternalPriceList> list;

    public ExternalPriceListList() {
    }

    public ExternalPriceListList(List<ExternalPriceList> list) {
        this.list = list;
    }

    public List<ExternalPriceList> getList() {
        return list;
    }

    public void setList(List<ExternalPriceList> list) {
        this.list = list;
    }

}
