/*
 * An XML-serializable type that declares no criteria of its own.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShiftFilter extends XMLSerializable {
}
