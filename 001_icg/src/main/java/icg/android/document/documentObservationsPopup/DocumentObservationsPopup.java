package icg.android.document.documentObservationsPopup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;

/** The sale's observations: a popup of the document screen, hidden until shown. */
public class DocumentObservationsPopup extends RelativeLayout {

    public DocumentObservationsPopup(Context context, AttributeSet attrs) {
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
