/*
 * Holds a kitchen screen's address and state as an XML entity: names, IP address, port, offline
 * flag and current situation. Its two per-situation arrays carry no XML annotation, and
 * DeviceFactory skips arrays other than byte[], so they exist only in memory.
 */
package icg.tpv.entities.devices;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class KitchenScreenDevice {
	@Element(required = false)
	private String deviceName;
	public String getDeviceName() { return deviceName; }
	@Element(required = false)
	private String ipAddress = "";
	public String getIpAddress() { return ipAddress; }
	@Element(required = false)
	public boolean isOffLine;
	@Element(required = false)
	private String name;
	public String getName() { return name; }
	@Element(required = false)
	public int port;
	@Element(required = false)
	public int situation;
	/** One slot per kitchen situation (situation n at n-1): the screens at one IP share an entry. */
	private String[] situationNames = new String[MAX_SITUATIONS];
	public String[] getSituationNames() { return situationNames; }
	private boolean[] situations = new boolean[MAX_SITUATIONS];
	public boolean[] getSituations() { return situations; }
	/**
	 * Both arrays have exactly 10 slots. The getters return the arrays themselves, so writing into
	 * them changes this entity.
	 */
	public static final int MAX_SITUATIONS = 10;
	public void setDeviceName(String value) { deviceName = value; }
	public void setIpAddress(String value) { ipAddress = value; }
	public void setName(String value) { name = value; }
}
