/*
 * Holds one document line: barcode, description, units, price, discount and tax percentage, size,
 * portion, seller and menu order data. It also carries lists of charges or discounts, promotions
 * and serial numbers. modifiers holds child DocumentResultLine objects, so a line and its
 * modifiers form a tree of the same type.
 */
package icg.tpv.entities.externalApi;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentResultLine extends XMLSerializable {

	@Element(required = false)
	public String barcode = "";
	@ElementList(required = false)
	public List<DocumentResultLine.DocumentResultLineChargeDiscount> chargeDiscounts = new ArrayList<>();
	@Element(required = false)
	public String description = "";
	@Element(required = false)
	public double discount;
	@Element(required = false)
	public boolean isComment;
	/**
	 * Unannotated, so Simple XML neither writes nor reads it, and it stays null after parsing.
	 */
	public UUID lineId;
	@Element(required = false)
	public int menuOrderNumber;
	@Element(required = false)
	public int modifierLevel;
	/**
	 * Unlike the other lists, it has no initializer: it is null when the element is absent, so
	 * check it before iterating.
	 */
	@ElementList(required = false)
	public List<DocumentResultLine> modifiers;
	@Element(required = false)
	public int portionId;
	@Element(required = false)
	public double price;
	@Element(required = false)
	public int productSizeId;
	@ElementList(required = false)
	public List<DocumentResultLine.DocumentResultLinePromotion> promotions = new ArrayList<>();
	@Element(required = false)
	public int sellerId;
	@ElementList(required = false)
	public List<DocumentResultLine.DocumentResultLineSerialNumber> serialNumbers = new ArrayList<>();
	@Element(required = false)
	public double taxPercentage;
	@Element(required = false)
	public double units;

	/**
	 * Each charge or discount carries its own productSizeId and taxPercentage, separate from those
	 * of the enclosing line.
	 */
	public static class DocumentResultLineChargeDiscount {
		public String name;
		public double value;
		public int productSizeId;
		public int type;
		public int taxApplyMethod;
		public int amountCalculationMethod;
		public double taxPercentage;
	}

	public static class DocumentResultLinePromotion {
		public int promotionId;
		public String textToPrint;
		public double amount;
		public double amountWithTaxes;
		public double discount;
		public double discountAmount;
		public double discountAmountWithTaxes;
	}

	public static class DocumentResultLineSerialNumber {
		public String serialNumber;
	}
}
