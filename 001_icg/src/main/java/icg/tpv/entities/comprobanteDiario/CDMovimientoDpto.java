/*
 * One department's sales block in the daily record: name, gross and net sales, discount, taxed,
 * exempt and excluded amounts, and a tax breakdown with its total row. Simple XML fills it; absent
 * amounts stay zero.
 */
package icg.tpv.entities.comprobanteDiario;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CDMovimientoDpto {
	@Element(required = false)
	private BigDecimal descuento = BigDecimal.ZERO;
	public BigDecimal getDescuento() { return descuento; }
	/**
	 * Starts as an empty list, so callers can iterate without a null check when the element is
	 * absent; the getter returns this list itself.
	 */
	@ElementList(required = false)
	private List<CDDetalleImpuesto> detalleImpuestos = new ArrayList<>();
	public List<CDDetalleImpuesto> getDetalleImpuestos() { return detalleImpuestos; }
	@Element(required = false)
	private BigDecimal excluidas = BigDecimal.ZERO;
	public BigDecimal getExcluidas() { return excluidas; }
	@Element(required = false)
	private BigDecimal exentas = BigDecimal.ZERO;
	public BigDecimal getExentas() { return exentas; }
	@Element(required = false)
	private BigDecimal gravadas = BigDecimal.ZERO;
	public BigDecimal getGravadas() { return gravadas; }
	@Element(required = false)
	private String nombreDpto;
	public String getNombreDpto() { return nombreDpto; }
	/**
	 * A single CDDetalleImpuesto holding the total, public and also exposed by its getter; null
	 * when the element is absent.
	 */
	@Element(required = false)
	public CDDetalleImpuesto totalDetalleImpuestos;
	public CDDetalleImpuesto getTotalDetalleImpuestos() { return totalDetalleImpuestos; }
	@Element(required = false)
	private BigDecimal ventas = BigDecimal.ZERO;
	public BigDecimal getVentas() { return ventas; }
	@Element(required = false)
	private BigDecimal ventasNetas = BigDecimal.ZERO;
	public BigDecimal getVentasNetas() { return ventasNetas; }
}
