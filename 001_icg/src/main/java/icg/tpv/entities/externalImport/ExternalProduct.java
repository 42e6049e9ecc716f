/*
 * Holds a product's barcode, internal code, name, reference and size for XML exchange, each with a
 * plain getter and setter. Every element is optional: the strings default to "" and the code to 0.
 * Setters store values unchecked, so null can replace those defaults.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ExternalProduct extends XMLSerializable {

	@Element(required = false)
	private String barCode = "";
	/**
	 * Stored as an int, so an absent element reads back as 0.
	 */
	@Element(required = false)
	private int internalCode;
	@Element(required = false)
	private String name = "";
	@Element(required = false)
	private String reference = "";
	@Element(required = false)
	private String size = "";

	public String getBarCode() {
		return barCode;
	}

	public int getInternalCode() {
		return internalCode;
	}

	public String getName() {
		return name;
	}

	public String getReference() {
		return reference;
	}

	public String getSize() {
		return size;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public void setInternalCode(int internalCode) {
		this.internalCode = internalCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
