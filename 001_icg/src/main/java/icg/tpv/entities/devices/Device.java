/*
 * Is the stored form of one device: its id, the POS it belongs to, its name, its kind and a list
 * of DeviceConfiguration settings. DeviceFactory builds this list from a typed device entity and
 * reads it back. The list starts empty, and setDeviceConfigurationList replaces it outright.
 */
package icg.tpv.entities.devices;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Device {
	@ElementList(required = false)
	private List<DeviceConfiguration> deviceConfigurationList = new ArrayList<>();
	public List<DeviceConfiguration> getDeviceConfigurationList() { return deviceConfigurationList; }
	public void setDeviceConfigurationList(List<DeviceConfiguration> value) { this.deviceConfigurationList = value; }
	@Element(required = false)
	public int deviceId;
	/** The kind of device (1 printer, 2 cash drawer, 3 scanner, 4 display, 6 card reader, 7 fingerprint reader, …), the DeviceType column. */
	@Element(required = false)
	public int deviceType;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public int posId;
}
