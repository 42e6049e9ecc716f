package icg.android.document.shopWarehousesPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;

/** A popup list of the shop's warehouses; the chosen one goes to the options listener. */
public class ShopWarehousesPopup extends OptionsPopup {

    public ShopWarehousesPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
