/*
 * Holds a provider record read from XML. Numeric ids and gender are public fields, while name,
 * contact and fiscal data are private with getters, and name is the only one that can also be set.
 * The private strings default to empty and fiscalIdDocumentType to zero, so elements absent from
 * the XML read as empty or zero rather than null. The postal code appears three times: alone, in
 * postalCodeAndCity and in postalCodeAnCityUSA. Each is a separate element, and nothing here
 * derives one from another.
 */
package icg.tpv.entities.contact;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Provider extends XMLSerializable {

	@Element(required = false)
	public int contactTypeId;
	@Element(required = false)
	public int gender;
	@Element(required = false)
	public int providerId;
	@Element(required = false)
	private String city = "";
	@Element(required = false)
	private String composedAddress = "";
	@Element(required = false)
	private String email = "";
	@Element(required = false)
	private String fiscalId = "";
	@Element(required = false)
	private int fiscalIdDocumentType;
	@Element(required = false)
	private String name = "";
	@Element(required = false)
	private String phone = "";
	@Element(required = false)
	private String postalCode = "";
	@Element(required = false)
	private String postalCodeAnCityUSA = "";
	@Element(required = false)
	private String postalCodeAndCity = "";
	@Element(required = false)
	private String state = "";

	public String getCity() {
		return city;
	}

	public String getComposedAddress() {
		return composedAddress;
	}

	public String getEmail() {
		return email;
	}

	public String getFiscalId() {
		return fiscalId;
	}

	public int getFiscalIdDocumentType() {
		return fiscalIdDocumentType;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getPhone() {
		return phone;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getPostalCodeAnCityUSA() {
		return postalCodeAnCityUSA;
	}

	public String getPostalCodeAndCity() {
		return postalCodeAndCity;
	}

	public String getState() {
		return state;
	}
}
