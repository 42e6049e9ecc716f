/*
 * Holds one currency as an XML entity: its id, display settings, exchange rate and coin list.
 * Every element is optional and unknown elements are ignored, so a partial document still loads,
 * with the field defaults shown here filling the gaps. Some fields are public and read directly,
 * and the rest go through getters and setters. currencyId and decimalCount are public and also
 * have getters.
 */
package icg.tpv.entities.currency;

import java.math.BigDecimal;
import icg.tpv.entities.BaseEntity;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Currency extends BaseEntity {

	@Element(required = false)
	public int currencyId;
	@Element(required = false)
	public int decimalCount;
	@Element(required = false)
	public boolean initialsBefore;
	@Element(required = false)
	public boolean isDiscontinued;
	@ElementList(required = false)
	private List<CurrencyCoin> currencyCoinList = new ArrayList<>();
	/**
	 * Starts as null, unlike the string fields, so getExchangeRate returns null when no rate was
	 * read or set.
	 */
	@Element(required = false)
	private BigDecimal exchangeRate;
	@Element(required = false)
	private String initials = "";
	@Element(required = false)
	private String isoCode = "";
	@Element(required = false)
	private String name = "";

	public List<CurrencyCoin> getCurrencyCoinList() {
		return currencyCoinList;
	}

	public int getDecimalCount() {
		return decimalCount;
	}

	public BigDecimal getExchangeRate() {
		return exchangeRate;
	}

	public String getInitials() {
		return initials;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public String getName() {
		return name;
	}

	public void setExchangeRate(BigDecimal exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCurrencyId() {
		return currencyId;
	}
}
