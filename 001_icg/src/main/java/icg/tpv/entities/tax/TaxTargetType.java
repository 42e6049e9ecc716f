/*
 * Int codes for tax target types: DEFAULT is 1, PRODUCT is 2.
 */
package icg.tpv.entities.tax;

public class TaxTargetType {
	
	public static final int DEFAULT = 1;
	public static final int PRODUCT = 2;
}
