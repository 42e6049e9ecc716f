/*
 * A code and its name, both empty by default; ColombiaResponsibility fills them from a code list.
 */
package icg.tpv.entities.colombia;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CodedRecord extends XMLSerializable {

	@Element(required = false)
	public String code = "";
	@Element(required = false)
	public String name = "";
}
