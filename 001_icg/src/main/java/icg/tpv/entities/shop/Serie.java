/*
 * Carries one document series as Simple XML maps it: the numbering range, the POS and document
 * type it belongs to, and the dates and resolution number tied to it. Every element is optional,
 * so a field missing from the XML keeps its Java default, and assign copies another series into
 * this one field by field.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, elements in the XML that match no field are skipped on reading instead
 * of making it fail.
 */
@Root(strict = false)
public class Serie extends XMLSerializable {

	@Element(required = false)
	public boolean applyLinkedTax;
	@Element(required = false)
	public String description = "";
	@Element(required = false)
	public int documentTypeId;
	@Element(required = false)
	public boolean isCustomerRequired;
	@Element(required = false)
	public int maxNumber;
	@Element(required = false)
	public int minNumber;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public String resolutionNumber = "";
	@Element(required = false)
	public String serie = "";
	@Element(required = false)
	public int serieId;
	@Element(required = false)
	public boolean useResolutionNumber;
	/**
	 * The three dates are private and reached only through their getters and setters; they start
	 * as null until read from XML or set.
	 */
	@Element(required = false)
	private Date expirationDate;
	@Element(required = false)
	private Date lastDocumentDate;
	@Element(required = false)
	private Date resolutionDate;

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date value) {
		this.expirationDate = value;
	}

	public Date getLastDocumentDate() {
		return lastDocumentDate;
	}

	public void setLastDocumentDate(Date value) {
		this.lastDocumentDate = value;
	}

	public int getMaxNumber() {
		return maxNumber;
	}

	public int getMinNumber() {
		return minNumber;
	}

	public Date getResolutionDate() {
		return resolutionDate;
	}

	public void setResolutionDate(Date value) {
		this.resolutionDate = value;
	}

	public String getResolutionNumber() {
		return resolutionNumber;
	}

	public String getSerie() {
		return serie;
	}

	public boolean isCustomerRequired() {
		return isCustomerRequired;
	}

	/**
	 * Copies by plain assignment, so afterwards both series hold the same Date objects and
	 * changing one of them through setTime shows in the other.
	 */
	public void assign(Serie other) {
		applyLinkedTax = other.applyLinkedTax;
		description = other.description;
		documentTypeId = other.documentTypeId;
		isCustomerRequired = other.isCustomerRequired;
		maxNumber = other.maxNumber;
		minNumber = other.minNumber;
		posId = other.posId;
		resolutionNumber = other.resolutionNumber;
		serie = other.serie;
		serieId = other.serieId;
		useResolutionNumber = other.useResolutionNumber;
		expirationDate = other.expirationDate;
		lastDocumentDate = other.lastDocumentDate;
		resolutionDate = other.resolutionDate;
	}
}
