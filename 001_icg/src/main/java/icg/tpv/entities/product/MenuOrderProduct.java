/*
 * Describes one product offered inside a menu order, mapped to XML: its size, display name,
 * position, price and price-list discount. It also records whether the price list is used and on
 * which days of the week it applies.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MenuOrderProduct extends BaseEntity {

	/**
	 * image and daysOfWeek carry no XML annotation, so they are not serialized. Only the string
	 * form daysOfWeekStr travels in XML.
	 */
	public byte[] image;
	@Element(required = false)
	public int menuOrderId;
	@Element(required = false)
	public int position;
	@Element(required = false)
	public String productName = "";
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	public boolean usePriceList;
	private boolean[] daysOfWeek;
	@Element(required = false)
	private String daysOfWeekStr = "";
	@Element(required = false)
	private BigDecimal price = BigDecimal.ZERO;
	@Element(required = false)
	private BigDecimal priceListDiscount = BigDecimal.ZERO;

	public boolean[] getDaysOfWeek() {
		return daysOfWeek;
	}

	public String getDaysOfWeekStr() {
		return daysOfWeekStr;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal value) {
		this.price = value;
	}

	public BigDecimal getPriceListDiscount() {
		return priceListDiscount;
	}
}
