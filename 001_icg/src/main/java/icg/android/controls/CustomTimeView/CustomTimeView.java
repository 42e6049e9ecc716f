package icg.android.controls.CustomTimeView;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

/** A clock: the current time (hours and minutes, in the device's format), brought up to date every second while it is shown. */
public class CustomTimeView extends TextView {
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
            postDelayed(this, 1000);
        }
    };

    public CustomTimeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    /** Size in pixels. */
    public void setTextSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
