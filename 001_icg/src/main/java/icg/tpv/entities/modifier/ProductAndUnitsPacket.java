/*
 * Available and total units for a product size, sent as XML and also Java-serializable. items
 * holds packets of this same type, so entries nest.
 */
package icg.tpv.entities.modifier;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductAndUnitsPacket extends XMLSerializable implements java.io.Serializable {

	@Element(required = false)
	public double availableUnits;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	public double totalUnits;
	/**
	 * Starts empty, so a packet with no items element reads as having no sub-entries.
	 */
	@ElementList(required = false)
	private List<ProductAndUnitsPacket> items = new ArrayList<>();

	public List<ProductAndUnitsPacket> getItems() {
		return items;
	}
}
