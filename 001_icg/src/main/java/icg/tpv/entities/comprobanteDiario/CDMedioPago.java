/*
 * One payment method line of the daily record: name, amount and transaction text; the amount
 * starts at zero, the strings at null.
 */
package icg.tpv.entities.comprobanteDiario;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CDMedioPago {
	@Element(required = false)
	private BigDecimal importe = BigDecimal.ZERO;
	public BigDecimal getImporte() { return importe; }
	@Element(required = false)
	private String nombre;
	public String getNombre() { return nombre; }
	@Element(required = false)
	public String transacciones;
	public String getTransacciones() { return transacciones; }
}
