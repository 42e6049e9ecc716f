/*
 * Holds one Customer element from an import file, each field read as an optional XML attribute and
 * kept as raw text. Getters convert on demand: the id goes through ParseUtils with -1 as the
 * default, text fields come back as empty strings when absent, and the two flags go through
 * Boolean.parseBoolean. Because every attribute is optional and strict is false, an element with
 * no attributes still deserializes and simply yields these defaults. toString prints the converted
 * values one per line.
 */
package icg.tpv.entities.fileImport;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.ParseUtils;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class CustomerImport extends XMLSerializable {
	
	/**
	 * Parsed to an int by getCustomerId, while externalCustomerId stays free text, so a
	 * non-numeric external key is kept intact.
	 */
	@Attribute(name = "CustomerId", required=false)
	private String customerId;

	@Attribute(name = "ExternalCustomerId", required=false)
	private String externalCustomerId;
	
	@Attribute(name = "FiscalId", required=false)
	private String fiscalId;
	
	@Attribute(name = "Name", required=false)
	private String name;
	
	@Attribute(name = "Address", required=false)
	private String address;
	
	@Attribute(name = "City", required=false)
	private String city;
	
	@Attribute(name = "PostalCode", required=false)
	private String postalCode;
	
	@Attribute(name = "Phone", required=false)
	private String phone;
	
	@Attribute(name = "Email", required=false)
	private String email;
	
	@Attribute(name = "Invoice", required=false)
	private String invoice;
	
	@Attribute(name = "BillWithoutTaxes", required=false)
	private String billWithoutTaxes;

	/**
	 * Parsed again on each call; nothing is cached, so a later setCustomerId changes the result
	 * immediately.
	 */
	public int getCustomerId() {
		return ParseUtils.stringToInt(customerId, -1);
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getExternalCustomerId() {
		return externalCustomerId == null ? "" : externalCustomerId;
	}


	public void setExternalCustomerId(String externalCustomerId) {
		this.externalCustomerId = externalCustomerId;
	}


	public String getFiscalId() {
		return fiscalId == null ? "" : fiscalId;
	}

	public void setFiscalId(String fiscalId) {
		this.fiscalId = fiscalId;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public String getAddress() {
		return address == null ? "" : address;
	}


	public void setAddress(String address) {
		this.address = address;
	}


	public String getCity() {
		return city == null ? "" : city;
	}


	public void setCity(String city) {
		this.city = city;
	}


	public String getPostalCode() {
		return postalCode == null ? "" : postalCode;
	}


	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}


	public String getPhone() {
		return phone == null ? "" : phone;
	}


	public void setPhone(String phone) {
		this.phone = phone;
	}


	public String getEmail() {
		return email == null ? "" : email;
	}


	public void setEmail(String email) {
		this.email = email;
	}


	/**
	 * Boolean.parseBoolean is true only for "true" in any letter case; "1", "yes" or a missing
	 * attribute all read as false.
	 */
	public boolean isInvoice() {
		return Boolean.parseBoolean(invoice);
	}


	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}


	/**
	 * Same rule as isInvoice: "TRUE" gives true, while "Y" or "1" gives false.
	 */
	public boolean isBillWithoutTaxes() {
		return Boolean.parseBoolean(billWithoutTaxes);
	}


	public void setBillWithoutTaxes(String billWithoutTaxes) {
		this.billWithoutTaxes = billWithoutTaxes;
	}

	/**
	 * Every value comes from a getter, so absent text prints as blank and absent flags as false
	 * rather than null.
	 */
	@Override
	public String toString(){
		return "\t CUSTOMER"+ "\n--------------------------------- " + 
				"\ncustomerId: " + getCustomerId() + 
				"\nexternalCustomerId: " + getExternalCustomerId() + 
				"\nfiscalId: " + getFiscalId() +
				"\nname: " + getName() +
				"\naddress: " + getAddress() +
				"\ncity: " + getCity() +
				"\npostalCode: " + getPostalCode() +
				"\nphone: " + getPhone() +
				"\nemail: " + getEmail() +
				"\ninvoice: " + isInvoice() +
				"\nbillWithoutTaxes: " + isBillWithoutTaxes() + "\n";
	}
}
