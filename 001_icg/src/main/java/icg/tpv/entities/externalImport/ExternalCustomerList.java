/*
 * Wraps a list of ExternalCustomer for Simple XML exchange. The empty constructor lets the
 * serializer create an instance. The other constructor and the setter store the given list as is,
 * and the list stays null when none is set.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ExternalCustomerList extends XMLSerializable {

    @ElementList(required = false)
    private List<ExternalCustomer> list;

    public ExternalCustomerList() {
    }

    public ExternalCustomerList(List<ExternalCustomer> list) {
        this.list = list;
    }

    public List<ExternalCustomer> getList() {
        return list;
    }

    public void setList(List<ExternalCustomer> list) {
        this.list = list;
    }

}
