package icg.android.document.linesPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;

/** The selected lines' options (units, price, discount, delete …), a menu popup beside the receipt; the purchase screen keeps it hidden. */
public class LinesPopup extends MenuPopup {

    public LinesPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
