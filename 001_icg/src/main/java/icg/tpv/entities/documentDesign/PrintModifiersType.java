package icg.tpv.entities.documentDesign;

/**
 * How modifiers are printed on the receipt; the id is stored in the description of line type 32.
 */
public enum PrintModifiersType {
	MENU_MODIFIER(0), NONE(1), WITH_DETAILED_PRICE(2), WITH_GROUPED_PRICE(3);

	public final int id;

	PrintModifiersType(int id) {
		this.id = id;
	}

	/** The type with that id; MENU_MODIFIER for an unknown id. */
	public static PrintModifiersType get(int id) {
		for (PrintModifiersType type : values())
			if (type.id == id) return type;
		return MENU_MODIFIER;
	}
}
