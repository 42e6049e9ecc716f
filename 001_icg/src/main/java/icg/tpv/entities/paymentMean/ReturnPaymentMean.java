/*
 * Describes a payment mean offered for a return. It holds card and gateway transaction data, the
 * source document and line, a tip, and an upper limit on the amount to return. It can be filled
 * from a PaymentMean with the basic identity and tender fields, or copied whole from another
 * instance by reflection. The sourceDocumentId UUID is carried in XML as text through a private
 * getter and setter pair.
 */
package icg.tpv.entities.paymentMean;

import icg.gateway.entities.TenderType;
import java.math.BigDecimal;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ReturnPaymentMean {
	@Element(required = false)
	public String authorizationId;
	@Element(required = false)
	public int cardId;
	@Element(required = false)
	public String cardNum;
	@Element(required = false)
	public String cardType;
	@Element(required = false)
	public int currencyId;
	@Element(required = false)
	private boolean enabled;
	public void setEnabled(boolean value) { this.enabled = value; }
	@Element(required = false)
	public boolean isCredit;
	@Element(required = false)
	public boolean isOriginalPaymentMean;
	@Element(required = false)
	public String maxAmountAsString;
	@Element(required = false)
	private BigDecimal maxAmountToReturn = BigDecimal.ZERO;
	public BigDecimal getMaxAmountToReturn() { return maxAmountToReturn; }
	public void setMaxAmountToReturn(BigDecimal value) { this.maxAmountToReturn = value; }
	@Element(required = false)
	private String name;
	public String getName() { return name; }
	public void setName(String value) { this.name = value; }
	@Element(required = false)
	public int paymentMeanId;
	public UUID sourceDocumentId;
	/**
	 * Simple XML uses this method pair as the sourceDocumentId element, converting the UUID to its
	 * string form and back. Null stays null both ways. A malformed string makes UUID.fromString
	 * throw IllegalArgumentException while reading.
	 */
	@Element(name = "sourceDocumentId", required = false)
	private String getSourceDocumentIdXml() { return sourceDocumentId == null ? null : sourceDocumentId.toString(); }
	@Element(name = "sourceDocumentId", required = false)
	private void setSourceDocumentIdXml(String value) { sourceDocumentId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public int sourceLineNumber;
	@Element(required = false)
	public boolean supportsNegativeSales;
	@Element(required = false)
	public TenderType tenderType;
	@Element(required = false)
	public String token;
	@Element(required = false)
	public String transactionData;
	@Element(required = false)
	public String transactionId;
	@Element(required = false)
	private String paymentGatewayName;
	public String getPaymentGatewayName() { return paymentGatewayName; }
	public void setPaymentGatewayName(String value) { this.paymentGatewayName = value; }
	@Element(required = false)
	private BigDecimal tipAmount = BigDecimal.ZERO;
	public void setTipAmount(BigDecimal value) { this.tipAmount = value; }


	/**
	 * Copies only the id, name, credit flag, tender type and gateway name. Card, transaction,
	 * amount, tip and source fields keep their current values.
	 */
	public void assign(PaymentMean paymentMean) {
		paymentMeanId = paymentMean.paymentMeanId;
		name = paymentMean.getName();
		isCredit = paymentMean.isCredit;
		tenderType = paymentMean.tenderType;
		paymentGatewayName = paymentMean.getPaymentGatewayName();
	}

	/**
	 * Copies every non-static field declared in this class by reflection, private ones included,
	 * so fields added later are copied with no change here. Values are assigned as references, so
	 * both objects then hold the same BigDecimal, UUID and TenderType instances.
	 */
	public void assign(ReturnPaymentMean other) {
		try {
			for (java.lang.reflect.Field f : ReturnPaymentMean.class.getDeclaredFields())
				if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.set(this, f.get(other));
				}
		} catch (IllegalAccessException e) {
			// The exception is wrapped in an unchecked one so that callers of assign need no
			// throws clause.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * False for null and for any zero, whatever its scale. signum is used because equals treats 0
	 * and 0.00 as different; for example, new BigDecimal("0.00") gives false here.
	 */
	public boolean existsMaxAmountToReturn() {
		return maxAmountToReturn != null && maxAmountToReturn.signum() != 0;
	}
}
