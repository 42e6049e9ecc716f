/*
 * XML root that declares no elements; since strict is false, unknown elements are skipped.
 */
package icg.tpv.entities.modifier;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ModifiersGroupResponse extends XMLSerializable {


}
