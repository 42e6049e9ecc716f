package icg.tpv.entities.devices;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class KitchenScreenDevice {
	@Element(required = false)
	private String deviceName;
	public String getDeviceName() { return deviceName; }
	@Element(required = false)
	private String ipAddress;
	public String getIpAddress() { return ipAddress; }
	@Element(required = false)
	public boolean isOffLine;
	@Element(required = false)
	private String name;
	public String getName() { return name; }
	@Element(required = false)
	public int port;
	@Element(required = false)
	public String situation;
	@Element(required = false)
	private String situationNames;
	public String getSituationNames() { return situationNames; }
	@Element(required = false)
	private String situations;
	public String getSituations() { return situations; }
	public void setDeviceName(String value) { deviceName = value; }
	public void setIpAddress(String value) { ipAddress = value; }
	public void setName(String value) { name = value; }
}
