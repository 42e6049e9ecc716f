/*
 * Integer command ids that toolbar keys pass to a CommandListener. SET_UNITS stands apart from the
 * 5 to 12 range.
 */
package icg.android.modSelection;

public class ModSelectionCommand {
	public final static int CLOSE = 5;
	public final static int REMOVE_SELECTION = 6;
	public final static int ADD_GROUP = 7;
	public final static int ADD_COMMENT = 8;
	public final static int BACK = 9;
	public final static int NEXT = 10;
	public final static int ADD_TO_MENU = 11;
	public final static int ACCEPT = 12;

	public final static int SET_UNITS = 100;
}
