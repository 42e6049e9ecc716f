/*
 * Declares no fields of its own; it only adds a strict = false XML root to XMLSerializable.
 */
package icg.tpv.entities.configuration;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SystemParameterRecordList extends XMLSerializable {


}
