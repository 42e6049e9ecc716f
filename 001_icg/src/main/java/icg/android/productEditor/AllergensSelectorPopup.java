package icg.android.productEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The allergens of a product to choose: a popup of WINDOW_WIDTH x WINDOW_HEIGHT pixels, hidden until shown. */
public class AllergensSelectorPopup extends RelativeLayout {

    public static final int WINDOW_WIDTH = 600;
    public static final int WINDOW_HEIGHT = 500;

    public AllergensSelectorPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setMargins(int left, int top) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params != null)
            params.setMargins(left, top, 0, 0);
    }
}
