/*
 * XML record pairing a deviceId with a posId, both 0 when absent.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosSharedDeviceData {
	@Element(required = false)
	public int deviceId;

	@Element(required = false)
	public int posId;
}
