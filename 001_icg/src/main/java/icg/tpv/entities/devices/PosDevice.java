/*
 * Ties a device id to a POS id together with a model number, as three optional XML elements that
 * stay 0 when absent.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosDevice extends BaseEntity {
	@Element(required = false)
	public int model;
	@Element(required = false)
	public int deviceId;
	@Element(required = false)
	public int posId;
}
