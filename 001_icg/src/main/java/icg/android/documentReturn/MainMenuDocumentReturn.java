package icg.android.documentReturn;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;
import icg.cloud.messages.MsgCloud;

/**
 * The return screens' menu. While lines are chosen: Return (1), Return all (31), Scan (36) and
 * Cancel (30). Once the return is saved: Print (32), No print (33) and, while no payment is
 * locked, Cancel (34), which deletes the return.
 */
public class MainMenuDocumentReturn extends MainMenuBase {
    public static final int RETURN = 1, CANCEL = 30, RETURN_ALL = 31, PRINT = 32, NO_PRINT = 33, CANCEL_RETURN = 34, SCAN = 36;

    private boolean noPrintButtonHidden;

    public MainMenuDocumentReturn(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItem(RETURN, MsgCloud.getMessage("Return"), null);
        addItem(RETURN_ALL, MsgCloud.getMessage("ReturnAll"), null);
        addItem(SCAN, MsgCloud.getMessage("Scan"), null);
        closeItem = addItemRight(CANCEL, MsgCloud.getMessage("Cancel"), null);
    }

    public void setDoubleMenuMode(boolean doubleMenuMode) {
        isDoubleMenuMode = doubleMenuMode;
    }

    public void setNoPrintButtonHidden(boolean hidden) {
        noPrintButtonHidden = hidden;
    }

    /** A return of a document of type 6 is always printed: no "no print" then. */
    public void set_Print_NoPrint_Mode(boolean isDocumentType6) {
        clear();
        addPrintItems(isDocumentType6);
    }

    public void set_Cancel_Print_NoPrint_Mode(boolean isDocumentType6) {
        clear();
        addPrintItems(isDocumentType6);
        closeItem = addItemRight(CANCEL_RETURN, MsgCloud.getMessage("Cancel"), null);
    }

    private void addPrintItems(boolean isDocumentType6) {
        addItem(PRINT, MsgCloud.getMessage("Print"), null);
        if (!noPrintButtonHidden && !isDocumentType6)
            addItem(NO_PRINT, MsgCloud.getMessage("NoPrint"), null);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
