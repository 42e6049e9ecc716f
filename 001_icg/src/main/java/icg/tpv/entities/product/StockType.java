/*
 * Four stock types; ordinals follow the order in which they are declared.
 */
package icg.tpv.entities.product;


public enum StockType {

	AVAILABLE, FUTURE, ORDERED, TOSERVE;
}
