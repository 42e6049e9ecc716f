/*
 * XML-mapped record of a cash box, holding its id, type id and name, each optional, with a getter
 * for the name only.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashBox extends XMLSerializable {

	@Element(required = false)
	public int cashBoxId;
	@Element(required = false)
	public int cashBoxTypeId;
	@Element(required = false)
	public String name = "";

	public String getName() {
		return name;
	}
}
