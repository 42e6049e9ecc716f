/*
 * Wraps a list of ExternalMenu plus an isFromWeb flag for Simple XML exchange. The empty
 * constructor lets the serializer create an instance.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ExternalMenuList extends XMLSerializable {

    @Element(required = false)
    private boolean isFromWeb = false;

    @ElementList(required = false)
    private List<ExternalMenu> list;

    public ExternalMenuList() {
    }

    /**
     * Sets only the list. isFromWeb keeps its false default until setFromWeb is called.
     */
    public ExternalMenuList(List<ExternalMenu> list) {
        this.list = list;
    }

    public boolean isFromWeb() {
        return isFromWeb;
    }

    public void setFromWeb(boolean isFromWeb) {
        this.isFromWeb = isFromWeb;
    }

    public List<ExternalMenu> getList() {
        return list;
    }

    public void setList(List<ExternalMenu> list) {
        this.list = list;
    }

}
