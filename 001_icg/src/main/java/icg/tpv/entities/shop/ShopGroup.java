/*
 * Holds a shop group's id and name for XML exchange, and copies both from another group.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopGroup extends BaseEntity {

	@Element(required = false)
	public int shopGroupId;
	@Element(required = false)
	private String name = "";

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Copies the id and name plus the inherited new and modified flags, so this group ends up with
	 * the same save state as the other.
	 */
	public void assign(ShopGroup other) {
		shopGroupId = other.shopGroupId;
		name = other.name;
		setNew(other.isNew());
		setModified(other.isModified());
	}
}
