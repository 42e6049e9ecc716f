/*
 * Holds contact details for XML exchange. Coordinates and position are public fields, while the
 * text fields are private and have setters only, so in this class their values leave the object
 * only through Simple XML, which reads annotated private fields by reflection. Each text field
 * starts as an empty string, so an element missing from the XML reads as empty rather than null;
 * passing null to a setter does store null.
 */
package icg.tpv.entities.contact;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Contact extends XMLSerializable {

	@Element(required = false)
	public double latitude;
	@Element(required = false)
	public double longitude;
	@Element(required = false)
	public int position;
	@Element(required = false)
	private String address = "";
	@Element(required = false)
	private String city = "";
	@Element(required = false)
	private String email = "";
	@Element(required = false)
	private String mobilePhone = "";
	@Element(required = false)
	private String name = "";
	@Element(required = false)
	private String observations = "";
	@Element(required = false)
	private String phone = "";
	@Element(required = false)
	private String postalCode = "";
	@Element(required = false)
	private String state = "";

	public void setAddress(String value) {
		this.address = value;
	}

	public void setCity(String value) {
		this.city = value;
	}

	public void setEmail(String value) {
		this.email = value;
	}

	public void setMobilePhone(String value) {
		this.mobilePhone = value;
	}

	public void setName(String value) {
		this.name = value;
	}

	public void setObservations(String value) {
		this.observations = value;
	}

	public void setPhone(String value) {
		this.phone = value;
	}

	public void setPostalCode(String value) {
		this.postalCode = value;
	}

	public void setState(String value) {
		this.state = value;
	}
}
