package icg.android.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** Scrolls the day's services; every touch on it also goes to the listener, which tracks swipes. */
public class ScheduleScroll extends ScrollView {

	public interface OnMobileScrollListener {
		void onMotionEvent(MotionEvent event);
	}

	private OnMobileScrollListener listener;

	public ScheduleScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScheduleMobileScroll(OnMobileScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (listener != null)
			listener.onMotionEvent(event);
		return super.dispatchTouchEvent(event);
	}
}
