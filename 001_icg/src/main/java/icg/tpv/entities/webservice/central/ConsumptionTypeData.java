/*
 * Consumption type settings read from XML, with a price list, discount, validity hours and print
 * text, plus a second name and print text for entries. Strings and discountPercentage stay null
 * when absent, and numbers and flags default to 0 and false.
 */
package icg.tpv.entities.webservice.central;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ConsumptionTypeData {
	@Element(required = false)
	public int id;

	@Element(required = false)
	public String name;

	@Element(required = false)
	public int priceListId;

	@Element(required = false)
	public BigDecimal discountPercentage;

	@Element(required = false)
	public int validityHours;

	@Element(required = false)
	public String textToPrint;

	@Element(required = false)
	public boolean isEntryTicket;

	@Element(required = false)
	public String entryName;

	@Element(required = false)
	public String entryTextToPrint;
}
