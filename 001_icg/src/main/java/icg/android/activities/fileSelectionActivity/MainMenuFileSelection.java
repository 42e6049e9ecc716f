package icg.android.activities.fileSelectionActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/** The selection screens' menu: Close on the right (id 1, which FileSelectionActivity answers with a cancel). */
public class MainMenuFileSelection extends MainMenu {

	public MainMenuFileSelection(Context context, AttributeSet attrs) {
		super(context, attrs);

		Bitmap bmpReturn = BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_return);
		addItemRight(1, MsgCloud.getMessage("Close"), bmpReturn);
	}
}
