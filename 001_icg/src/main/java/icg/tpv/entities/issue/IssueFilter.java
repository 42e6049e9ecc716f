/*
 * An XML-serializable filter type that declares no fields of its own.
 */
package icg.tpv.entities.issue;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class IssueFilter extends XMLSerializable {


}
