package icg.android.document.referenceSelector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;

/** The products found for one reference, to pick one of them: a popup of the document screen, hidden until shown. */
public class ReferenceSelector extends RelativeLayout {

    private static final int WIDTH = 500, HEIGHT = 500;

    public ReferenceSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /** Its margins put it in the middle of a screen of that size. */
    public void CenterInScreen(int screenWidth, int screenHeight) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(WIDTH), ScreenHelper.getScaled(HEIGHT));
        params.leftMargin = (screenWidth - params.width) / 2;
        params.topMargin = (screenHeight - params.height) / 2;
        setLayoutParams(params);
    }
}
