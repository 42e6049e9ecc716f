package icg.android.controls.highlight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A guide that points the user at the next control to touch; stop() takes it away. */
public class HighlightGuide extends View {

    public HighlightGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x553399FF);
    }

    public void stop() {
        setVisibility(GONE);
    }
}
