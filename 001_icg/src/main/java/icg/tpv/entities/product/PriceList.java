/*
 * Describes a price list as an XML-mapped entity. It holds an id, a name, a currency, whether its
 * prices include tax, a validity flag, an optional start and end date, and an optional alternative
 * list referenced by id and name.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PriceList extends BaseEntity {

	/**
	 * Boxed so that the absence of an alternative list can be null. A plain int would default to 0
	 * instead.
	 */
	@Element(required = false)
	public Integer alternativePriceListId;
	@Element(required = false)
	public String alternativePriceListName;
	@Element(required = false)
	public int currencyId;
	@Element(required = false)
	public boolean isTaxIncluded;
	@Element(required = false)
	public int priceListId;
	@Element(required = false)
	private Date endDate;
	@Element(required = false)
	private String name = "";
	@Element(required = false)
	private Date startDate;
	@Element(required = false)
	private boolean valid;

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date value) {
		this.endDate = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public int getPriceListId() {
		return priceListId;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date value) {
		this.startDate = value;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean value) {
		this.valid = value;
	}
}
