package icg.android.bakery.production.batchSelectorPopup;

import android.content.Context;

import icg.android.bakery.controls.formLayout.FormLayout;
import icg.android.controls.ScreenHelper;

/** The popup frame for choosing a component's batch, in the production screen's popup style; it starts hidden. */
public class BatchSelectorPopup extends FormLayout {

    public BatchSelectorPopup(Context context) {
        super(context);
        setClickable(true);
        setBackground(0xFFF0F0F0, 0xFF333333, ScreenHelper.scale(10));
        hide();
    }
}
