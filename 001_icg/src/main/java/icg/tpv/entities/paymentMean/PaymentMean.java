/*
 * Describes one payment mean for XML exchange: images, cash, credit and customer flags, rounding
 * and overpayment settings, tip options, an optional alias and a charge-or-discount tax. Most
 * settings are public fields read and written directly, while a few private ones go through
 * accessors. setMinAmount maps null to zero. A fixed list of four ids marks the special payment
 * means, and isASpecialPaymentMean checks against it.
 */
package icg.tpv.entities.paymentMean;

import icg.gateway.entities.TenderType;
import icg.tpv.entities.BaseEntity;
import java.util.List;
import java.util.Arrays;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PaymentMean extends BaseEntity {
	/**
	 * Checks paymentMeanId against the fixed id list. The int is boxed to Integer, so
	 * List.contains compares by value: 1000002 gives true and 5 gives false.
	 */
	public boolean isASpecialPaymentMean() { return getSpecialPaymentMeanList().contains(paymentMeanId); }
	@Element(required = false)
	public byte[] bigImage;
	@Element(required = false)
	public double chargeOrDiscountValue;
	@Element(required = false)
	public int expirationDays;
	@Element(required = false)
	public byte[] image;
	@Element(required = false)
	public boolean isCash;
	@Element(required = false)
	public boolean isCredit;
	@Element(required = false)
	public boolean isCustomerRequired;
	@Element(required = false)
	public boolean isDiscontinued;
	@Element(required = false)
	public boolean isTaxExcluded;
	@Element(required = false)
	public boolean isVisible;
	@Element(required = false)
	public String isoCode;
	@Element(required = false)
	private BigDecimal minAmount = BigDecimal.ZERO;
	public BigDecimal getMinAmount() { return minAmount; }
	/**
	 * A null argument becomes BigDecimal.ZERO, the same as the field's starting value, so amounts
	 * stored through this setter need no null check when compared.
	 */
	public void setMinAmount(BigDecimal value) { this.minAmount = value == null ? BigDecimal.ZERO : value; }
	@Element(required = false)
	private String name;
	public String getName() { return name; }
	public void setName(String value) { this.name = value; }
	@Element(required = false)
	public boolean openCashDrawer;
	@Element(required = false)
	public int overPaymentType;
	/**
	 * Starts empty rather than null, but setPaymentGatewayName stores whatever it is given, null
	 * included.
	 */
	@Element(required = false)
	private String paymentGatewayName = "";
	public String getPaymentGatewayName() { return paymentGatewayName; }
	public void setPaymentGatewayName(String value) { this.paymentGatewayName = value; }
	@Element(required = false)
	public int paymentMeanId;
	@Element(required = false)
	public int roundingType;
	@Element(required = false)
	private boolean showOnCustomerScreenTotalization;
	public boolean isShowOnCustomerScreenTotalization() { return showOnCustomerScreenTotalization; }
	public void setShowOnCustomerScreenTotalization(boolean value) { this.showOnCustomerScreenTotalization = value; }
	@Element(required = false)
	public boolean showSuggestedTips;
	@Element(required = false)
	public boolean showTipInputOnPrint;
	@Element(required = false)
	public boolean supportOverPayment;
	@Element(required = false)
	public TenderType tenderType;
	@Element(required = false)
	public int typeOfChargeDiscount;
	@Element(required = false)
	public int zDeclarationType;

	@Element(required = false)
	public int paymentMeanAliasId;
	@Element(required = false)
	public String alias = "";
	@Element(required = false)
	public int chargeDiscountTaxId;
	@Element(required = false)
	public String chargeDiscountTaxName = "";
	@Element(required = false)
	public boolean mustRecalculatePromotions;
	@Element(required = false)
	public boolean showSuggestedTipsOnSelectPaymentMean;
	/** The built-in payment means: cash machine, credit, card gateway and voucher. */
	public static List<Integer> getSpecialPaymentMeanList() {
		// Arrays.asList builds a fixed-size list on every call, so add or remove on the returned
		// list throws UnsupportedOperationException.
		return Arrays.asList(1000000, 1000001, 1000002, 1000003);
	}
}
