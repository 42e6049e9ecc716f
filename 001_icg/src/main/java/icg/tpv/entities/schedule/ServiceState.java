package icg.tpv.entities.schedule;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ServiceState {
}
