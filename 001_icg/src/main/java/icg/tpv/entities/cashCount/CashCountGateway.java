/*
 * Holds a payment gateway's number, terminal id and total, defaulting to ZERO, as a Simple XML
 * element.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountGateway {
	@Element(required = false)
	public String gatewayNumber;
	@Element(required = false)
	public BigDecimal gatewayTotal = BigDecimal.ZERO;
	@Element(required = false)
	public String terminalId;
}
