package icg.android.controls;

import android.content.Context;
import android.graphics.Rect;

import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;

/**
 * Places a screen's common controls: the menu on top, the numeric keypad at the bottom right with
 * its value popup beside it, the message box over the screen. Sizes are in layout units
 * (ScreenHelper scales them).
 */
public class LayoutHelper {
    protected static final int MENU_HEIGHT = 60;
    protected MainMenuBase mainMenu;
    protected int keyboardWidth = 270, keyboardHeight = 450;

    public LayoutHelper() {
    }

    public LayoutHelper(Context context) {
    }

    public boolean isOrientationHorizontal() {
        return ScreenHelper.isHorizontal;
    }

    public void setMainMenu(MainMenuBase mainMenu) {
        this.mainMenu = mainMenu;
        mainMenu.setDefaultLayout();
    }

    /** A frame fills the screen below the menu. */
    public void setFrame(android.view.View frame) {
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight - ScreenHelper.getScaled(MENU_HEIGHT));
        params.topMargin = ScreenHelper.getScaled(MENU_HEIGHT);
        frame.setLayoutParams(params);
    }

    public void setMessageBox(MessageBox messageBox) {
        messageBox.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight));
    }

    public void setNumericKeyboard(NumericKeyboard keyboard) {
        keyboard.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth), ScreenHelper.screenHeight - ScreenHelper.getScaled(keyboardHeight));
    }

    /** The popup stands left of the keypad, as high as it. */
    public void setKeyboardPopup(KeyboardPopup keyboardPopup) {
        int right = ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth);
        keyboardPopup.setLayout(new Rect(right - ScreenHelper.getScaled(300), ScreenHelper.screenHeight - ScreenHelper.getScaled(keyboardHeight), right, ScreenHelper.screenHeight));
    }
}
