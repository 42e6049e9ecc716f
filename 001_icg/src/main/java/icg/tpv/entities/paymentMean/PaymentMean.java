package icg.tpv.entities.paymentMean;

import icg.gateway.entities.TenderType;
import java.util.List;
import java.util.Arrays;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PaymentMean {
	@Element(required = false)
	public boolean isASpecialPaymentMean() { return getSpecialPaymentMeanList().contains(paymentMeanId); }
	@Element(required = false)
	public String bigImage;
	@Element(required = false)
	public int chargeOrDiscountValue;
	@Element(required = false)
	public int expirationDays;
	@Element(required = false)
	public String image;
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
	@Element(required = false)
	private String name;
	public String getName() { return name; }
	public void setName(String value) { this.name = value; }
	@Element(required = false)
	public boolean openCashDrawer;
	@Element(required = false)
	public int overPaymentType;
	@Element(required = false)
	private String paymentGatewayName;
	public String getPaymentGatewayName() { return paymentGatewayName; }
	public void setPaymentGatewayName(String value) { this.paymentGatewayName = value; }
	@Element(required = false)
	public int paymentMeanId;
	@Element(required = false)
	public int roundingType;
	@Element(required = false)
	private boolean showOnCustomerScreenTotalization;
	public boolean isShowOnCustomerScreenTotalization() { return showOnCustomerScreenTotalization; }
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

	/** The built-in payment means: cash machine, credit, card gateway and voucher. */
	public static List<Integer> getSpecialPaymentMeanList() {
		return Arrays.asList(1000000, 1000001, 1000002, 1000003);
	}
}
