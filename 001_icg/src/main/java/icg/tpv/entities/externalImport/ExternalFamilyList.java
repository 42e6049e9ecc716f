/*
 * Carries ExternalFamily entries, a list of Integer values under deletedList, and an isFromWeb
 * flag for Simple XML exchange. Each element is optional: absent lists read as null and an absent
 * flag reads as false.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ExternalFamilyList extends XMLSerializable {

    @Element(required = false)
    private boolean isFromWeb = false;

    @ElementList(required = false)
    private List<ExternalFamily> list;

    /**
     * Holds plain Integer values rather than ExternalFamily objects.
     */
    @ElementList(required = false)
    private List<Integer> deletedList;

    public ExternalFamilyList() {
    }

    /**
     * Sets both lists in one call. isFromWeb keeps its false default and must be set through
     * setFromWeb.
     */
    public ExternalFamilyList(List<ExternalFamily> list, List<Integer> deletedList) {
        this.list = list;
        this.deletedList = deletedList;
    }

    public boolean isFromWeb() {
        return isFromWeb;
    }

    public void setFromWeb(boolean isFromWeb) {
        this.isFromWeb = isFromWeb;
    }

    public List<ExternalFamily> getList() {
        return list;
    }

    public void setList(List<ExternalFamily> list) {
        this.list = list;
    }

    public List<Integer> getDeletedList() {
        return deletedList;
    }

    public void setDeletedList(List<Integer> deletedList) {
        this.deletedList = deletedList;
    }

}
