package icg.tpv.business.models.modifierSelection;

/** Why a modifier was not added to the product. */
public enum ModifierSelectionError {
	NONE,
	MODIFIER_IS_MENU,
	SELECTION_UNITS_EXCEEDED
}
