/*
 * XML record of a zone with two minimum order amounts, a productId and productSizeId, the zoneId
 * and a name. Decimals default to zero and name to empty; name is private and is read only through
 * getName.
 */
package icg.tpv.entities.zone;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Zone extends XMLSerializable {

	@Element(required = false)
	public BigDecimal minOrderAmount = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal minOrderAmountFreeDelivery = BigDecimal.ZERO;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	public int zoneId;
	@Element(required = false)
	private String name = "";

	public String getName() {
		return name;
	}
}
