/*
 * Keeps a product's charge and discount entries in a list keyed by id. updateValue creates an
 * entry on first use and sets its product value, and getValue reads that value back as a double.
 */
package icg.tpv.entities.document;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ChargeDiscountInfoList extends ArrayList<ChargeDiscountInfo> {

	/**
	 * Linear scan that returns the first entry with the id, or null; with duplicate ids the later
	 * entries are never found.
	 */
	private ChargeDiscountInfo getInfo(int chargeDiscountId) {
		for (ChargeDiscountInfo info : this)
			if (info.chargeDiscountId == chargeDiscountId) return info;
		return null;
	}

	/** The product's own value of the charge/discount, 0 when it has none. */
	public double getValue(int chargeDiscountId) {
		ChargeDiscountInfo info = getInfo(chargeDiscountId);
		return info == null || info.productValue == null ? 0 : info.productValue.doubleValue();
	}

	public void updateValue(ChargeDiscount chargeDiscount, double value) {
		// Entries are keyed by the charge or discount's productSizeId, and type id 2 marks a
		// percentage. Type and charge value are set only when the entry is created, while
		// productValue is set on every call. For example, on an empty list, id 7 and 3.5 add one
		// entry, after which getValue(7) gives 3.5 and getValue(8) gives 0.
		ChargeDiscountInfo info = getInfo(chargeDiscount.productSizeId);
		if (info == null) {
			info = new ChargeDiscountInfo();
			info.chargeDiscountId = chargeDiscount.productSizeId;
			info.isPercentage = chargeDiscount.chargeDiscountTypeId == 2;
			info.chargeValue = chargeDiscount.value;
			add(info);
		}
		info.productValue = BigDecimal.valueOf(value);
	}
}
