/*
 * Wraps a list of ExternalComment for Simple XML exchange. The empty constructor lets the
 * serializer create an instance. The other constructor and the setter store the given list as is,
 * and the list stays null when none is set.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ExternalCommentList extends XMLSerializable {

    @ElementList(required = false)
    private List<ExternalComment> list;

    public ExternalCommentList() {
    }

    public ExternalCommentList(List<ExternalComment> list) {
        this.list = list;
    }

    public List<ExternalComment> getList() {
        return list;
    }

    public void setList(List<ExternalComment> list) {
        this.list = list;
    }

}
