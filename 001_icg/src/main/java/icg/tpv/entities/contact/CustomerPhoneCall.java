package icg.tpv.entities.contact;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

/**
 * An XML root type with no fields of its own; strict=false makes reading skip any child elements.
 */
@Root(strict = false)
public class CustomerPhoneCall extends XMLSerializable {


}
