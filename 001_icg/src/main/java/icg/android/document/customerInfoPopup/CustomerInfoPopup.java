package icg.android.document.customerInfoPopup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.MenuPopup;

/** The sale's customer's information, a menu popup that opens above the total toolbar. */
public class CustomerInfoPopup extends MenuPopup {

    public CustomerInfoPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void centerInScreen() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params != null)
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
    }
}
