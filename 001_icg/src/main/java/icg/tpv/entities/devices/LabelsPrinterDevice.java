/*
 * Holds a label printer's settings as an XML entity: identity, model, connection kind, device
 * name, MAC address, vendor and product ids, serial port and bauds, and whether to print a label
 * on total. Every string declared here starts empty. DeviceFactory keeps deviceId, posId and name
 * on the Device and stores the other simple fields declared here as settings.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LabelsPrinterDevice extends BaseEntity {
	@Element(required = false)
	public int connection;
	@Element(required = false)
	private String model = "";
	public String getModel() { return model; }
	public void setModel(String value) { this.model = value; }
	@Element(required = false)
	public int deviceId;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public String name = "";
	@Element(required = false)
	public String deviceName = "";
	@Element(required = false)
	public String macAddress = "";
	@Element(required = false)
	public String vendorId = "";
	@Element(required = false)
	public String productId = "";
	@Element(required = false)
	public String comPort = "";
	@Element(required = false)
	public int comBauds;
	@Element(required = false)
	public boolean printLabelOnTotal;
}
