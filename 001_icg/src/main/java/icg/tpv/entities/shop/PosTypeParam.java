package icg.tpv.entities.shop;

import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosTypeParam extends XMLSerializable {

	public static final int ParameterType = 1; //TODO value
	@Element(required = false)
	public int id;
	@Element(required = false)
	public boolean isEnabled;
	@Element(required = false)
	public int parameterType;
	@Element(required = false)
	private boolean booleanValue;
	@Element(required = false)
	private double doubleValue;
	@Element(required = false)
	private int intValue;
	@Element(required = false)
	private String stringValue = "";
	@Element(required = false)
	private String valueDescription = "";
	@Element(required = false)
	private boolean value;

	public boolean getBooleanValue() {
		return booleanValue;
	}

	public double getDoubleValue() {
		return doubleValue;
	}

	public int getIntValue() {
		return intValue;
	}

	public String getStringValue() {
		return stringValue;
	}

	public String getValueDescription() {
		return valueDescription;
	}

	public void setValueDescription(String value) {
		this.valueDescription = value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}

	public int getParameterType(int a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public BigDecimal setDefaultValue(String a0, LicenseType a1) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
