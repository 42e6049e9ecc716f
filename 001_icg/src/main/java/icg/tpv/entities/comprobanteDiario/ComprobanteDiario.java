/*
 * The daily record as read from XML: store, number, movement and processing dates, and lists of
 * till movements, department movements, payment methods, income and expense entries, charges and
 * discounts, and till serials. Each list has a matching single total object except the department
 * and serial lists. The lists start empty, while the totals and strings stay null when their
 * elements are absent. Dates arrive as plain strings and are not parsed here.
 */
package icg.tpv.entities.comprobanteDiario;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ComprobanteDiario {
	@Element(required = false)
	private String almacen;
	public String getAlmacen() { return almacen; }
	@ElementList(required = false)
	private List<CDCargoDescuento> cargosDescuentos = new ArrayList<>();
	public List<CDCargoDescuento> getCargosDescuentos() { return cargosDescuentos; }
	@Element(required = false)
	private String fechaMovimiento;
	public String getFechaMovimiento() { return fechaMovimiento; }
	@Element(required = false)
	private String fechaProcesado;
	public String getFechaProcesado() { return fechaProcesado; }
	/**
	 * Every list getter returns the list object itself, not a copy.
	 */
	@ElementList(required = false)
	private List<CDIngresosEgresos> ingresosEgresos = new ArrayList<>();
	public List<CDIngresosEgresos> getIngresosEgresos() { return ingresosEgresos; }
	@ElementList(required = false)
	private List<CDMedioPago> mediosPago = new ArrayList<>();
	public List<CDMedioPago> getMediosPago() { return mediosPago; }
	@ElementList(required = false)
	private List<CDMovimientoCaja> movimientosCaja = new ArrayList<>();
	public List<CDMovimientoCaja> getMovimientosCaja() { return movimientosCaja; }
	@ElementList(required = false)
	private List<CDMovimientoDpto> movimientosDpto = new ArrayList<>();
	public List<CDMovimientoDpto> getMovimientosDpto() { return movimientosDpto; }
	@Element(required = false)
	public String numero;
	public String getNumero() { return numero; }
	@ElementList(required = false)
	private List<CDSerialesCaja> serialesCaja = new ArrayList<>();
	public List<CDSerialesCaja> getSerialesCaja() { return serialesCaja; }
	/**
	 * Has no getter, unlike the other totals, so it is read through the public field.
	 */
	@Element(required = false)
	public CDCargoDescuento totalCargosDescuentos;
	@Element(required = false)
	public CDIngresosEgresos totalIngresosEgresos;
	public CDIngresosEgresos getTotalIngresosEgresos() { return totalIngresosEgresos; }
	@Element(required = false)
	public CDMedioPago totalMediosPago;
	public CDMedioPago getTotalMediosPago() { return totalMediosPago; }
	@Element(required = false)
	public CDMovimientoCaja totalMovimientosCaja;
	public CDMovimientoCaja getTotalMovimientosCaja() { return totalMovimientosCaja; }
}
