/*
 * An XML-serializable type with no fields; the non-strict root ignores unknown elements.
 */
package icg.tpv.entities.shrinkageReason;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShrinkageReason extends XMLSerializable {


}
