/*
 * An XML-serializable entity that declares no members of its own.
 */
package icg.tpv.entities.salesGoal;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SalesGoal extends XMLSerializable {


}
