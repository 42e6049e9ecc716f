package icg.tpv.entities.devices;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LabelsPrinterDevice {
	@Element(required = false)
	public int connection;
	@Element(required = false)
	private String model;
	public String getModel() { return model; }
}
