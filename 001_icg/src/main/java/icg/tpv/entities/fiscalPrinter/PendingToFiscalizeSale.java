/*
 * Holds a sale that still awaits fiscalization, with its print block and control code; saleUUID
 * reaches the XML as text through the private getter and setter pair.
 */
package icg.tpv.entities.fiscalPrinter;

import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PendingToFiscalizeSale {
	@Element(required = false)
	public String blockToPrint;
	@Element(required = false)
	public String controlCode;
	public UUID saleUUID;
	@Element(name = "saleUUID", required = false)
	private String getSaleUUIDXml() { return saleUUID == null ? null : saleUUID.toString(); }
	@Element(name = "saleUUID", required = false)
	private void setSaleUUIDXml(String value) { saleUUID = value == null ? null : UUID.fromString(value); }
}
