package icg.android.document.headerPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;

/** The sale header's options (customer, observations, discount …), a menu popup beside the receipt; the purchase screen keeps it hidden. */
public class HeaderPopup extends MenuPopup {

    public HeaderPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
