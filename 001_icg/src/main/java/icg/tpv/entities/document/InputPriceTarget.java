package icg.tpv.entities.document;

/**
 * Why a price is asked for when a product is sold: its price is zero, or it is free to set.
 */
public enum InputPriceTarget {
	priceIsZero, priceIsFree
}
