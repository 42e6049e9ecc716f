package icg.android.document.labelsPrinterPopup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.popups.optionsPopup.OptionsPopup;

/** The label designs to print the labels list with: a popup of the document screen, hidden until shown; the chosen design goes to the options listener. */
public class ProductLabelsPrintingPopup extends OptionsPopup {

    public ProductLabelsPrintingPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Over the whole screen, its list centred. */
    public void setLayout() {
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        centerInScreen();
    }
}
