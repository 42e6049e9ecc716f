package icg.android.document.kitchenErrorPopup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;

/** The kitchen's errors on a sent order: a popup of the document screen, hidden until shown. */
public class KitchenErrorPopup extends RelativeLayout {

    public KitchenErrorPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /** Centred in the screen, 500 x 400 units. */
    public void setLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(500), ScreenHelper.getScaled(400));
        params.addRule(CENTER_IN_PARENT);
        setLayoutParams(params);
    }
}
