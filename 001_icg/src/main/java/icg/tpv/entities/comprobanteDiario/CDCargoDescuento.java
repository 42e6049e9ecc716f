/*
 * One charge or discount line of the daily record: name, base and amount. Like the other daily
 * record classes it does not extend XMLSerializable.
 */
package icg.tpv.entities.comprobanteDiario;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CDCargoDescuento {
	@Element(required = false)
	private BigDecimal amount = BigDecimal.ZERO;
	public BigDecimal getAmount() { return amount; }
	@Element(required = false)
	private BigDecimal base = BigDecimal.ZERO;
	public BigDecimal getBase() { return base; }
	@Element(required = false)
	private String name;
	public String getName() { return name; }
}
