/*
 * Holds one caption and value pair as public mutable fields.
 */
package icg.android.controls;

public class FieldItem {

	public String caption;
	public String value;
	
	public FieldItem(String caption, String value){
		this.caption = caption;
		this.value = value;
	}
}
