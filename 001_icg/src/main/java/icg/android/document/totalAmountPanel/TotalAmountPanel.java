package icg.android.document.totalAmountPanel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The document's total amount, in the keyboard's column under the menu; the purchase screen keeps
 * it hidden.
 */
public class TotalAmountPanel extends RelativeLayout {

    public TotalAmountPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDimensions(int left, int top, int width, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params != null) {
            params.setMargins(left, top, 0, 0);
            params.width = width;
            params.height = height;
        }
    }
}
