/*
 * A MainMenuBase built from a layout's attributes, adding nothing of its own.
 */
package icg.android.controls;

import android.content.Context;
import android.util.AttributeSet;

public class MainMenu extends MainMenuBase {
    public MainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
