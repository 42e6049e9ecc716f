/*
 * A reply naming a product and a product size together with the ids of new menu orders, read from
 * XML.
 */
package icg.tpv.entities.menu;

import icg.tpv.entities.Identifier;
import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MenuResponse extends XMLSerializable {

	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int productSizeId;
	/**
	 * Starts empty, and the getter returns this list itself, so callers see and change the same
	 * instance.
	 */
	@ElementList(required = false)
	private List<Identifier> newMenuOrderIds = new ArrayList<>();

	public List<Identifier> getNewMenuOrderIds() {
		return newMenuOrderIds;
	}
}
