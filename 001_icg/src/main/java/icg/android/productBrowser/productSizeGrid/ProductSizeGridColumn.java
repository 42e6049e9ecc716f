/*
 * Fixed column ids, order, widths and captions shared by the size grid and its header. The ids are
 * also what a touched cell reports to the listener.
 */
package icg.android.productBrowser.productSizeGrid;

import icg.cloud.messages.MsgCloud;

/** The columns of the product size grid: their ids (the cell touched is told by them), captions and widths. */
public class ProductSizeGridColumn {
	/**
	 * The ids only tell columns apart; COLUMNS, not their numbers, decides the order.
	 */
	public static final int SIZE_NAME = 1001, PRICE = 1002, BAR_CODES = 1103, COST = 1200, MARGIN = 1201, MARGIN_PERCENTAGE = 1202;
	/**
	 * The grid and the header both walk this array, so cells and captions match one for one.
	 */
	public static final int[] COLUMNS = {SIZE_NAME, PRICE, COST, MARGIN, MARGIN_PERCENTAGE, BAR_CODES};

	/**
	 * These widths are mutable statics, read when rows and the header are built; changes only
	 * affect views built later.
	 */
	public static int SIZE_NAME_WIDTH = 300;
	public static int CHECK_WIDTH = 60;
	public static int VALUE_WIDTH = 150;

	public static int getWidth(int column) {
		// With the defaults, the name column is 300, bar codes 2 × 150 = 300, and each other
		// column 150.
		return column == SIZE_NAME ? SIZE_NAME_WIDTH : column == BAR_CODES ? 2 * VALUE_WIDTH : VALUE_WIDTH;
	}

	public static String getCaption(int column) {
		switch (column) {
			case PRICE: return MsgCloud.getMessage("Price");
			case COST: return MsgCloud.getMessage("Cost");
			case MARGIN: return MsgCloud.getMessage("Margin");
			case MARGIN_PERCENTAGE: return "% " + MsgCloud.getMessage("Margin");
			case BAR_CODES: return MsgCloud.getMessage("Barcode");
			// Covers SIZE_NAME.
			default: return MsgCloud.getMessage("Size");
		}
	}
}
