/*
 * XML-mapped record of a movement between two cash boxes, given by source and target ids, with a
 * free-text description and its getter.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashBoxTransaction extends XMLSerializable {

	@Element(required = false)
	public String description = "";
	@Element(required = false)
	public int sourceCashBoxId;
	@Element(required = false)
	public int targetCashBoxId;

	public String getDescription() {
		return description;
	}
}
