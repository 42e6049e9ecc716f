package icg.android.controls.infoPopup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A box that shows an information text; as the listener of its showing animation it hides when that ends. */
public class InfoPopup extends TextView implements Animation.AnimationListener {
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
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        setVisibility(GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
