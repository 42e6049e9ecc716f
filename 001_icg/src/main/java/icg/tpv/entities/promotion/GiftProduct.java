package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

/**
 * Declares no fields; its non-strict root lets reading skip unmatched elements.
 */
@Root(strict = false)
public class GiftProduct extends XMLSerializable {


}
