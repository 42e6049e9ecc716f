package icg.tpv.entities.devices;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosDevice {
	@Element(required = false)
	public int model;
}
