package icg.android.controls.infoPopup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A box that shows an information text. */
public class InfoPopup extends TextView {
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
}
