/*
 * Describes a country for XML and keeps a fixed set of known countries as static constants, listed
 * by values(). Each constant is built by the four-argument constructor, which also uses the given
 * name as the translated name. Countries read from XML go through the empty constructor and take
 * their fields from the elements. The static lookups scan values() in order, so they see only the
 * constants and never deserialized instances.
 */
package icg.tpv.entities.country;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Country extends XMLSerializable {

	/** Countries the program treats apart; ids are the ISO 3166 numeric codes. */
	public static final Country Angola = new Country(24, "Angola", "AO", "AGO");
	public static final Country Argentina = new Country(32, "Argentina", "AR", "ARG");
	public static final Country Belgium = new Country(56, "Belgium", "BE", "BEL");
	public static final Country Brunei = new Country(96, "Brunei", "BN", "BRN");
	public static final Country Colombia = new Country(170, "Colombia", "CO", "COL");
	public static final Country CostaRica = new Country(188, "CostaRica", "CR", "CRI");
	public static final Country Cyprus = new Country(196, "Cyprus", "CY", "CYP");
	public static final Country Ecuador = new Country(218, "Ecuador", "EC", "ECU");
	public static final Country France = new Country(250, "France", "FR", "FRA");
	public static final Country Germany = new Country(276, "Germany", "DE", "DEU");
	public static final Country Greece = new Country(300, "Greece", "GR", "GRC");
	public static final Country Honduras = new Country(340, "Honduras", "HN", "HND");
	public static final Country Hungary = new Country(348, "Hungary", "HU", "HUN");
	public static final Country Malta = new Country(470, "Malta", "MT", "MLT");
	public static final Country Mexico = new Country(484, "Mexico", "MX", "MEX");
	public static final Country Nicaragua = new Country(558, "Nicaragua", "NI", "NIC");
	public static final Country Paraguay = new Country(600, "Paraguay", "PY", "PRY");
	public static final Country Peru = new Country(604, "Peru", "PE", "PER");
	public static final Country Portugal = new Country(620, "Portugal", "PT", "PRT");
	public static final Country Romania = new Country(642, "Romania", "RO", "ROU");
	public static final Country Spain = new Country(724, "Spain", "ES", "ESP");
	public static final Country Sweden = new Country(752, "Sweden", "SE", "SWE");
	public static final Country Switzerland = new Country(756, "Switzerland", "CH", "CHE");
	public static final Country UnitedArabEmirates = new Country(784, "UnitedArabEmirates", "AE", "ARE");
	public static final Country UnitedStates = new Country(840, "UnitedStates", "US", "USA");

	@Element(required = false)
	private int countryId;
	@Element(required = false)
	private String countryName = "";
	@Element(required = false)
	private String countryNameTranslated = "";
	@Element(required = false)
	private String iSOCodeAlpha2 = "";
	@Element(required = false)
	private String iSOCodeAlpha3 = "";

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

	public String getISOCodeAlpha3() {
		return iSOCodeAlpha3;
	}

	/**
	 * Case-insensitive match on the three-letter code: "esp" finds Spain. An unknown code, or
	 * null, returns null, since equalsIgnoreCase(null) is false.
	 */
	public static Country getCountryByISOCodeAlpha3(String isoCode) {
		for (Country country : values())
			if (country.iSOCodeAlpha3.equalsIgnoreCase(isoCode))
				return country;
		return null;
	}

	/**
	 * Returns the two-letter code of the constant with that id, so 724 gives "ES"; an id outside
	 * the set gives an empty string rather than null.
	 */
	public static String getCountryIso2(int countryId) {
		for (Country country : values())
			if (country.countryId == countryId)
				return country.iSOCodeAlpha2;
		return "";
	}

	public static List<Country> values() {
		// Builds a new fixed-size list of the 25 constants on each call, in ascending id order,
		// and both lookups scan it linearly. A new constant must also be added here, or the
		// lookups will not find it.
		return java.util.Arrays.asList(Angola, Argentina, Belgium, Brunei, Colombia, CostaRica, Cyprus, Ecuador, France, Germany, Greece, Honduras, Hungary, Malta, Mexico, Nicaragua, Paraguay, Peru, Portugal, Romania, Spain, Sweden, Switzerland, UnitedArabEmirates, UnitedStates);
	}

	/**
	 * Empty constructor for instances built from XML; the fields keep their empty-string and zero
	 * defaults until elements fill them.
	 */
	public Country() {
	}

	public Country(int countryId, String countryName, String isoCodeAlpha2, String isoCodeAlpha3) {
		this.countryId = countryId;
		this.countryName = countryName;
		// The translated name starts out equal to the plain name.
		this.countryNameTranslated = countryName;
		this.iSOCodeAlpha2 = isoCodeAlpha2;
		this.iSOCodeAlpha3 = isoCodeAlpha3;
	}
}
