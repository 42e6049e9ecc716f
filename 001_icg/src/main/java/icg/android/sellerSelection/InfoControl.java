/*
 * Shows today's full date over the short time in large white text, refreshed every second through
 * a main-looper handler while the view is shown.
 */
package icg.android.sellerSelection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

/** The vertical screen's date and time, kept current while shown. */
public class InfoControl extends TextView {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			setText(DateFormat.getDateInstance(DateFormat.FULL).format(new Date()) + "\n" + DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
			// The tick reposts itself only while shown, so hiding the view ends the chain.
			if (isShown())
				handler.postDelayed(this, 1000);
		}
	};

	public InfoControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextSize(26);
		setTextColor(Color.WHITE);
	}

	public void setClockMode(Activity activity) {
		// Removing before posting keeps a single tick chain; the activity argument is not used.
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	@Override
	protected void onVisibilityChanged(android.view.View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Every visibility change cancels the pending tick; only VISIBLE starts it again.
		handler.removeCallbacks(tick);
		if (visibility == VISIBLE)
			handler.post(tick);
	}
}
