package icg.tpv.entities.devices;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class DeviceFactory {
}
