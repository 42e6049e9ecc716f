/*
 * Adds a single right-side menu item with id 1, a return icon and the localized "Close" caption;
 * FileActivity handles id 1 by finishing.
 */
package icg.android.activities.fileActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class MainMenuFile extends MainMenu {

	public MainMenuFile(Context context, AttributeSet attrs) {
		super(context, attrs);

		Bitmap bmpReturn = BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_return);
		addItemRight(1, MsgCloud.getMessage("Close"), bmpReturn);	
	}
}
