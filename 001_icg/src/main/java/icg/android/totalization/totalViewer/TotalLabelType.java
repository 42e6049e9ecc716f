/*
 * Integer label ids; TVHeader passes the same constant when it adds a label and when it later sets
 * its text.
 */
package icg.android.totalization.totalViewer;

public class TotalLabelType {
    public static final int CUSTOMER_NAME = 111;
    public static final int CUSTOMER_ADDRESS = 112;
    public static final int CUSTOMER_CITY = 113;
    public static final int CUSTOMER_PHONE = 114;
    public static final int DOCTYPE = 110;

    //totals
    public static final int NET_AMOUNT = 100;
    public static final int NET_CURRENCY = 101;

}
