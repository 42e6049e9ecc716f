/*
 * A grey TextView that acts as a combo: it never edits its own text. A click passes the sender and
 * the current text length to the OnComboClickListener, and the owner writes the chosen value back
 * with setValue. The style only changes the padding.
 */
package icg.android.controls.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** A box showing a value; touching it asks the listener for a new one (the value is set back with setValue). */
public class FormComboBox extends TextView {
    public enum ComboStyle { small, big, extra_big }

    private OnComboClickListener listener;

    public FormComboBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF0F0F0);
        setStyle(ComboStyle.big);
        setOnClickListener(v -> {
            if (listener != null)
                listener.onComboClick(this, getText().length());
        });
    }

    public void setOnComboClickListener(OnComboClickListener listener) {
        this.listener = listener;
    }

    public void setStyle(ComboStyle style) {
        // Padding on every side is 6 px for small, 10 px for big (the default set in the
        // constructor) and 16 px for extra_big.
        int pad = style == ComboStyle.small ? 6 : style == ComboStyle.big ? 10 : 16;
        setPadding(pad, pad, pad, pad);
    }

    public void setImage(Bitmap image) {
        // The image goes at the right end. A null image removes it.
        setCompoundDrawablesWithIntrinsicBounds(null, null, image == null ? null : new BitmapDrawable(getResources(), image), null);
    }

    /** Places the value at the start, centre or end of the box. */
    public void setTextAlignment(android.text.Layout.Alignment alignment) {
        // ALIGN_OPPOSITE maps to END, ALIGN_CENTER to CENTER_HORIZONTAL and anything else to
        // START, always combined with vertical centring.
        setGravity((alignment == android.text.Layout.Alignment.ALIGN_OPPOSITE ? android.view.Gravity.END
                : alignment == android.text.Layout.Alignment.ALIGN_CENTER ? android.view.Gravity.CENTER_HORIZONTAL : android.view.Gravity.START) | android.view.Gravity.CENTER_VERTICAL);
    }

    public void setTextSize(int size) {
        setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, size);
    }

    public String getValue() {
        return getText().toString();
    }

    public void setValue(String value) {
        setText(value);
    }
}
