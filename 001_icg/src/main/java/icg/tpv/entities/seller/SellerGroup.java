/*
 * Names a group of sellers on top of BaseEntity, with its own id and a product id. The name starts
 * empty and is reached through its accessors.
 */
package icg.tpv.entities.seller;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerGroup extends BaseEntity {

	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int sellerGroupId;
	@Element(required = false)
	private String name = "";

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}
}
