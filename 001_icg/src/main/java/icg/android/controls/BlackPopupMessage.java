/*
 * A TextView styled as a translucent dark box with large, centred white text. A RelativeLayout
 * parent centres it at a size given in layout units, and show and hide switch it on and off.
 */
package icg.android.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A black box with a white message (for instance "wait, please" while a seller enters). */
public class BlackPopupMessage extends TextView {

    /**
     * Sizes are layout units; centerInScreen scales them with ScreenHelper.
     */
    private int width = 380, height = 100;

    public BlackPopupMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xE0000000);
        setTextColor(Color.WHITE);
        setTextSize(22);
        setGravity(Gravity.CENTER);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        centerInScreen();
    }

    public void setMessage(String message) {
        setText(message);
    }

    public void centerInScreen() {
        // The layout params are RelativeLayout ones, so the view must sit in a RelativeLayout for
        // the centring rule to take effect.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(width), ScreenHelper.getScaled(height));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Moving it to the front of its parent draws it over the other children.
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
