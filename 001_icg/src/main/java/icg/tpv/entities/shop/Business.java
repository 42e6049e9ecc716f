/*
 * Int codes 1 to 10 for business kinds, kept as plain int constants, so nothing limits a passed
 * value to this range.
 */
package icg.tpv.entities.shop;

public class Business {

	public static final int RESTAURANT = 1;
	public static final int PUB = 2;
	public static final int BAKERY = 3;	
	public static final int MARKET = 4;
	public static final int FASHION = 5;	
	public static final int SPA = 6;
	public static final int PAPERS = 7;	
	public static final int HOME = 8;
	public static final int ELECTRONICS = 9;
	public static final int RETAIL = 10;
}
