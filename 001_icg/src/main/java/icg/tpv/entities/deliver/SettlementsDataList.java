/*
 * Declares no fields of its own, so it serializes only what XMLSerializable holds.
 */
package icg.tpv.entities.deliver;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SettlementsDataList extends XMLSerializable {


}
