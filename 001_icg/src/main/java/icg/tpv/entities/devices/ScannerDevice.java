/*
 * Holds a scanner's connection, ids, name, device name and MAC address as optional XML elements;
 * the private device name and MAC start as "", so their getters give "" rather than null when the
 * elements are missing.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ScannerDevice extends BaseEntity {
	@Element(required = false)
	public int connection;
	public int getConnection() { return connection; }
	@Element(required = false)
	public int deviceId;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public String name = "";
	@Element(required = false)
	private String deviceName = "";
	public String getDeviceName() { return deviceName; }
	public void setDeviceName(String value) { this.deviceName = value; }
	@Element(required = false)
	private String macAddress = "";
	public String getMacAddress() { return macAddress; }
	public void setMacAddress(String value) { this.macAddress = value; }
}
