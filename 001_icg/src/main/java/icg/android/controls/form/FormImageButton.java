/*
 * An ImageButton with no default background that scales its bitmap to fit, centred in its box. It
 * reports each click to its OnPressedListener, if one is set, passing itself as the sender.
 */
package icg.android.controls.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageButton;
import android.widget.ImageView;

import icg.android.controls.OnPressedListener;

/** An image that is a button: a click tells the OnPressedListener. */
public class FormImageButton extends ImageButton {
    private OnPressedListener listener;

    public FormImageButton(Context context, Bitmap image) {
        super(context);
        // With the background removed, only the image is visible, with no pressed or focus frame
        // from the platform style.
        setBackground(null);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        setImageBitmap(image);
        setOnClickListener(v -> {
            if (listener != null)
                listener.onPressed(this);
        });
    }

    public void setOnPressedListener(OnPressedListener listener) {
        this.listener = listener;
    }
}
