package icg.tpv.entities.country;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Country extends XMLSerializable {

	public static final int Angola = 1; //TODO value
	public static final int Argentina = 2; //TODO value
	public static final int Belgium = 3; //TODO value
	public static final int Brunei = 4; //TODO value
	public static final int Colombia = 5; //TODO value
	public static final int CostaRica = 6; //TODO value
	public static final int Cyprus = 7; //TODO value
	public static final int Ecuador = 8; //TODO value
	public static final int France = 9; //TODO value
	public static final int Germany = 10; //TODO value
	public static final int Greece = 11; //TODO value
	public static final int Honduras = 12; //TODO value
	public static final int Hungary = 13; //TODO value
	public static final int Malta = 14; //TODO value
	public static final int Mexico = 15; //TODO value
	public static final int Nicaragua = 16; //TODO value
	public static final int Paraguay = 17; //TODO value
	public static final int Peru = 18; //TODO value
	public static final int Portugal = 19; //TODO value
	public static final int Romania = 20; //TODO value
	public static final int Spain = 21; //TODO value
	public static final int Sweden = 22; //TODO value
	public static final int Switzerland = 23; //TODO value
	public static final int UnitedArabEmirates = 24; //TODO value
	public static final int UnitedStates = 25; //TODO value
	@Element(required = false)
	private int countryId;
	@Element(required = false)
	private String countryName = "";
	@Element(required = false)
	private String countryNameTranslated = "";
	@Element(required = false)
	private String iSOCodeAlpha2 = "";
	@Element(required = false)
	private Boolean iSOCodeAlpha3;

	public int getCountryId() {
		return countryId;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getCountryNameTranslated() {
		return countryNameTranslated;
	}

	public String getISOCodeAlpha2() {
		return iSOCodeAlpha2;
	}

	public Boolean getISOCodeAlpha3() {
		return iSOCodeAlpha3;
	}

	public static Country getCountryByISOCodeAlpha3(String a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public static String getCountryIso2(int a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public static List<Country> values() {
		//TODO
		throw new UnsupportedOperationException();
	}
}
