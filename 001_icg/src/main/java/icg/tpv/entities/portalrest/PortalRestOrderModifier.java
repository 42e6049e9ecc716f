/*
 * A modifier group in a PortalRest menu: its id, min and max counts, a name, and the dishes chosen
 * in modifItem. min and max are stored as read, and nothing here checks the size of modifItem
 * against them. modifItem starts as an empty list.
 */
package icg.tpv.entities.portalrest;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PortalRestOrderModifier extends XMLSerializable {

	@Element(required = false)
	public int id;
	@Element(required = false)
	public int max;
	@Element(required = false)
	public int min;
	@ElementList(required = false)
	private List<PortalRestOrderDish> modifItem = new ArrayList<>();
	@Element(required = false)
	private String name = "";

	public List<PortalRestOrderDish> getModifItem() {
		return modifItem;
	}

	public void setName(String value) {
		this.name = value;
	}
}
