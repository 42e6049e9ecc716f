package icg.android.popups.pendingOrdersSelectorFrame;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A view of the purchase layout (R.layout.purchase) that the purchase screen binds; no code calls
 * any member of it, so it is an empty view the screen keeps hidden.
 */
public class PendingOrdersSelectorFrame extends RelativeLayout {

    public PendingOrdersSelectorFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
