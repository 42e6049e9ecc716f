package icg.android.document.headerPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The sale header's options, a menu popup beside the receipt, shown by the sale's title; the
 * document screen's onMenuSelected handles its item ids. The purchase screen keeps it hidden.
 */
public class HeaderPopup extends MenuPopup {

    public static final int DISCOUNT = 400;
    public static final int OBSERVATIONS = 401;
    public static final int NEW_SPLIT = 402;
    public static final int NEXT_SPLIT = 403;
    public static final int PREVIOUS_SPLIT = 404;

    public HeaderPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        hide();
    }

    /** The sale's options; the next and previous split only while the sale is split. */
    public void setOptions(int splitCount) {
        clear();
        addItem(DISCOUNT, MsgCloud.getMessage("Discount"), ImageLibrary.INSTANCE.getImage(R.drawable.ico_edit));
        addItem(OBSERVATIONS, MsgCloud.getMessage("Observations"), ImageLibrary.INSTANCE.getImage(R.drawable.ico_comment));
        addItem(NEW_SPLIT, MsgCloud.getMessage("Split") + " (" + MsgCloud.getMessage("New") + ")", ImageLibrary.INSTANCE.getImage(R.drawable.ico_split));
        if (splitCount > 1) {
            addItem(NEXT_SPLIT, MsgCloud.getMessage("Split") + " (" + MsgCloud.getMessage("Next") + ")", ImageLibrary.INSTANCE.getImage(R.drawable.ico_play));
            addItem(PREVIOUS_SPLIT, MsgCloud.getMessage("Split") + " (" + MsgCloud.getMessage("Previous") + ")", ImageLibrary.INSTANCE.getImage(R.drawable.ico_return_2));
        }
        addItem(CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(R.drawable.ico_close));
    }
}
