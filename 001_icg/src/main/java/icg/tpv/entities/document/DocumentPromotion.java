/*
 * Holds one promotion applied to a document: its amount with and without taxes, their formatted
 * texts, the promotion id and the text to print. Simple XML maps it with every element optional.
 */
package icg.tpv.entities.document;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false makes Simple XML skip elements in the input that have no matching field.
 */
@Root(strict = false)
public class DocumentPromotion {
	@Element(required = false)
	private double amount;
	public double getAmount() { return amount; }
	public void setAmount(double value) { this.amount = value; }
	@Element(required = false)
	private double amountWithTaxes;
	public double getAmountWithTaxes() { return amountWithTaxes; }
	public void setAmountWithTaxes(double value) { this.amountWithTaxes = value; }
	@Element(required = false)
	private String formattedAmount;
	public String getFormattedAmount() { return formattedAmount; }
	public void setFormattedAmount(String value) { this.formattedAmount = value; }
	@Element(required = false)
	private String formattedAmountWithTaxes;
	public String getFormattedAmountWithTaxes() { return formattedAmountWithTaxes; }
	public void setFormattedAmountWithTaxes(String value) { this.formattedAmountWithTaxes = value; }
	@Element(required = false)
	private int promotionId;
	public int getPromotionId() { return promotionId; }
	public void setPromotionId(int value) { this.promotionId = value; }
	@Element(required = false)
	private String textToPrint;
	public String getTextToPrint() { return textToPrint; }
	public void setTextToPrint(String value) { this.textToPrint = value; }

	public DocumentPromotion() {
	}

	/**
	 * Copies field by field; the strings are immutable, so sharing them is enough.
	 */
	public DocumentPromotion(DocumentPromotion other) {
		amount = other.amount;
		amountWithTaxes = other.amountWithTaxes;
		formattedAmount = other.formattedAmount;
		formattedAmountWithTaxes = other.formattedAmountWithTaxes;
		promotionId = other.promotionId;
		textToPrint = other.textToPrint;
	}

	/**
	 * Whether the receipt shows the promotion: only when it took something off. The document type
	 * and the mix-and-match flag set how the amount is printed, not whether it is.
	 */
	public boolean showPromotionForDocument(int documentTypeId, boolean isMixAndMatchApplied) {
		// Amounts of 0 and -1.5 give true; only both at zero give false.
		return amount != 0 || amountWithTaxes != 0;
	}

	/**
	 * Flips only the two numbers; the formatted strings keep the text they had.
	 */
	public void negate() {
		amount = -amount;
		amountWithTaxes = -amountWithTaxes;
	}
}
