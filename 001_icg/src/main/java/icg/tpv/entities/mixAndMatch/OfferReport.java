package icg.tpv.entities.mixAndMatch;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OfferReport extends XMLSerializable {


}
