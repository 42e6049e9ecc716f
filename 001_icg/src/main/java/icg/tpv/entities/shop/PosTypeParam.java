package icg.tpv.entities.shop;

import icg.tpv.entities.configuration.LicenseType;

/** One POS type parameter as the editor shows it: id, caption, kind and value. */
public class PosTypeParam {

	public enum ParameterType {
		BOOLEAN, INTEGER, DECIMAL, STRING, LOOKUP
	}

	public int id;
	public String caption = "";
	public boolean isEnabled = true;
	public ParameterType parameterType = ParameterType.BOOLEAN;
	private boolean booleanValue;
	private double doubleValue;
	private int intValue;
	private String stringValue = "";
	private String valueDescription = "";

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
		this.booleanValue = value;
	}

	public void setValue(int value) {
		this.intValue = value;
	}

	public void setValue(double value) {
		this.doubleValue = value;
	}

	public void setValue(String value) {
		this.stringValue = value;
	}

	/** Sets the value by its kind: Boolean, Integer, Double or String. */
	public void setValue(Object value) {
		if (value instanceof Boolean)
			setValue((boolean) (Boolean) value);
		else if (value instanceof Integer)
			setValue((int) (Integer) value);
		else if (value instanceof Number)
			setValue(((Number) value).doubleValue());
		else
			setValue(value == null ? "" : value.toString());
	}

	/** Kind of each parameter id, as the POS type editor stores it. */
	public ParameterType getParameterType(int parameterId) {
		switch (parameterId) {
		case 62: case 63: case 64: case 65: case 71: case 72: case 134: case 135: case 241:
			return ParameterType.DECIMAL;
		case 73: case 121: case 124: case 131: case 140: case 160: case 165: case 166: case 167: case 168: case 169:
		case 170: case 171: case 172: case 173: case 174: case 175: case 201:
			return ParameterType.INTEGER;
		case 75: case 181: case 184: case 185: case 186: case 190: case 192: case 220: case 229: case 238: case 239: case 240:
			return ParameterType.LOOKUP;
		default:
			if (parameterId >= 145 && parameterId <= 159)
				return ParameterType.STRING;
			if ((parameterId >= 221 && parameterId <= 226) || (parameterId >= 250 && parameterId <= 259))
				return ParameterType.LOOKUP;
			return ParameterType.BOOLEAN;
		}
	}

	/**
	 * Resets the value to the default: one copy of each document, the usual suggested tips in the
	 * United States, every service type available, nothing else set.
	 */
	public void setDefaultValue(String countryIsoCode, LicenseType licenseType) {
		booleanValue = false;
		doubleValue = 0;
		intValue = 0;
		stringValue = "";
		valueDescription = "";
		if (id >= 165 && id <= 175)
			intValue = 1;
		else if (id == 192)
			stringValue = "111111";
		else if ("USA".equalsIgnoreCase(countryIsoCode) && id >= 63 && id <= 65)
			doubleValue = id == 63 ? 15 : id == 64 ? 18 : 20;
	}
}
