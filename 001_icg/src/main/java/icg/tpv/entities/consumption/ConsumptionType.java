/*
 * Defines a consumption type read from XML: name and print text, a separate name and text for
 * entry tickets, a discount percentage, a price list and a validity in hours.
 */
package icg.tpv.entities.consumption;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ConsumptionType extends XMLSerializable {

	@Element(required = false)
	public int consumptionTypeId;
	/**
	 * Starts at BigDecimal.ZERO, not null, so arithmetic on it never meets null for an absent
	 * element.
	 */
	@Element(required = false)
	public BigDecimal discountPercentage = BigDecimal.ZERO;
	@Element(required = false)
	public String entryName = "";
	@Element(required = false)
	public String entryTextToPrint = "";
	@Element(required = false)
	public boolean isEntryTicket;
	@Element(required = false)
	public String name = "";
	@Element(required = false)
	public int priceListId;
	@Element(required = false)
	public String textToPrint = "";
	@Element(required = false)
	public int validityHours;

	public String getEntryName() {
		return entryName;
	}

	public String getEntryTextToPrint() {
		return entryTextToPrint;
	}

	public String getTextToPrint() {
		return textToPrint;
	}
}
