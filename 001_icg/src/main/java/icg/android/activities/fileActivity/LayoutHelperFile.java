/*
 * Places the file screen's header 65 pixels from the top with height TITLE_HEIGHT. The form starts
 * 5 pixels below it, at 65 + 100 + 5 = 170, and spans the full screen width.
 */
package icg.android.activities.fileActivity;

import android.app.Activity;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;

public class LayoutHelperFile extends LayoutHelper {
	public final int TITLE_HEIGHT = 100;

	public LayoutHelperFile(Activity activity) {
		super(activity);
	}

	public void setHeader(FileHeader header){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)header.getLayoutParams();
		lp.setMargins(0, 65, 0, 0);
		header.setSize(ScreenHelper.screenWidth, TITLE_HEIGHT);
	}

	public void setForm(Form form){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) form.getLayoutParams();
		lp.setMargins(0, 65 + TITLE_HEIGHT + 5, 0, 0);
		lp.width = ScreenHelper.screenWidth;
		lp.height = ScreenHelper.screenHeight - 60 + 100 - 10;
	}
}
