/*
 * Builds the setup screen's three menu items once in the constructor; the show methods then hide
 * or show each item by its id without rebuilding the menu.
 */
package icg.android.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import icg.android.controls.MainMenuBase;
import icg.cloud.messages.MsgCloud;

/** The setup screen's menu: Close (1) on the left, Back (5) and Continue (4) on the right. */
public class SetupMainMenu extends MainMenuBase {
    /**
     * These ids are both the menu item ids and the view ids that showItem looks up.
     */
    public static final int CLOSE = 1, CONTINUE = 4, CANCEL = 5;

    public SetupMainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        closeItem = addItem(CLOSE, MsgCloud.getMessage("Close"), null);
        addItemRight(CANCEL, MsgCloud.getMessage("Back"), null);
        addItemRight(CONTINUE, MsgCloud.getMessage("Continue"), null);
        setCloseStyle();
    }

    /**
     * GONE rather than INVISIBLE, so a hidden item also gives up its space; an id with no view is
     * ignored.
     */
    private void showItem(int id, boolean visible) {
        View item = findViewById(id);
        if (item != null)
            item.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showContinue(boolean visible) {
        showItem(CONTINUE, visible);
    }

    public void showCancel(boolean visible) {
        showItem(CANCEL, visible);
    }

    public void showClose(boolean visible) {
        showItem(CLOSE, visible);
    }
}
