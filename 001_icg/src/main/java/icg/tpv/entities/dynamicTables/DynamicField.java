package icg.tpv.entities.dynamicTables;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DynamicField extends XMLSerializable {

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

	public String getFieldName() {
		return fieldName;
	}

	public String getLabel() {
		return label;
	}

	public String getType() {
		return type;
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

	public boolean mustPrint() {
		//TODO
		throw new UnsupportedOperationException();
	}

	public static String getAttributeIdFromRequestCode(int a0) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
