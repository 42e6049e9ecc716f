package icg.tpv.entities.room;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Holds a lock flag and amount bounds for one room element, keyed by room and element id. Both
 * amounts stay null when absent, unlike RoomElement's, which start at zero.
 */
@Root(strict = false)
public class RoomElementHioPayInfo {
	@Element(required = false)
	public int roomId;
	@Element(required = false)
	public int elementId;
	@Element(required = false)
	public boolean isHioPayLocked;
	@Element(required = false)
	public BigDecimal minAmount;
	@Element(required = false)
	public BigDecimal maxAmount;
}
