/*
 * Holds one public caption string; the no-argument constructor leaves it null.
 */
package icg.android.controls.editColumn;

public class EditColumnRow {

	public String caption;
	
	public EditColumnRow(){
	}
}
