/*
 * A single permission: an id fixed at construction and a checked flag. SellerPermissionList
 * creates one per id and sets checked from a profile's options text.
 */
package icg.tpv.entities.seller;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerPermission extends XMLSerializable {

	@Element(required = false)
	private int id;
	@Element(required = false)
	private boolean checked;

	/**
	 * Lets simple-xml build instances while reading. The id stays 0 until the XML sets it.
	 */
	public SellerPermission() {
	}

	public SellerPermission(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean value) {
		this.checked = value;
	}
}
