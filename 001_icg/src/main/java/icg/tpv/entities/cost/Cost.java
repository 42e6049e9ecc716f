/*
 * Holds the last cost of a product size, with min and max values and range texts, and derives
 * margins by comparing a price against that cost.
 */
package icg.tpv.entities.cost;

import icg.tpv.entities.BaseEntity;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Cost extends BaseEntity {

	@Element(required = false)
	public String lastCostRange;
	@Element(required = false)
	public String marginPercentageRange;
	@Element(required = false)
	public String marginRange;
	@Element(required = false)
	public BigDecimal maxLastCost = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal minLastCost = BigDecimal.ZERO;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	private BigDecimal lastCost = BigDecimal.ZERO;

	public BigDecimal getLastCost() {
		return lastCost;
	}

	public void setLastCost(BigDecimal value) {
		this.lastCost = value;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int value) {
		this.productId = value;
	}

	public int getProductSizeId() {
		return productSizeId;
	}

	public void setProductSizeId(int value) {
		this.productSizeId = value;
	}

	/**
	 * Overwrites every field of this instance from other, including the new and modified flags; it
	 * copies references only.
	 */
	public void assign(Cost other) {
		lastCostRange = other.lastCostRange;
		marginPercentageRange = other.marginPercentageRange;
		marginRange = other.marginRange;
		maxLastCost = other.maxLastCost;
		minLastCost = other.minLastCost;
		productId = other.productId;
		productSizeId = other.productSizeId;
		lastCost = other.lastCost;
		setNew(other.isNew());
		setModified(other.isModified());
	}

	/** Margin of a price (without taxes) over the last cost. */
	public BigDecimal getMarginAmount(BigDecimal price) {
		// A null last cost counts as zero, so the margin is then the whole price. For example,
		// price 10.00 and last cost 6.50 give 3.50, and a cost above the price gives a negative
		// margin.
		return price.subtract(lastCost == null ? BigDecimal.ZERO : lastCost);
	}

	/** Margin as a percentage of the price; 0 for a zero price. */
	public double getMarginPercentage(BigDecimal price) {
		// A null or zero price returns 0 so there is never a division by zero. Otherwise the
		// division runs in double arithmetic: price 10 and cost 6 give 4 * 100 / 10 = 40.0.
		if (price == null || price.signum() == 0)
			return 0;
		return getMarginAmount(price).doubleValue() * 100 / price.doubleValue();
	}
}
