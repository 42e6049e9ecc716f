/*
 * An Android Button with a solid background colour and white, not upper-cased text. Clicks go to
 * the OnButtonClickListener together with the button itself. Size and margins are written into
 * RelativeLayout params.
 */
package icg.android.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A flat coloured button with a caption; a click goes to the listener. */
public class FlatButton extends android.widget.Button {
    private OnButtonClickListener listener;

    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(false);
        setDefaultStyle();
        // Clicks made before a listener is set are ignored.
        setOnClickListener(v -> {
            if (listener != null)
                listener.onButtonClick(this);
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setCaption(String caption) {
        setText(caption);
    }

    /**
     * super.setTextSize(float) reads the value in scaled pixels.
     */
    public void setTextSize(int size) {
        super.setTextSize(size);
    }

    public void setSize(int width, int height) {
        // Existing RelativeLayout params are reused, which keeps their rules and margins. Params
        // of any other type are replaced by new ones, so size and margins must be set after the
        // view has RelativeLayout params or the first call's values are lost.
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) getLayoutParams()
                : new RelativeLayout.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    public void setMargins(int left, int top) {
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) getLayoutParams()
                : new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = left;
        params.topMargin = top;
        setLayoutParams(params);
    }

    private void style(int background) {
        setBackgroundColor(background);
        setTextColor(Color.WHITE);
    }

    /**
     * Each style sets both the background and the white text, so switching styles never leaves an
     * old text colour behind.
     */
    public void setDefaultStyle() { style(0xFF808080); }

    public void setGreenStyle() { style(0xFF70A965); }

    public void setRedStyle() { style(0xFFC05050); }

    public void setBlackStyle() { style(0xFF333333); }
}
