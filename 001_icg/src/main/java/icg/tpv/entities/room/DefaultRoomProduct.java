/*
 * A default product placed on a room or on one of its elements, with its size and units. position
 * is text that Room renumbers 1, 2, 3 in list order when the list is flagged as changed. units
 * starts at zero and productName at null.
 */
package icg.tpv.entities.room;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DefaultRoomProduct {
	@Element(required = false)
	public int elementId;
	@Element(required = false)
	public boolean isByCover;
	@Element(required = false)
	public String position;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	private String productName;
	public String getProductName() { return productName; }
	public void setProductName(String value) { this.productName = value; }
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	public int roomId;
	@Element(required = false)
	private BigDecimal units = BigDecimal.ZERO;
	public BigDecimal getUnits() { return units; }
	public void setUnits(BigDecimal value) { this.units = value; }
}
