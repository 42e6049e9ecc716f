/*
 * Links an external product to a family at a position for Simple XML exchange. All three elements
 * are optional. Absent ids read as 0 and an absent position reads as -1.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ExternalFamilyProduct extends XMLSerializable {

    @Element(required = false)
    private int familyId = 0;
    @Element(required = false)
    private int externalProductId = 0;
    @Element(required = false)
    private int position = -1;

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public int getExternalProductId() {
        return externalProductId;
    }

    public void setExternalProductId(int externalProductId) {
        this.externalProductId = externalProductId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
