/*
 * Positions the view inside a RelativeLayout parent by its top-left margins and keeps any
 * RelativeLayout params it already has.
 */
package icg.android.epaymentslist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The list of a sale's electronic payments, placed by the layout helpers. */
public class ElectronicPaymentsListPopup extends RelativeLayout {

    public ElectronicPaymentsListPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMargins(int left, int top) {
        // Current params are reused when they are RelativeLayout params, so size and layout rules
        // are kept. Otherwise new params start as wrap-content both ways. Right and bottom margins
        // are always reset to 0.
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) getLayoutParams()
                : new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, 0, 0);
        setLayoutParams(params);
    }
}
