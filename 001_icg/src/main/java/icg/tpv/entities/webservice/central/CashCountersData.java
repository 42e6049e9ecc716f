/*
 * XML record holding posId, cashType and number as optional ints that default to 0. Each is
 * reachable both as a public field and through a matching getter.
 */
package icg.tpv.entities.webservice.central;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountersData extends XMLSerializable {
	@Element(required = false)
	public int posId;

	@Element(required = false)
	public int cashType;

	@Element(required = false)
	public int number;

	public int getCashType() { return cashType; }
	public int getNumber() { return number; }
	public int getPosId() { return posId; }
}
