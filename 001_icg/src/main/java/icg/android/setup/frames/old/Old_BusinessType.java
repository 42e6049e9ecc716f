/*
 * Plain record for one business type: a numeric id, a caption and an image, shown as one tile of
 * the business selection grid.
 */
package icg.android.setup.frames.old;

import android.graphics.Bitmap;

public class Old_BusinessType {
	public int id;
	public String description;
	public Bitmap image;
	
	public Old_BusinessType(int id, String description, Bitmap image){
		this.id = id;
		this.description = description;
		this.image = image;
	}
}
