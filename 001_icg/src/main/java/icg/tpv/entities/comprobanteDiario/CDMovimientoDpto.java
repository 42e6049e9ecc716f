package icg.tpv.entities.comprobanteDiario;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CDMovimientoDpto {
	@Element(required = false)
	private String descuento;
	public String getDescuento() { return descuento; }
	@ElementList(required = false)
	private List<CDDetalleImpuesto> detalleImpuestos = new ArrayList<>();
	public List<CDDetalleImpuesto> getDetalleImpuestos() { return detalleImpuestos; }
	@Element(required = false)
	private String excluidas;
	public String getExcluidas() { return excluidas; }
	@Element(required = false)
	private String exentas;
	public String getExentas() { return exentas; }
	@Element(required = false)
	private String gravadas;
	public String getGravadas() { return gravadas; }
	@Element(required = false)
	private String nombreDpto;
	public String getNombreDpto() { return nombreDpto; }
	@Element(required = false)
	public CDDetalleImpuesto totalDetalleImpuestos;
	public CDDetalleImpuesto getTotalDetalleImpuestos() { return totalDetalleImpuestos; }
	@Element(required = false)
	private String ventas;
	public String getVentas() { return ventas; }
	@Element(required = false)
	private String ventasNetas;
	public String getVentasNetas() { return ventasNetas; }
}
