package icg.tpv.entities.loyalty;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LoyaltyCardType extends XMLSerializable {

	@Element(required = false)
	private BigDecimal creditLimitAmount = BigDecimal.ZERO;
	@Element(required = false)
	private int currencyId;
	@Element(required = false)
	private String description = "";
	@Element(required = false)
	private int validityDays;
	@Element(required = false)
	private int priceListId;
	@Element(required = false)
	private String priceListName = "";

	public BigDecimal getCreditLimitAmount() {
		return creditLimitAmount;
	}

	public int getCurrencyId() {
		return currencyId;
	}

	public String getDescription() {
		return description;
	}

	public int getValidityDays() {
		return validityDays;
	}

	public void setPriceListId(int value) {
		this.priceListId = value;
	}

	public void setPriceListName(String value) {
		this.priceListName = value;
	}

	public int computePointsToAdd(Object a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public boolean hasCreditLimitAmount() {
		//TODO
		throw new UnsupportedOperationException();
	}

	public boolean needToAddPoints(Object a0) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
