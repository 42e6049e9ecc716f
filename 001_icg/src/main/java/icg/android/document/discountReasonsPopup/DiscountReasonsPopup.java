package icg.android.document.discountReasonsPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;

/** A popup list of the discount reasons of the shop; the chosen one goes to the options listener. */
public class DiscountReasonsPopup extends OptionsPopup {

    public DiscountReasonsPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
