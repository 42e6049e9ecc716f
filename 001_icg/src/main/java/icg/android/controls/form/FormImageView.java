package icg.android.controls.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/** An image of the form, fitted to its box (drawWithScale) or shown at its own size in the centre. */
public class FormImageView extends ImageView {
    public boolean drawWithScale;

    public FormImageView(Context context, boolean drawWithScale) {
        super(context);
        this.drawWithScale = drawWithScale;
    }

    public void setImage(Bitmap image) {
        setScaleType(drawWithScale ? ScaleType.FIT_CENTER : ScaleType.CENTER);
        setImageBitmap(image);
    }
}
