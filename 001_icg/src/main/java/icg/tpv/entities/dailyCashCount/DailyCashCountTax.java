/*
 * One tax line of a daily cash count: the taxId, its percentage as a double, and the base amount
 * and tax quote as BigDecimals that start at zero.
 */
package icg.tpv.entities.dailyCashCount;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DailyCashCountTax extends XMLSerializable {

	@Element(required = false)
	public BigDecimal baseAmount = BigDecimal.ZERO;
	@Element(required = false)
	public double percentage;
	@Element(required = false)
	public BigDecimal quote = BigDecimal.ZERO;
	@Element(required = false)
	public int taxId;
}
