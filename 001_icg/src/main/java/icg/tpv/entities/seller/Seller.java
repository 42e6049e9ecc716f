/*
 * Holds a seller's contact data, fiscal identity, gender, profile and passwords as optional XML
 * elements on top of BaseEntity. The identity data and image byte arrays have no annotation, so
 * the XML form leaves them out. The flags imageModified and isErpPasswordModified travel alongside
 * the other data.
 */
package icg.tpv.entities.seller;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Seller extends BaseEntity {

	@Element(required = false)
	public String address;
	@Element(required = false)
	public String city;
	@Element(required = false)
	public int contactTypeId;
	/**
	 * The password, message and name texts start as empty strings rather than null, so a seller
	 * built in code and never filled reads as empty text.
	 */
	@Element(required = false)
	public String entryPassword = "";
	@Element(required = false)
	public String erpPassword = "";
	@Element(required = false)
	public String fiscalId;
	@Element(required = false)
	public int fiscalIdDocumentType;
	@Element(required = false)
	public int gender;
	/**
	 * Neither array is mapped to XML: serialize() omits both, and parsing leaves them as they
	 * were.
	 */
	public byte[] identityData;
	public byte[] image;
	@Element(required = false)
	public boolean imageModified;
	@Element(required = false)
	public boolean isErpPasswordModified;
	@Element(required = false)
	public String messageAfterSave = "";
	@Element(required = false)
	public String phone;
	@Element(required = false)
	public String postalCode;
	/**
	 * A nested element, written and read with SellerProfile's own annotated fields.
	 */
	@Element(required = false)
	public SellerProfile profile;
	@Element(required = false)
	public String registerPassword = "";
	@Element(required = false)
	public int sellerId;
	@Element(required = false)
	public int sellerProfileId;
	@Element(required = false)
	public String state;
	/**
	 * email, givenName1 and name are private and reached through their getters and setters, unlike
	 * the public fields above.
	 */
	@Element(required = false)
	private String email = "";
	@Element(required = false)
	private String givenName1 = "";
	@Element(required = false)
	private String name = "";

	public String getEmail() {
		return email;
	}

	public void setEmail(String value) {
		this.email = value;
	}

	public String getGivenName1() {
		return givenName1;
	}

	public void setGivenName1(String value) {
		this.givenName1 = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public void setMessageAfterSave(String value) {
		this.messageAfterSave = value;
	}
}
