/*
 * Carries an order number and a text of order ticket numbers as optional XML elements. The number
 * reads 0 when it is never set.
 */
package icg.tpv.entities.salesOnHold;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SaleOrderNumber extends XMLSerializable {

	@Element(required = false)
	public int orderNumber;
	@Element(required = false)
	public String orderTicketNumbers;
}
