/*
 * Shows a message as white, centered text on a dark box. The box hides itself on a timer that is
 * tied to an animation it listens to. setMessage only changes the text, so the hide timer starts
 * only when such an animation ends.
 */
package icg.android.controls.infoPopup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A box that shows an information text; as the listener of its showing animation it hides a few seconds after that ends. */
public class InfoPopup extends TextView implements Animation.AnimationListener {
    private static final long SHOW_MILLIS = 3000;
    /**
     * Kept in a field so that one Runnable can be both posted and removed; a new lambda each time
     * could not be cancelled.
     */
    private final Runnable hide = () -> setVisibility(GONE);

    public InfoPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xEE333333);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    public void setMessage(String message) {
        setText(message);
    }

    public void setTextSize(int size) {
        super.setTextSize(size);
    }

    public void setSize(int width, int height) {
        setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // A new showing drops the hide pending from the last one. Otherwise, if the first
        // animation ended at 0 ms and a second started at 2000 ms, the box would vanish at 3000
        // ms, 1 s into the second showing.
        removeCallbacks(hide);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        postDelayed(hide, SHOW_MILLIS);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
