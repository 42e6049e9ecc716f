/*
 * Holds an invoice printer's identity and an enabled flag as an XML entity. enabled starts false,
 * so the printer stays off until the XML or a setting turns it on.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class InvoicePrinterDevice extends BaseEntity {
	@Element(required = false)
	private boolean enabled;
	public boolean isEnabled() { return enabled; }
	public void setEnabled(boolean value) { this.enabled = value; }
	@Element(required = false)
	public int deviceId;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public String name = "";
}
