package icg.tpv.entities.chargeDiscount;

/** Kinds of charge or discount on a line; id is what documents store. */
public enum ChargeDiscountType {
	BY_PERCENTAGE(1), BY_AMOUNT(2);

	public final int id;

	ChargeDiscountType(int id) {
		this.id = id;
	}

	public static ChargeDiscountType getChargeDiscountTypeById(int id) {
		for (ChargeDiscountType type : values())
			if (type.id == id)
				return type;
		return null;
	}
}
