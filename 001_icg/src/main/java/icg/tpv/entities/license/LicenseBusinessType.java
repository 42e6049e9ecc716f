package icg.tpv.entities.license;

/** Business kind chosen when a licence is created; the int is its position, from 1. */
public enum LicenseBusinessType {
	RESTAURANT, BAR, BAKERY, SHOP, FASHION, BEAUTY;

	public static LicenseBusinessType fromInt(int value) {
		return value >= 1 && value <= values().length ? values()[value - 1] : RESTAURANT;
	}

	/** An example of a family name for the business, shown as a hint. */
	public static String getFamilyExample(LicenseBusinessType type) {
		switch (type) {
		case BAR:
			return "Drinks";
		case BAKERY:
			return "Bread";
		case SHOP:
			return "Groceries";
		case FASHION:
			return "Shirts";
		case BEAUTY:
			return "Treatments";
		default:
			return "Starters";
		}
	}
}
