/*
 * Wraps a list of ExternalProductModifiersGroup for Simple XML exchange. The empty constructor
 * lets the serializer create an instance. The constructor and setter store the given list as is,
 * and it stays null when unset or absent on read.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ExternalProductModifiersGroupList extends XMLSerializable {

    @ElementList(required = false)
    private List<ExternalProductModifiersGroup> list;

    public ExternalProductModifiersGroupList() {
    }

    public ExternalProductModifiersGroupList(List<ExternalProductModifiersGroup> list) {
        this.list = list;
    }

    public List<ExternalProductModifiersGroup> getList() {
        return list;
    }

    public void setList(List<ExternalProductModifiersGroup> list) {
        this.list = list;
    }

}
