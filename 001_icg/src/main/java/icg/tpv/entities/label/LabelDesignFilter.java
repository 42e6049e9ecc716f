package icg.tpv.entities.label;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LabelDesignFilter extends XMLSerializable {

	@Element(required = false)
	public int shopId;

	/** Designs of the user's shop level: the shop id when the access is by shop, else all (0). */
	public LabelDesignFilter(int shopLevelAccess, int shopLevelId) {
		this.shopId = shopLevelAccess > 0 ? shopLevelId : 0;
	}

	public LabelDesignFilter() {
	}
}
