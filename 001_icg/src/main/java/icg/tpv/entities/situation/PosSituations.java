/*
 * An XML-serializable type with no fields; the non-strict root skips unknown elements.
 */
package icg.tpv.entities.situation;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosSituations extends XMLSerializable {


}
