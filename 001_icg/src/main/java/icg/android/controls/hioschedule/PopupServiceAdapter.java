package icg.android.controls.hioschedule;

import android.app.Activity;

/** The services of one hour in the schedule's extra popup, drawn as the schedule's list draws them. */
public class PopupServiceAdapter extends ServiceAdapter {

	public PopupServiceAdapter(Activity context) {
		super(context);
	}
}
