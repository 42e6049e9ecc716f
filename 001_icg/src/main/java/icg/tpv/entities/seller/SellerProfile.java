/*
 * Describes a seller profile: its id, name, security and observations levels, and an options text
 * that SellerPermissionList.setValuesFromString reads one character per permission id.
 */
package icg.tpv.entities.seller;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerProfile extends XMLSerializable {

	@Element(required = false)
	public int observationsLevel;
	@Element(required = false)
	public int securityLevel;
	@Element(required = false)
	public int sellerProfileId;
	@Element(required = false)
	private String name = "";
	@Element(required = false)
	private String options = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOptions() {
		return options;
	}

	/**
	 * A null here leaves every permission unchecked when setValuesFromString reads it, because
	 * that method checks values for null before indexing. A shorter text leaves the ids past its
	 * end unchecked.
	 */
	public void setOptions(String options) {
		this.options = options;
	}
}
