/*
 * Describes one family element of an import file, keeping its optional attributes as raw strings
 * and converting them in getters. The family carries its own id in two forms, numeric FamilyId and
 * text ExternalFamilyId, and a parent reference in the same two forms. Ids pass -1 to ParseUtils
 * as the default, level and position pass 0, and text fields fall back to empty strings.
 */
package icg.tpv.entities.fileImport;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.ParseUtils;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class FamilyImport extends XMLSerializable {
	
	@Attribute(name = "FamilyId", required=false)
	private String familyId;
	
	@Attribute(name = "ExternalFamilyId", required=false)
	private String externalFamilyId;
	
	@Attribute(name = "Name", required=false)
	private String name;
	
	@Attribute(name = "ParentFamilyId", required=false)
	private String parentFamilyId;
	
	@Attribute(name = "ExternalParentFamilyId", required=false)
	private String externalParentFamilyId;
	
	@Attribute(name = "FamilyLevel", required=false)
	private String familyLevel;
	
	@Attribute(name = "Position", required=false)
	private String position;
	
	
	/**
	 * Parsed afresh each call; nothing caches the int, so setFamilyId with a new string takes
	 * effect at once.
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

	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Uses the same -1 default as getFamilyId, so an absent parent id and an absent own id read
	 * alike.
	 */
	public int getParentFamilyId() {
		return ParseUtils.stringToInt(parentFamilyId, -1);
	}

	public void setParentFamilyId(String parentFamilyId) {
		this.parentFamilyId = parentFamilyId;
	}

	/**
	 * Independent of getParentFamilyId; nothing here checks that the two parent forms agree, or
	 * that either one is present.
	 */
	public String getExternalParentFamilyId() {
		return externalParentFamilyId == null ? "" : externalParentFamilyId;
	}

	public void setExternalParentFamilyId(String externalParentFamilyId) {
		this.externalParentFamilyId = externalParentFamilyId;
	}

	/**
	 * Passes 0 rather than -1, as getPosition does, so an absent level or position reads as 0.
	 */
	public int getFamilyLevel() {
		return ParseUtils.stringToInt(familyLevel, 0);
	}

	public void setFamilyLevel(String familyLevel) {
		this.familyLevel = familyLevel;
	}

	public int getPosition() {
		return ParseUtils.stringToInt(position, 0);
	}

	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * Built from the getters, so absent ids print as -1 and absent names as blank.
	 */
	@Override
	public String toString(){
		return "\t FAMILY"+ "\n--------------------------------- " + 
				"\n FamilyId: " + getFamilyId() +  
				"\n ExternalFamilyId: " + getExternalFamilyId() + 
				"\n Name: " + getName() + 
				"\n ParentFamilyId: " + getParentFamilyId() + 
				"\n ExternalParentFamilyId: " + getExternalParentFamilyId() +
				"\n FamilyLevel: " + getFamilyLevel() +
				"\n Position: " + getPosition() + "\n";
	}
}
