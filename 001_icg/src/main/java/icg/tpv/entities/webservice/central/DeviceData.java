/*
 * XML record of a device's id, posId, name and deviceType, each also exposed by a getter; missing
 * elements give 0 or null.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DeviceData {
	@Element(required = false)
	public int id;

	@Element(required = false)
	public int posId;

	@Element(required = false)
	public String name;

	@Element(required = false)
	public int deviceType;

	public int getDeviceType() { return deviceType; }
	public int getId() { return id; }
	public String getName() { return name; }
	public int getPosId() { return posId; }
}
