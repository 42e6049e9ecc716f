/*
 * Holds one postal address as an XML entity built on BaseEntity: street parts, city, state,
 * country and coordinates. Every field is an optional element, so an absent element leaves its
 * initializer: empty strings for most text, zero for numbers, and null for observations and
 * sateId. Public fields are read and written directly. Each private field has either a getter or a
 * setter, not both, except externalAddressId, which has both.
 */
package icg.tpv.entities.contact;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Address extends BaseEntity {

	@Element(required = false)
	public String address = "";
	/**
	 * Key that Customer.getAddressById matches on; that lookup returns the first address in the
	 * list whose id is equal.
	 */
	@Element(required = false)
	public int addressId;
	@Element(required = false)
	public String block = "";
	@Element(required = false)
	public String city = "";
	@Element(required = false)
	public int countryId;
	@Element(required = false)
	public String door = "";
	@Element(required = false)
	public String floor = "";
	@Element(required = false)
	public double latitude;
	@Element(required = false)
	public double longitude;
	@Element(required = false)
	public String number = "";
	@Element(required = false)
	public String observations;
	/**
	 * Ordering value; setPosition writes this same public field.
	 */
	@Element(required = false)
	public int position;
	@Element(required = false)
	public String postalCode = "";
	@Element(required = false)
	public String stairCase = "";
	@Element(required = false)
	public String state = "";
	@Element(required = false)
	private String composedAddress = "";
	@Element(required = false)
	private String externalAddressId = "";
	@Element(required = false)
	private String postalCodeAnCityUSA = "";
	@Element(required = false)
	private String postalCodeAndCity = "";
	@Element(required = false)
	private String cityId = "";
	@Element(required = false)
	private String countryName = "";
	@Element(required = false)
	private String sateId;
	@Element(required = false)
	private String stateId = "";

	public String getAddress() {
		return address;
	}

	public String getBlock() {
		return block;
	}

	public String getCity() {
		return city;
	}

	public String getComposedAddress() {
		return composedAddress;
	}

	public String getDoor() {
		return door;
	}

	public String getExternalAddressId() {
		return externalAddressId;
	}

	public void setExternalAddressId(String value) {
		this.externalAddressId = value;
	}

	public String getFloor() {
		return floor;
	}

	public String getNumber() {
		return number;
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

	public String getStairCase() {
		return stairCase;
	}

	public String getState() {
		return state;
	}

	public void setCityId(String value) {
		this.cityId = value;
	}

	public void setCountryName(String value) {
		this.countryName = value;
	}

	public void setPosition(int value) {
		this.position = value;
	}

	public void setSateId(String value) {
		this.sateId = value;
	}

	public void setStateId(String value) {
		this.stateId = value;
	}
}
