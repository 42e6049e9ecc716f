package icg.android.controls.form;

import android.app.Activity;

/** The host of a form built inside another: the screen it runs on, the frame it sits in, and its combos touched. */
public interface OnRelativeLayoutFormListener {
	Activity getActivity();

	RelativeLayoutForm getFrame();

	void onComboClick(Object caller, int action, boolean enabled);
}
