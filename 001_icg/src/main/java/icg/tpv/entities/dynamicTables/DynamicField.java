/*
 * Represents one field as held in DynamicTable's fields and availableFields lists. It has a name,
 * label and type, three string slots for its value, and deleted, pk and required flags, all
 * optional XML elements. Only type, value and xMLValue have setters; the other fields are fixed by
 * the constructor or by parsing.
 */
package icg.tpv.entities.dynamicTables;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DynamicField extends XMLSerializable {

	/**
	 * String fields start as "", so an absent element reads back as empty rather than null.
	 */
	@Element(required = false)
	private String fieldName = "";
	@Element(required = false)
	private String label = "";
	@Element(required = false)
	private String type = "";
	@Element(required = false)
	private String value = "";
	@Element(required = false)
	private String valueText = "";
	@Element(required = false)
	private String xMLValue = "";
	@Element(required = false)
	private boolean deleted;
	@Element(required = false)
	private boolean pk;
	@Element(required = false)
	private boolean required;

	public DynamicField() {
	}

	/**
	 * value, valueText and xMLValue are not parameters, so they stay "" after this constructor.
	 */
	public DynamicField(String fieldName, String label, String type, boolean pk, boolean deleted, boolean required) {
		this.fieldName = fieldName;
		this.label = label;
		this.type = type;
		this.pk = pk;
		this.deleted = deleted;
		this.required = required;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getLabel() {
		return label;
	}

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValueText() {
		return valueText;
	}

	public void setXMLValue(String value) {
		this.xMLValue = value;
	}

	public String getXMLValue() {
		return xMLValue;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public boolean isPk() {
		return pk;
	}

	public boolean isRequired() {
		return required;
	}

	/** Fields are printed unless they were deleted. */
	public boolean mustPrint() {
		return !deleted;
	}

	/** Screens ask for a field's value with request code 1000 plus the field's attribute id. */
	public static String getAttributeIdFromRequestCode(int requestCode) {
		// Example: request code 1042 gives "42". Codes below 1000 give a negative string, so 999
		// gives "-1".
		return String.valueOf(requestCode - 1000);
	}
}
