package icg.tpv.entities.documentDesign;

public enum PrintModifiersType {
	MENU_MODIFIER;
}
