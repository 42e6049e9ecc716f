package icg.tpv.entities.country;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PostalCode extends XMLSerializable {


}
