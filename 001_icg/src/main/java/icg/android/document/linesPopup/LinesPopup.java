package icg.android.document.linesPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The selected lines' options, a menu popup beside the receipt, shown while lines are selected;
 * the document screen's onMenuSelected handles its item ids. The purchase screen keeps it hidden.
 */
public class LinesPopup extends MenuPopup {

    public static final int DISCOUNT = 300;
    public static final int MODIFIERS = 301;
    public static final int DESCRIPTION = 302;
    public static final int SELLER = 303;
    public static final int RETURN = 304;

    public LinesPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        hide();
    }

    /** The options of the sale's lines; modifiers only for a line that has them, return only for lines not returned yet. */
    public void setOptions(boolean lineHasModifiers, boolean canReturn) {
        clear();
        addItem(DISCOUNT, MsgCloud.getMessage("Discount"), ImageLibrary.INSTANCE.getImage(R.drawable.ico_edit));
        if (lineHasModifiers)
            addItem(MODIFIERS, MsgCloud.getMessage("Modifiers"), ImageLibrary.INSTANCE.getImage(R.drawable.ico_menu));
        addItem(DESCRIPTION, MsgCloud.getMessage("Description"), ImageLibrary.INSTANCE.getImage(R.drawable.ico_comment));
        addItem(SELLER, MsgCloud.getMessage("Seller"), ImageLibrary.INSTANCE.getImage(R.drawable.ico_sellers));
        if (canReturn)
            addItem(RETURN, MsgCloud.getMessage("Return"), ImageLibrary.INSTANCE.getImage(R.drawable.ico_return));
        // -1 marks Cancel, which only clears the selection.
        addItem(CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(R.drawable.ico_close));
    }
}
