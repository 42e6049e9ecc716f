/*
 * A currency entry with an ISO code, a name and a main-currency flag; the code and name have
 * getters but no setters, so they are filled from XML.
 */
package icg.tpv.entities.cashdro;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashdroCurrency {
	@Element(required = false)
	private String isoCode;
	public String getIsoCode() { return isoCode; }
	@Element(required = false)
	public boolean mainCurrency;
	@Element(required = false)
	private String name;
	public String getName() { return name; }
}
