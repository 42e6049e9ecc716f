/*
 * Carries two lists of ExternalFamilyProduct, list and deletedList, plus an isFromWeb flag for
 * Simple XML exchange. Absent lists read as null and an absent flag reads as false.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ExternalFamilyProductList extends XMLSerializable {

    @Element(required = false)
    private boolean isFromWeb = false;

    @ElementList(required = false)
    private List<ExternalFamilyProduct> list;

    /**
     * Holds full ExternalFamilyProduct entries, so each deleted entry carries its familyId,
     * externalProductId and position, not just a single number.
     */
    @ElementList(required = false)
    private List<ExternalFamilyProduct> deletedList;

    public ExternalFamilyProductList() {
    }

    /**
     * Stores both lists as given. isFromWeb stays false until setFromWeb is called.
     */
    public ExternalFamilyProductList(List<ExternalFamilyProduct> list, List<ExternalFamilyProduct> deletedList) {
        this.list = list;
        this.deletedList = deletedList;
    }

    public boolean isFromWeb() {
        return isFromWeb;
    }

    public void setFromWeb(boolean isFromWeb) {
        this.isFromWeb = isFromWeb;
    }

    public List<ExternalFamilyProduct> getList() {
        return list;
    }

    public void setList(List<ExternalFamilyProduct> list) {
        this.list = list;
    }

    public List<ExternalFamilyProduct> getDeletedList() {
        return deletedList;
    }

    public void setDeletedList(List<ExternalFamilyProduct> deletedList) {
        this.deletedList = deletedList;
    }

}
