/*
 * One element placed in a room: its position, orientation, type, area, covers, price list, amount
 * bounds and default products. minAmount is guarded two ways. getMinAmount turns null into zero,
 * and hasMinAmount is true only for a non-null amount above zero. When defaultProductsModified is
 * set, Room renumbers this element's default products.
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
public class RoomElement extends BaseEntity {
	@Element(required = false)
	public int areaId;
	@Element(required = false)
	public String defaultNumberOfCovers;
	@Element(required = false)
	public int defaultPriceListId;
	@ElementList(required = false)
	private List<DefaultRoomProduct> defaultProducts = new ArrayList<>();
	public List<DefaultRoomProduct> getDefaultProducts() { return defaultProducts; }
	public void setDefaultProducts(List<DefaultRoomProduct> value) { this.defaultProducts = value; }
	@Element(required = false)
	public boolean defaultProductsModified;
	@Element(required = false)
	public int elementId;
	@Element(required = false)
	public boolean isOccupied;
	@Element(required = false)
	public boolean isSubtotal;
	@Element(required = false)
	public BigDecimal maxAmount = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal minAmount = BigDecimal.ZERO;
	/**
	 * A null minimum reads as 0, and one of 15.00 reads as 15.00.
	 */
	public BigDecimal getMinAmount() { return minAmount == null ? BigDecimal.ZERO : minAmount; }
	@Element(required = false)
	public String name;
	public String getName() { return name; }
	@Element(required = false)
	public String orientation;
	@Element(required = false)
	public int roomId;
	@Element(required = false)
	public int type;
	/**
	 * Coordinates are kept as text, not numbers.
	 */
	@Element(required = false)
	public String xposition;
	@Element(required = false)
	public String yposition;

	/**
	 * signum() > 0 excludes zero and negatives: 0 gives false and 10 gives true.
	 */
	public boolean hasMinAmount() { return minAmount != null && minAmount.signum() > 0; }
}
