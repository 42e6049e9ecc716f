/*
 * Wraps a list of ExternalModifiersGroup for Simple XML exchange. The empty constructor lets the
 * serializer create an instance. The list is stored as given and stays null when unset.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ExternalModifiersGroupList extends XMLSerializable {

    @ElementList(required = false)
    private List<ExternalModifiersGroup> list;

    public ExternalModifiersGroupList() {
    }

    public ExternalModifiersGroupList(List<ExternalModifiersGroup> list) {
        this.list = list;
    }

    public List<ExternalModifiersGroup> getList() {
        return list;
    }

    public void setList(List<ExternalModifiersGroup> list) {
        this.list = list;
    }

}
