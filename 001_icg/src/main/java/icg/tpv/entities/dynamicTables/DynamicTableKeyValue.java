/*
 * Pairs a string key with an int value and a field type string, all optional XML elements.
 */
package icg.tpv.entities.dynamicTables;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DynamicTableKeyValue extends XMLSerializable {

	@Element(required = false)
	private String key = "";
	/**
	 * An absent element leaves 0. fieldType is write-only in this class.
	 */
	@Element(required = false)
	private int value;
	@Element(required = false)
	private String fieldType = "";

	public String getKey() {
		return key;
	}

	public void setKey(String value) {
		this.key = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void setFieldType(String value) {
		this.fieldType = value;
	}
}
