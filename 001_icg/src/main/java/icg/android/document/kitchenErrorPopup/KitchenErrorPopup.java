package icg.android.document.kitchenErrorPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.document.kitchenPrinterErrorPopup.KitchenPrinterErrorPopup;
import icg.cloud.messages.MsgCloud;

/** The kitchen's errors on a sent order: the kitchen screens that did not take it, one row each, with Retry and No print, as the kitchen printers' popup lists printers. */
public class KitchenErrorPopup extends KitchenPrinterErrorPopup {

    public KitchenErrorPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLabelValue(1, MsgCloud.getMessage("KitchenScreens").toUpperCase()); // the printers' popup's title
    }
}
