package icg.tpv.entities.document;

public enum InputPriceTarget {
	;
}
