/*
 * XML record for a default product in a room: room, element, position, product and size ids, units
 * and the isByCover flag, each read back through a plain getter.
 */
package icg.tpv.entities.webservice.central;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DefaultRoomProductData {
	@Element(required = false)
	public int roomId;

	@Element(required = false)
	public int elementId;

	@Element(required = false)
	public int position;

	@Element(required = false)
	public int productSizeId;

	@Element(required = false)
	public int productId;

	/**
	 * Stays null when its element is absent, so callers of getUnits must handle null.
	 */
	@Element(required = false)
	public BigDecimal units;

	@Element(required = false)
	public boolean isByCover;

	public int getElementId() { return elementId; }
	public int getPosition() { return position; }
	public int getProductId() { return productId; }
	public int getProductSizeId() { return productSizeId; }
	public int getRoomId() { return roomId; }
	public BigDecimal getUnits() { return units; }
	public boolean isByCover() { return isByCover; }
}
