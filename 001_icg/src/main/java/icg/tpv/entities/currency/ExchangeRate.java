/*
 * Records one exchange rate as an XML entity: a value that relates currencyId to mainCurrencyId on
 * a date. The fields are private and set only through the setters. No getters are declared here,
 * and value starts at zero while date starts as null.
 */
package icg.tpv.entities.currency;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ExchangeRate extends XMLSerializable {

	@Element(required = false)
	private int currencyId;
	@Element(required = false)
	private Date date;
	@Element(required = false)
	private int mainCurrencyId;
	@Element(required = false)
	private BigDecimal value = BigDecimal.ZERO;

	public void setCurrencyId(int value) {
		this.currencyId = value;
	}

	public void setDate(Date value) {
		this.date = value;
	}

	public void setMainCurrencyId(int value) {
		this.mainCurrencyId = value;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}
}
