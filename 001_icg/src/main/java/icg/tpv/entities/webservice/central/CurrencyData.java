/*
 * Currency settings read from XML, with getters that mirror the public fields. decimalCount,
 * initials and initialsBefore match the arguments of DecimalUtils.getAmountAsString. exchangeRate
 * is a BigDecimal that stays null when absent.
 */
package icg.tpv.entities.webservice.central;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CurrencyData {
	@Element(required = false)
	public int id;

	@Element(required = false)
	public String name;

	@Element(required = false)
	public int decimalCount;

	@Element(required = false)
	public String initials;

	/**
	 * When true, DecimalUtils places the initials before the amount, as in "USD 1,234.50"; an
	 * absent element gives false, which places them after.
	 */
	@Element(required = false)
	public boolean initialsBefore;

	@Element(required = false)
	public String isoCode;

	@Element(required = false)
	public BigDecimal exchangeRate;

	@Element(required = false)
	public boolean discontinued;

	public int getDecimalCount() { return decimalCount; }
	public BigDecimal getExchangeRate() { return exchangeRate; }
	public int getId() { return id; }
	public String getInitials() { return initials; }
	public boolean getInitialsBefore() { return initialsBefore; }
	public String getIsoCode() { return isoCode; }
	public String getName() { return name; }
	public boolean isDiscontinued() { return discontinued; }
}
