/*
 * Describes one search condition, made of a Field, a Type and a Value, all strings, and sent as a
 * three-property ksoap2 object. Indexes 0 to 2 tie each field to its element name in
 * getPropertyInfo and to its slot in getProperty and setProperty.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SearchParam implements KvmSerializable {
	
	private String Field;
	private String Type;
	private String Value;
	private final int FIELD = 0;
	private final int TYPE = 1;
	private final int VALUE = 2;
	
	public void setField(String field) {
		this.Field = field;
	}
	public String getField() {
		return Field == null ? "" : Field;
	}
	public void setType(String type) {
		this.Type = type;
	}
	public String getType() {
		return Type == null ? "" : Type;
	}
	public void setValue(String value) {
		this.Value = value;
	}
	public String getValue() {
		return Value == null ? "" : Value;
	}
	
	/**
	 * Reads through the getters, so an unset field is sent as "". Indexes beyond 2 return null.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case FIELD:
			return getField();
		case TYPE:
			return getType();
		case VALUE:
			return getValue();
		default:
			break;
		}
		return null;
	}
	@Override
	public int getPropertyCount() {
		return 3;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case FIELD:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Field";
			break;
		case TYPE:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Type";
			break;
		case VALUE:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Value";
			break;
		default:
			break;
		}
	}
	/**
	 * All three cases cast to String, so a null value is accepted and later read as "". Other
	 * indexes are ignored.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case FIELD:
			setField((String)value);
			break;
		case TYPE:
			setType((String)value);
			break;
		case VALUE:
			setValue((String)value);
			break;
		default:
			break;
		}
	}
}
