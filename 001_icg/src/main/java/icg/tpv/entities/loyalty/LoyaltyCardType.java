/*
 * Rules of a loyalty card type from XML: whether its cards keep a balance, a credit limit,
 * currency, validity days, price list and point rates per product size. computePointsToAdd walks
 * sale lines against pointsToAdd to total the points a sale earns, and needToAddPoints reports
 * whether that total is non-zero.
 */
package icg.tpv.entities.loyalty;

import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LoyaltyCardType extends XMLSerializable {

	@Element(required = false)
	public boolean useBalance;
	/** Points each unit of a product size adds when sold. */
	@ElementList(required = false)
	public List<LoyaltyCardTypePoints> pointsToAdd = new ArrayList<>();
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

	public int computePointsToAdd(DocumentLines lines) {
		double points = 0;
		// Every line is compared with every rate, so a size listed twice in pointsToAdd counts
		// twice. Example: a line of 3 units of size 7 with a rate of 2.5 for size 7 adds 7.5.
		for (DocumentLine line : lines)
			for (LoyaltyCardTypePoints typePoints : pointsToAdd)
				if (typePoints.getProductSizeId() == line.productSizeId)
					points += line.getUnits() * typePoints.getPointsToRedeem().doubleValue();
		// Rounds the double total to the nearest whole point, halves upward: 7.5 gives 8 and -7.5
		// gives -7. Lines with negative units can make the total negative.
		return (int) Math.round(points);
	}

	public boolean hasCreditLimitAmount() {
		// A null, zero or negative amount counts as having no credit limit.
		return creditLimitAmount != null && creditLimitAmount.signum() > 0;
	}

	/**
	 * Recomputes the whole total; a total that rounds to 0, such as 0.4, gives false, while a
	 * negative total gives true.
	 */
	public boolean needToAddPoints(DocumentLines lines) {
		return computePointsToAdd(lines) != 0;
	}
}
