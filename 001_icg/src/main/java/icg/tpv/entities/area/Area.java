/*
 * An area of a shop, exchanged as XML with its id, name and shop id through plain getters and
 * setters. The name starts as an empty string, but setName accepts null, so a caller cannot rely
 * on it being non-null.
 */
package icg.tpv.entities.area;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Area extends XMLSerializable {

	@Element(required = false)
	private int areaId;
	@Element(required = false)
	private String name = "";
	@Element(required = false)
	private int shopId;

	public int getAreaId() {
		return areaId;
	}

	public String getName() {
		return name;
	}

	public int getShopId() {
		return shopId;
	}

	public void setAreaId(int value) {
		this.areaId = value;
	}

	public void setName(String value) {
		this.name = value;
	}

	public void setShopId(int value) {
		this.shopId = value;
	}
}
