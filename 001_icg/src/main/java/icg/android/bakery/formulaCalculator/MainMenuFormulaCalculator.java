/*
 * Menu bar of the formula calculator. Its single right-hand item has id 1 and carries the
 * localized Close caption and the return icon.
 */
package icg.android.bakery.formulaCalculator;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/** The formula calculator's menu: only Close (1). */
public class MainMenuFormulaCalculator extends MainMenu {

    public MainMenuFormulaCalculator(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemRight(1, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
    }
}
