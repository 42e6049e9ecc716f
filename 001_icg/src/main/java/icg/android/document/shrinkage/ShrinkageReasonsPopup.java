package icg.android.document.shrinkage;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;

/** A popup list of the waste (shrinkage) reasons; the chosen one goes to the options listener. */
public class ShrinkageReasonsPopup extends OptionsPopup {

    public ShrinkageReasonsPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
