package icg.android.currency;

import android.app.Activity;

import icg.android.controls.LayoutHelper;

/** The currency screen's layout: the menu, the frame below it, the keypad and its popup (LayoutHelper's places). */
public class LayoutHelperCurrency extends LayoutHelper {

	public LayoutHelperCurrency(Activity activity) {
		super(activity);
	}
}
