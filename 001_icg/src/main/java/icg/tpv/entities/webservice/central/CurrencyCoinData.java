/*
 * XML record of a currency coin value, keyed by id and currencyId, with getters that mirror the
 * public fields. value is a BigDecimal that stays null when absent.
 */
package icg.tpv.entities.webservice.central;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CurrencyCoinData {
	@Element(required = false)
	public int id;

	@Element(required = false)
	public int currencyId;

	@Element(required = false)
	public BigDecimal value;

	public int getCurrencyId() { return currencyId; }
	public int getId() { return id; }
	public BigDecimal getValue() { return value; }
}
