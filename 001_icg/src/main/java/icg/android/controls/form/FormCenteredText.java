package icg.android.controls.form;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** A text centred both ways in its box, broken in lines when it does not fit. */
public class FormCenteredText extends TextView {

    public FormCenteredText(Context context, Typeface typeface, int textSize, int color) {
        super(context);
        setGravity(Gravity.CENTER);
        setTypeface(typeface);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setTextColor(color);
    }
}
