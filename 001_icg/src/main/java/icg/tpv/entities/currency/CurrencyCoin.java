/*
 * One coin of a currency, tied to that currency by currencyId. Its value is a BigDecimal that
 * starts at zero rather than null.
 */
package icg.tpv.entities.currency;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CurrencyCoin extends XMLSerializable {

	@Element(required = false)
	public int currencyCoinId;
	@Element(required = false)
	public int currencyId;
	@Element(required = false)
	public BigDecimal value = BigDecimal.ZERO;
}
