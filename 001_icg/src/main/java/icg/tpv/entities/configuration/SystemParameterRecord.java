/*
 * One system parameter for a configuration id, with a slot for each value type: boolean, int,
 * decimal, date, string and binary.
 */
package icg.tpv.entities.configuration;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SystemParameterRecord extends XMLSerializable {

	public byte[] blobValue;
	@Element(required = false)
	public boolean booleanValue;
	@Element(required = false)
	public int configurationId;
	@Element(required = false)
	public double decimalValue;
	/**
	 * The only annotated value without a getter; null when absent.
	 */
	@Element(required = false)
	public java.util.Date dateValue;
	@Element(required = false)
	public int intValue;
	@Element(required = false)
	public String stringValue = "";

	public boolean getBooleanValue() {
		return booleanValue;
	}

	public int getConfigurationId() {
		return configurationId;
	}

	public double getDecimalValue() {
		return decimalValue;
	}

	public int getIntValue() {
		return intValue;
	}

	public String getStringValue() {
		return stringValue;
	}
}
