package icg.tpv.entities.comprobanteDiario;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CDSerialesCaja {
	@Element(required = false)
	private String caja;
	public String getCaja() { return caja; }
	@Element(required = false)
	private int posSerialNumber;
	public int getPosSerialNumber() { return posSerialNumber; }
}
