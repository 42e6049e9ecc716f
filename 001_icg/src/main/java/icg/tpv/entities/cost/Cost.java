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

	public void assign(Cost a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public BigDecimal getMarginAmount(BigDecimal a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public double getMarginPercentage(BigDecimal a0) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
