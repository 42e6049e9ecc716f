/*
 * Carries a whole document as an XML string inside another XML message, in one optional element.
 */
package icg.tpv.entities.loyalty;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LoyaltyBalanceToUpdate extends XMLSerializable {

	@Element(required = false)
	public String documentXML = "";
}
