/*
 * Holds one situation's printer error text and whether the user marked it off-line.
 */
package icg.android.document.kitchenPrinterErrorPopup;

public class KitchenPrinterItem {

	public boolean isOffLine = false;
	public int situation;
	public String errorMessage;
}
