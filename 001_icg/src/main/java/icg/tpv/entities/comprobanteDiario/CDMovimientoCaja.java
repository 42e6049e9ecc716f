/*
 * One till's sales line in the daily record: till, series, first and last movement, transaction
 * text and sales amount, read from XML.
 */
package icg.tpv.entities.comprobanteDiario;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CDMovimientoCaja {
	@Element(required = false)
	private String caja;
	public String getCaja() { return caja; }
	/**
	 * movInicial and movFinal are kept as strings and, like transacciones, are public fields as
	 * well as having getters.
	 */
	@Element(required = false)
	public String movFinal;
	public String getMovFinal() { return movFinal; }
	@Element(required = false)
	public String movInicial;
	public String getMovInicial() { return movInicial; }
	@Element(required = false)
	private String serie;
	public String getSerie() { return serie; }
	@Element(required = false)
	public String transacciones;
	public String getTransacciones() { return transacciones; }
	@Element(required = false)
	private BigDecimal ventas = BigDecimal.ZERO;
	public BigDecimal getVentas() { return ventas; }
}
