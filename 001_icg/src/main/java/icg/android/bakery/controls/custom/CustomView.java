package icg.android.bakery.controls.custom;

import android.content.Context;

/** Base of the views a form takes as they are (addCustomView), placed like its other controls. */
public abstract class CustomView extends CustomControl<CustomView> {

    public CustomView(Context context) {
        super(context);
    }
}
