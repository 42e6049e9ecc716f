package icg.android.controls.form;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** A background shape of the form: a nine-patch, or a rectangle filled in one colour with a border in another. */
public class FormShape extends View {

    public FormShape(Context context, Drawable drawable) {
        super(context);
        setBackground(drawable);
    }

    public FormShape(Context context, int fillColor, int borderColor, int borderWidth) {
        super(context);
        setShape(fillColor, borderColor, borderWidth);
    }

    public void setShape(int fillColor, int borderColor, int borderWidth) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fillColor);
        shape.setStroke(borderWidth, borderColor);
        setBackground(shape);
    }
}
