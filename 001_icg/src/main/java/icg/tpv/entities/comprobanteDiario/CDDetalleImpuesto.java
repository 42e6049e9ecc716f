/*
 * One tax row of a department block: base, tax amount and total, with the percentage held as text
 * and a combined percentage-and-name label.
 */
package icg.tpv.entities.comprobanteDiario;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CDDetalleImpuesto {
	@Element(required = false)
	private BigDecimal base = BigDecimal.ZERO;
	public BigDecimal getBase() { return base; }
	@Element(required = false)
	private BigDecimal impuestos = BigDecimal.ZERO;
	public BigDecimal getImpuestos() { return impuestos; }
	/**
	 * A string, not a number, so it is kept as received and takes part in no arithmetic here.
	 */
	@Element(required = false)
	private String porcentaje;
	public String getPorcentaje() { return porcentaje; }
	@Element(required = false)
	private String taxPercentageAndName;
	public String getTaxPercentageAndName() { return taxPercentageAndName; }
	@Element(required = false)
	private BigDecimal total = BigDecimal.ZERO;
	public BigDecimal getTotal() { return total; }
}
