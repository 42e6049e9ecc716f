/*
 * Holds a customer record for XML exchange: identity and fiscal data, billing and tax options,
 * contact and address text, the address list with a main address, linked taxes, price lists and
 * fiscal dynamic tables. Most fields are optional elements, so missing elements keep their
 * initializers. deletedAddresses and priceListIds carry no annotation, so they live only in
 * memory. The copy constructor duplicates every field and the new and modified flags. Apart from
 * the lazy getDeletedAddresses, only getAddressById and hasTaxExemption do more than read or write
 * a field.
 */
package icg.tpv.entities.contact;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.product.PriceList;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Customer extends BaseEntity {

	@Element(required = false)
	public boolean applyLinkedTax;
	@Element(required = false)
	public int billRegimeId;
	@Element(required = false)
	public boolean billWithoutTaxes;
	@Element(required = false)
	public String cityId = "";
	@Element(required = false)
	public int contactId;
	@Element(required = false)
	public int contactTypeId;
	@Element(required = false)
	public int countryCode;
	@Element(required = false)
	public String countryId;
	@Element(required = false)
	public int customerId;
	@Element(required = false)
	public int defaultPaymentMeanId;
	@Element(required = false)
	public String defaultPaymentMeanName;
	@Element(required = false)
	public boolean discountReasonAvailable;
	@Element(required = false)
	public int discountReasonId;
	@Element(required = false)
	public String discountReasonName = "";
	@Element(required = false)
	public boolean electronicInvoice;
	@Element(required = false)
	public int exemptTaxId;
	@Element(required = false)
	public int gender;
	@Element(required = false)
	public boolean invoice;
	@Element(required = false)
	public int latitude;
	@Element(required = false)
	public int longitude;
	@Element(required = false)
	public String messageAfterSave = "";
	@Element(required = false)
	public PriceList priceList;
	@Element(required = false)
	public String responsabilitiesId;
	@Element(required = false)
	public double riskGranted;
	@Element(required = false)
	public boolean sendDocumentsByEmail;
	@Element(required = false)
	public String stateId;
	/**
	 * Starts at zero rather than null; hasTaxExemption treats both null and any zero value as no
	 * exemption.
	 */
	@Element(required = false)
	public BigDecimal taxExemption = BigDecimal.ZERO;
	@Element(required = false)
	private String address = "";
	/**
	 * getAddresses hands out this list itself, so callers who add or remove addresses change the
	 * customer directly; setAddresses swaps in the caller's list.
	 */
	@ElementList(required = false)
	private List<Address> addresses = new ArrayList<>();
	@Element(required = false)
	private String block = "";
	@Element(required = false)
	private String city = "";
	@Element(required = false)
	private String composedAddress = "";
	@Element(required = false)
	private String countryName = "";
	@Element(required = false)
	private int defaultPriceListId;
	/**
	 * Ids of addresses removed in memory. It is unannotated, so Simple XML neither writes nor
	 * reads it, and it stays null until getDeletedAddresses creates it.
	 */
	private ArrayList<Integer> deletedAddresses;
	@Element(required = false)
	private String door = "";
	@Element(required = false)
	private String email = "";
	@Element(required = false)
	private String fiscalId = "";
	@Element(required = false)
	private int fiscalIdDocumentType;
	@Element(required = false)
	private String floor = "";
	/**
	 * Starts as a fresh empty Address rather than null; there is no setter, so only
	 * deserialization or the copy constructor replaces it.
	 */
	@Element(required = false)
	private Address mainAddress = new Address();
	@Element(required = false)
	private String mobilePhone = "";
	@Element(required = false)
	private String nafCode = "";
	@Element(required = false)
	private String name = "";
	@Element(required = false)
	private String numeroConstanciaRegistroExonerado = "";
	@Element(required = false)
	private String numeroOrdenCompraExenta = "";
	@Element(required = false)
	private String numeroRegistroSAG = "";
	@Element(required = false)
	private String observations = "";
	@Element(required = false)
	private String phone = "";
	@Element(required = false)
	private String phone2 = "";
	@Element(required = false)
	private String postalCode = "";
	@Element(required = false)
	private String postalCodeAnCityUSA = "";
	@Element(required = false)
	private String postalCodeAndCity = "";
	/**
	 * Unannotated, so it is not part of the XML; getPriceListIds returns this live list for
	 * callers to fill.
	 */
	private List<Integer> priceListIds = new ArrayList<>();
	@Element(required = false)
	private int roadNumber;
	@Element(required = false)
	private String stairCase = "";
	@Element(required = false)
	private String state = "";
	@Element(required = false)
	private String tVA = "";
	@ElementList(required = false)
	private List<ContactTax> taxes = new ArrayList<>();
	@ElementList(required = false)
	public List<DynamicTable> customersFiscal = new ArrayList<>();
	/**
	 * Read through isEMailValid; there is no setter, so the value comes from XML or from a copied
	 * customer.
	 */
	@Element(required = false)
	private boolean eMailValid;
	@Element(required = false)
	private Date birthDate;

	public String getAddress() {
		return address;
	}

	public void setAddress(String value) {
		this.address = value;
	}

	public List<Address> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<Address> value) {
		this.addresses = value;
	}

	public String getBlock() {
		return block;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String value) {
		this.city = value;
	}

	public String getComposedAddress() {
		return composedAddress;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String value) {
		this.countryName = value;
	}

	public int getDefaultPriceListId() {
		return defaultPriceListId;
	}

	/** Never null: clearing the list (setDeletedAddresses(null)) leaves it empty. */
	public ArrayList<Integer> getDeletedAddresses() {
		// The created list is stored in the field, so later calls return the same instance and ids
		// that callers add persist.
		if (deletedAddresses == null)
			deletedAddresses = new ArrayList<>();
		return deletedAddresses;
	}

	public void setDeletedAddresses(ArrayList<Integer> value) {
		this.deletedAddresses = value;
	}

	public String getDoor() {
		return door;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String value) {
		this.email = value;
	}

	public String getFiscalId() {
		return fiscalId;
	}

	public void setFiscalId(String value) {
		this.fiscalId = value;
	}

	public int getFiscalIdDocumentType() {
		return fiscalIdDocumentType;
	}

	public void setFiscalIdDocumentType(int value) {
		this.fiscalIdDocumentType = value;
	}

	public String getFloor() {
		return floor;
	}

	public Address getMainAddress() {
		return mainAddress;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String value) {
		this.mobilePhone = value;
	}

	public String getNafCode() {
		return nafCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getNumeroConstanciaRegistroExonerado() {
		return numeroConstanciaRegistroExonerado;
	}

	public String getNumeroOrdenCompraExenta() {
		return numeroOrdenCompraExenta;
	}

	public String getNumeroRegistroSAG() {
		return numeroRegistroSAG;
	}

	public String getObservations() {
		return observations;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String value) {
		this.phone = value;
	}

	public String getPhone2() {
		return phone2;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String value) {
		this.postalCode = value;
	}

	public String getPostalCodeAnCityUSA() {
		return postalCodeAnCityUSA;
	}

	public String getPostalCodeAndCity() {
		return postalCodeAndCity;
	}

	public List<Integer> getPriceListIds() {
		return priceListIds;
	}

	public int getRoadNumber() {
		return roadNumber;
	}

	public String getStairCase() {
		return stairCase;
	}

	public String getState() {
		return state;
	}

	public void setState(String value) {
		this.state = value;
	}

	public String getTVA() {
		return tVA;
	}

	public List<ContactTax> getTaxes() {
		return taxes;
	}

	public boolean isEMailValid() {
		return eMailValid;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date value) {
		this.birthDate = value;
	}

	public void setMessageAfterSave(String value) {
		this.messageAfterSave = value;
	}

	public void setTaxExemption(BigDecimal value) {
		this.taxExemption = value;
	}

	public Address getAddressById(int addressId) {
		// Linear scan that returns the first address whose addressId equals the argument, or null
		// when none matches; with duplicate ids, later entries are never reached. Expects the
		// addresses list to be non-null, which setAddresses can change.
		for (Address address : addresses)
			if (address.addressId == addressId)
				return address;
		return null;
	}

	public boolean hasTaxExemption() {
		// Uses signum rather than equals, so any scale of zero counts as none: 0.00 gives false,
		// while 0.05 and a negative value such as -1 both give true.
		return taxExemption != null && taxExemption.signum() != 0;
	}

	/** A copy of other, field by field (lists are shared). */
	public Customer(Customer other) {
		// Object fields are copied by reference, so mainAddress, priceList, taxExemption and
		// birthDate are the same instances as in other; editing the copy's main address or birth
		// date changes the original as well.
		applyLinkedTax = other.applyLinkedTax;
		billRegimeId = other.billRegimeId;
		billWithoutTaxes = other.billWithoutTaxes;
		cityId = other.cityId;
		contactId = other.contactId;
		contactTypeId = other.contactTypeId;
		countryCode = other.countryCode;
		countryId = other.countryId;
		customerId = other.customerId;
		defaultPaymentMeanId = other.defaultPaymentMeanId;
		defaultPaymentMeanName = other.defaultPaymentMeanName;
		discountReasonAvailable = other.discountReasonAvailable;
		discountReasonId = other.discountReasonId;
		discountReasonName = other.discountReasonName;
		electronicInvoice = other.electronicInvoice;
		exemptTaxId = other.exemptTaxId;
		gender = other.gender;
		invoice = other.invoice;
		latitude = other.latitude;
		longitude = other.longitude;
		messageAfterSave = other.messageAfterSave;
		priceList = other.priceList;
		responsabilitiesId = other.responsabilitiesId;
		riskGranted = other.riskGranted;
		sendDocumentsByEmail = other.sendDocumentsByEmail;
		stateId = other.stateId;
		taxExemption = other.taxExemption;
		address = other.address;
		addresses = other.addresses;
		block = other.block;
		city = other.city;
		composedAddress = other.composedAddress;
		countryName = other.countryName;
		defaultPriceListId = other.defaultPriceListId;
		deletedAddresses = other.deletedAddresses;
		door = other.door;
		email = other.email;
		fiscalId = other.fiscalId;
		fiscalIdDocumentType = other.fiscalIdDocumentType;
		floor = other.floor;
		mainAddress = other.mainAddress;
		mobilePhone = other.mobilePhone;
		nafCode = other.nafCode;
		name = other.name;
		numeroConstanciaRegistroExonerado = other.numeroConstanciaRegistroExonerado;
		numeroOrdenCompraExenta = other.numeroOrdenCompraExenta;
		numeroRegistroSAG = other.numeroRegistroSAG;
		observations = other.observations;
		phone = other.phone;
		phone2 = other.phone2;
		postalCode = other.postalCode;
		postalCodeAnCityUSA = other.postalCodeAnCityUSA;
		postalCodeAndCity = other.postalCodeAndCity;
		priceListIds = other.priceListIds;
		roadNumber = other.roadNumber;
		stairCase = other.stairCase;
		state = other.state;
		tVA = other.tVA;
		taxes = other.taxes;
		customersFiscal = other.customersFiscal;
		eMailValid = other.eMailValid;
		birthDate = other.birthDate;
		// Carries over other's new and modified flags through BaseEntity's accessors, so the copy
		// reports the same state rather than whatever defaults a newly built instance gets.
		setNew(other.isNew());
		setModified(other.isModified());
	}

	/**
	 * Declaring the copy constructor removes Java's implicit no-argument constructor, so this one
	 * keeps plain construction available, for example when Simple XML builds instances from XML.
	 */
	public Customer() {
	}

	public void setObservations(String value) {
		this.observations = value;
	}

	public void setTVA(String value) {
		this.tVA = value;
	}
}
