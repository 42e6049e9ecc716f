package icg.tpv.entities.document;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class DeliveryChannel {
}
