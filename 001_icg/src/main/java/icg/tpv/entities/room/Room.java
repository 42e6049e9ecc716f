/*
 * A room layout as exchanged in XML: its elements, default products, price list, service type,
 * scroll offsets, zoom and the ids of deleted elements. setPositionsToModifiedDefaultRoomProducts
 * renumbers the default products of the room and of each flagged element, then records which
 * elements were flagged. Per-element and per-product data live in RoomElement and
 * DefaultRoomProduct.
 */
package icg.tpv.entities.room;

import icg.tpv.entities.BaseEntity;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Room extends BaseEntity {
	@Element(required = false)
	public int defaultPriceListId;
	@ElementList(required = false)
	private List<DefaultRoomProduct> defaultProducts = new ArrayList<>();
	public List<DefaultRoomProduct> getDefaultProducts() { return defaultProducts; }
	public void setDefaultProducts(List<DefaultRoomProduct> value) { this.defaultProducts = value; }
	@Element(required = false)
	public boolean defaultProductsModified;
	@Element(required = false)
	public int defaultServiceTypeId;
	@ElementList(required = false)
	private List<Integer> deletedElements = new ArrayList<>();
	public List<Integer> getDeletedElements() { return deletedElements; }
	/**
	 * A RoomElementList, so elements can also be looked up by id.
	 */
	@ElementList(required = false)
	private RoomElementList elements = new RoomElementList();
	public RoomElementList getElements() { return elements; }
	@Element(required = false)
	private String name;
	public String getName() { return name; }
	public void setName(String value) { this.name = value; }
	@Element(required = false)
	private String positionsToModifiedDefaultRoomProducts;
	/**
	 * Stores a ready string directly; the no-argument overload below computes it instead.
	 */
	public void setPositionsToModifiedDefaultRoomProducts(String value) { this.positionsToModifiedDefaultRoomProducts = value; }
	@Element(required = false)
	public int roomId;
	@Element(required = false)
	public int scrollX;
	@Element(required = false)
	public int scrollY;
	@Element(required = false)
	private BigDecimal zoom = BigDecimal.ZERO;
	public BigDecimal getZoom() { return zoom; }
	public void setZoom(BigDecimal value) { this.zoom = value; }

	/**
	 * Numbers the default products of the room and of each element whose list changed (1, 2, … in list order: the
	 * position is part of their key), and lists those elements, as "elementId,elementId,...".
	 */
	public void setPositionsToModifiedDefaultRoomProducts() {
		// The room's own products are renumbered only when the room's flag is set. Elements are
		// checked on their own flags either way.
		if (defaultProductsModified)
			numberPositions(getDefaultProducts());
		StringBuilder ids = new StringBuilder();
		for (RoomElement e : elements)
			if (e.defaultProductsModified) {
				numberPositions(e.getDefaultProducts());
				// A comma goes only before the second and later ids: flagged elements 4 and 9 give
				// "4,9", and none gives an empty string.
				ids.append(ids.length() == 0 ? "" : ",").append(e.elementId);
			}
		// Overwrites any earlier value, including one stored through the one-argument setter.
		positionsToModifiedDefaultRoomProducts = ids.toString();
	}

	private static void numberPositions(List<DefaultRoomProduct> products) {
		// Three products get positions "1", "2" and "3"; an empty list is left as it is.
		for (int i = 0; i < products.size(); i++)
			products.get(i).position = Integer.toString(i + 1);
	}
}
