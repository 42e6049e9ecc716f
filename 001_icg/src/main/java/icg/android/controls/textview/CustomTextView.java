package icg.android.controls.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view whose sizes are given in pixels, as the program's layouts give them. */
public class CustomTextView extends TextView {
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextSize(int size) {
        setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, size);
    }
}
