package icg.android.controls.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A modal dialog laid out over the screen: a translucent dark layer that takes the touches behind
 * the dialog's own content. show and hide make it appear and go away.
 */
public class BaseDialog extends RelativeLayout {

    public BaseDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99000000);
        setClickable(true);
    }

    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
