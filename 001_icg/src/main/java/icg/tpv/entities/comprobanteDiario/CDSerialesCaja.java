/*
 * Pairs a till with its POS serial number in the daily record; both are null when absent.
 */
package icg.tpv.entities.comprobanteDiario;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CDSerialesCaja {
	@Element(required = false)
	private String caja;
	public String getCaja() { return caja; }
	@Element(required = false)
	private String posSerialNumber;
	public String getPosSerialNumber() { return posSerialNumber; }
}
