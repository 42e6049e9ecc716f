package icg.android.document.servicesPopup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.MenuPopup;

/** The services a sale can add (a menu of service items) that opens beside the products. */
public class ServicesPopup extends MenuPopup {

    public ServicesPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void centerInScreen() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params != null)
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
    }
}
