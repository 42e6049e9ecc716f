package icg.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The numeric keypad of vertical screens: the keyboard's keys, placed at the bottom of the screen
 * across its width. isDisplayVisible and showTopLine tell the screen's layout whether a display
 * of the typed keys and a line above the keys are shown; alphanumeric keys are not offered.
 */
public class NumericKeyPad extends NumericKeyboard {

    public boolean isDisplayVisible;
    public boolean showTopLine = true;
    private boolean isAlphanumericKeyVisible;

    public NumericKeyPad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSoftKeyListener(OnSoftKeyClickedListener listener) {
        setOnSoftKeyClickedListener(listener);
    }

    public void setAlphanumericKeyVisible(boolean visible) {
        isAlphanumericKeyVisible = visible;
    }

    public boolean isAlphanumericKeyVisible() {
        return isAlphanumericKeyVisible;
    }

    /** Centred at the bottom of the screen. */
    public void alignBottom() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        setLayoutParams(params);
    }
}
