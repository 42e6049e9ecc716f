/*
 * Builds the schedule screen on top of ExtrasActivity: a hidden half-transparent layer, a hidden
 * time range popup centred on the layout, and a label showing the current time frame. Touching the
 * label opens the popup preset to franjaSel. timeRangeChanged stores a new value and rewrites the
 * label, and onCreate calls it once so the label is filled from the start.
 */
package icg.android.schedule;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.activities.fileActivity.ExtrasActivity;
import icg.android.controls.ScreenHelper;
import icg.android.popups.schedulePopup.ScheduleDateRangePopup;
import icg.cloud.messages.MsgCloud;

/**
 * The hairdresser's schedule (premium hairdresser licence, extra hasDeposit): titled, with what it was opened with,
 * and its time frame in minutes (franjaSel), which a touch on it lets the user change in the time range popup.
 */
public class ScheduleActivity extends ExtrasActivity {

	/**
	 * Starts at Franja.QUART_HORA and stays in step with the label only through timeRangeChanged.
	 */
	public int franjaSel = Franja.QUART_HORA;
	public RelativeLayout layBackgroundDisabled;
	private ScheduleDateRangePopup timeRangePopup;
	private TextView timeRangeView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layBackgroundDisabled = new RelativeLayout(this);
		layBackgroundDisabled.setBackgroundColor(0x80000000);
		layBackgroundDisabled.setVisibility(View.GONE);
		// The layer is added with zero width and height, so it takes no space, even when made
		// visible, until its layout params change.
		layout.addView(layBackgroundDisabled, new RelativeLayout.LayoutParams(0, 0));
		timeRangePopup = new ScheduleDateRangePopup(this, null);
		timeRangePopup.parent = this;
		timeRangePopup.hide();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(timeRangePopup, params);

		timeRangeView = form.addLabel(90, ScreenHelper.getScaled(40), ScreenHelper.getScaled(400), "", ScreenHelper.getScaled(700), Gravity.LEFT);
		timeRangeView.setOnClickListener(v -> {
			// The popup is preset to the current value each time, so it opens on what the label
			// shows.
			timeRangePopup.setSelectedOption(franjaSel);
			timeRangePopup.show();
		});
		// Must run after the label is created, since it writes to it; a value of 15 makes the
		// label read the TimeFrames text followed by ": 15".
		timeRangeChanged(franjaSel);
	}

	public void timeRangeChanged(int minutes) {
		franjaSel = minutes;
		timeRangeView.setText(MsgCloud.getMessage("TimeFrames") + ": " + minutes);
	}

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("Schedule");
	}
}
