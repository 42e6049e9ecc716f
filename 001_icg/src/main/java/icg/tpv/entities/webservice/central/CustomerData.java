/*
 * Flat customer record read from XML, holding contact, address, fiscal, tax, location and
 * preference fields, all optional. No element names are given, so Simple uses each field name as
 * written, including isDiscontinued, TVA and NAFCode. Renaming a field therefore changes the XML
 * it reads. Strings and BigDecimals stay null when absent, while ints and booleans default to 0
 * and false.
 */
package icg.tpv.entities.webservice.central;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CustomerData {
	@Element(required = false)
	public int id;

	@Element(required = false)
	public int contactId;

	@Element(required = false)
	public String name;

	@Element(required = false)
	public String fiscalId;

	@Element(required = false)
	public String phone;

	@Element(required = false)
	public String phone2;

	@Element(required = false)
	public String email;

	@Element(required = false)
	public boolean invoice;

	@Element(required = false)
	public int priceListId;

	@Element(required = false)
	public int discountReasonId;

	@Element(required = false)
	public boolean billWithoutTaxes;

	@Element(required = false)
	public String address;

	@Element(required = false)
	public String postalCode;

	@Element(required = false)
	public String city;

	@Element(required = false)
	public String state;

	@Element(required = false)
	public boolean sendServiceConfirmation;

	@Element(required = false)
	public String observations;

	@Element(required = false)
	public int genderId;

	@Element(required = false)
	public int contactTypeId;

	@Element(required = false)
	public int fiscalDocTypeId;

	/**
	 * Keeps the "is" prefix in the XML element name, unlike isDiscontinued() in CurrencyData,
	 * which reads a field named discontinued.
	 */
	@Element(required = false)
	public boolean isDiscontinued;

	@Element(required = false)
	public String TVA;

	@Element(required = false)
	public String NAFCode;

	/**
	 * A BigDecimal that is null when absent, so callers must tell "not sent" apart from zero.
	 */
	@Element(required = false)
	public BigDecimal taxExemption;

	@Element(required = false)
	public String hndNumOCExenta;

	@Element(required = false)
	public String hndNumRegExonerado;

	@Element(required = false)
	public String hndNumRegSAG;

	@Element(required = false)
	public int billRegimeId;

	@Element(required = false)
	public int exemptTaxId;

	/**
	 * Coordinates are held as BigDecimal, which keeps the decimals exactly as sent; either one is
	 * null when absent.
	 */
	@Element(required = false)
	public BigDecimal latitude;

	@Element(required = false)
	public BigDecimal longitude;

	/**
	 * Held as text, unlike the int ids above, so an absent element gives null rather than 0.
	 */
	@Element(required = false)
	public String countryId;

	@Element(required = false)
	public String stateId;

	@Element(required = false)
	public String cityId;

	@Element(required = false)
	public String responsabilitiesId;

	@Element(required = false)
	public boolean applyLinkedTax;

	@Element(required = false)
	public boolean electronicInvoice;

	/**
	 * These address parts sit beside the single address string; each is an independent optional
	 * element.
	 */
	@Element(required = false)
	public String roadNumber;

	@Element(required = false)
	public String block;

	@Element(required = false)
	public String stairCase;

	@Element(required = false)
	public String floor;

	@Element(required = false)
	public String door;

	@Element(required = false)
	public boolean isVIP;

	@Element(required = false)
	public int paymentMeanId;

	@Element(required = false)
	public int customerTypeId;

	@Element(required = false)
	public boolean sendDocumentsByEmail;
}
