/*
 * Holds a family reference in numeric and external text form plus a position, all read as optional
 * XML attributes. Values stay as strings and the getters convert them, the id with a -1 default
 * and the position with 0.
 */
package icg.tpv.entities.fileImport;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.ParseUtils;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class FamilyProductImport extends XMLSerializable{

	@Attribute(name = "FamilyId", required=false)
	private String familyId;
	
	@Attribute(name = "ExternalFamilyId", required=false)
	private String externalFamilyId;
	
	@Attribute(name = "Position", required=false)
	private String position;

	/**
	 * familyId and externalFamilyId are read separately; nothing checks that they agree or that
	 * either is present, so both can come back as -1 and empty.
	 */
	public int getFamilyId() {
		return ParseUtils.stringToInt(familyId, -1);
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public String getExternalFamilyId() {
		return externalFamilyId == null ? "" : externalFamilyId;
	}

	public void setExternalFamilyId(String externalFamilyId) {
		this.externalFamilyId = externalFamilyId;
	}

	/**
	 * An absent position passes 0 as the default.
	 */
	public int getPosition() {
		return ParseUtils.stringToInt(position, 0);
	}

	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * Uses the converted values, so an absent position prints as 0.
	 */
	@Override
	public String toString(){
		String s = "\n\t FamilyId: " + getFamilyId();
		String s1 = "\n\t ExternalFamilyId: " + getExternalFamilyId();
		String s2 = "\n\t Position: " + getPosition() + "\n";
				
		return "\t\t\t FAMILY_PRODUCT" + "\n\t--------------------------------- " + s + s1 + s2;
	}
}
