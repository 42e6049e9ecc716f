/*
 * Holds one promotion applied to a document line for XML exchange: its amount and discount amount,
 * each without and with taxes, a discount value, the promotion id and the text to print. Every
 * element is optional, so values missing from the input stay at zero or null. The private fields
 * are reached only through plain getters and setters that add no checks.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentLinePromotion extends BaseEntity {
	@Element(required = false)
	private double amount;
	public double getAmount() { return amount; }
	public void setAmount(double value) { this.amount = value; }
	@Element(required = false)
	private double amountWithTaxes;
	public double getAmountWithTaxes() { return amountWithTaxes; }
	public void setAmountWithTaxes(double value) { this.amountWithTaxes = value; }
	@Element(required = false)
	private double discount;
	public double getDiscount() { return discount; }
	public void setDiscount(double value) { this.discount = value; }
	@Element(required = false)
	private double discountAmount;
	public double getDiscountAmount() { return discountAmount; }
	public void setDiscountAmount(double value) { this.discountAmount = value; }
	@Element(required = false)
	private double discountAmountWithTaxes;
	public double getDiscountAmountWithTaxes() { return discountAmountWithTaxes; }
	public void setDiscountAmountWithTaxes(double value) { this.discountAmountWithTaxes = value; }
	@Element(required = false)
	private int promotionId;
	public int getPromotionId() { return promotionId; }
	public void setPromotionId(int value) { this.promotionId = value; }
	@Element(required = false)
	private String textToPrint;
	public String getTextToPrint() { return textToPrint; }
	public void setTextToPrint(String value) { this.textToPrint = value; }
}
