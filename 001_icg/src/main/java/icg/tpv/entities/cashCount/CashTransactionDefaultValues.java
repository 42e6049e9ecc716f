/*
 * Carries currency, date, POS id and number, shop id and z as optional XML elements; missing ones
 * keep Java defaults, null for objects and 0 for ints.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.currency.Currency;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashTransactionDefaultValues {
	@Element(required = false)
	public Currency currency;
	@Element(required = false)
	public Date date;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public int posNumber;
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	public int z;
}
