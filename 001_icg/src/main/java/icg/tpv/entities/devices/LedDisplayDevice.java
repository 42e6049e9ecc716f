/*
 * Carries the settings of an LED display as optional XML elements read and written by Simple XML:
 * its device and POS ids, a name, a port and the serial line values. With strict false, unknown
 * elements are skipped. A missing element leaves the field at its default, so the strings keep ""
 * and the ints keep 0.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LedDisplayDevice extends BaseEntity {
	@Element(required = false)
	public int deviceId;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public String name = "";
	@Element(required = false)
	public String port = "";
	@Element(required = false)
	public int comBauds;
	@Element(required = false)
	public int dataBits;
	@Element(required = false)
	public int stopBits;
	@Element(required = false)
	public int parity;
	@Element(required = false)
	public int flowControl;
}
