package icg.android.setup;

import android.content.Context;

import icg.android.controls.LayoutHelper;

/** Places the setup screen's menu on top; its frames fill the rest (see LayoutHelper). */
public class LayoutHelperSetup extends LayoutHelper {

    public LayoutHelperSetup(Context context) {
        super(context);
    }

    public void setSetupMainMenu(SetupMainMenu mainMenu) {
        setMainMenu(mainMenu);
    }
}
