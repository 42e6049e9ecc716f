package icg.tpv.entities.devices;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class InvoicePrinterDevice {
	@Element(required = false)
	private boolean enabled;
	public boolean isEnabled() { return enabled; }
}
