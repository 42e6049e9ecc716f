/*
 * Modal dialog that dims the whole screen and slides a KioskMessageWindow up from below to ask one
 * of two yes/no questions. The show methods fill the window's texts and remember which question is
 * open. The window's buttons call back sendContinueCommand or sendExitCommand, which hide the
 * dialog and pass that id to the listener.
 */
package icg.android.kioskApp;

import icg.android.controls.ScreenHelper;
import icg.android.surfaceControls.base.SceneItemsControl;
import icg.android.surfaceControls.events.OnAcceptCancelListener;
import icg.cloud.messages.MsgCloud;

public class KioskMessageDialog extends SceneItemsControl {
    private OnAcceptCancelListener listener;
    private KioskMessageWindow window;

    public final static int EXIT_QUESTION_ID = 100;
    public final static int ASK_FOR_BILL_ID = 101;
    /**
     * Height of the window, also used to compute where the slide stops so the window's bottom
     * meets the screen bottom.
     */
    private int WINDOW_HEIGHT = ScreenHelper.getScaled(420);
    private int dialogId;

    public KioskMessageDialog() {
        //Modal background
        addBackground(0, 0, ScreenHelper.screenWidth, ScreenHelper.screenHeight+ScreenHelper.barHeight, 0x99000000);
        //dialog window
        window = new KioskMessageWindow();
        window.setSize(ScreenHelper.screenWidth, WINDOW_HEIGHT);
        window.setVisible(false);
        window.setDialog(this);
        // The window starts 10 pixels below the visible area, the same spot slideIn starts from.
        addItem(0, ScreenHelper.screenHeight+ ScreenHelper.barHeight +10, window);
    }

    public void setOnAcceptCancelListener(OnAcceptCancelListener listener){
        this.listener = listener;
    }

    public void showExitQuestionDialog(){
        dialogId = EXIT_QUESTION_ID;
        window.setCaptions(MsgCloud.getMessage("Attention").toUpperCase(), MsgCloud.getMessage("OrderWillBeDeleted") + " \n" + MsgCloud.getMessage("AreYouSure"));
        window.setButtons(MsgCloud.getMessage("Yes") + ". " + MsgCloud.getMessage("Delete"), MsgCloud.getMessage("No") + ". " + MsgCloud.getMessage("Continue"));
        this.setVisible(true);
        // Slides from just below the screen up to screenHeight + barHeight - WINDOW_HEIGHT. For
        // example, 800 + 48 - 420 gives 428.
        window.slideIn(ScreenHelper.screenHeight+ScreenHelper.barHeight+10, ScreenHelper.screenHeight + ScreenHelper.barHeight - WINDOW_HEIGHT);
    }

    public void showAskForBillDialog(){
        dialogId = ASK_FOR_BILL_ID;
        window.setCaptions(MsgCloud.getMessage("Attention").toUpperCase(), MsgCloud.getMessage("DoYouWishTheBill"));
        // Here the left button means No, so the exit command stands for declining the bill, and
        // the listener tells the two questions apart by dialogId.
        window.setButtons(MsgCloud.getMessage("No") + ". " + MsgCloud.getMessage("Cancel"), MsgCloud.getMessage("YesPlease"));
        this.setVisible(true);
        window.slideIn(ScreenHelper.screenHeight+ScreenHelper.barHeight+10, ScreenHelper.screenHeight + ScreenHelper.barHeight - WINDOW_HEIGHT);
    }

    public void sendContinueCommand(){
        this.setVisible(false);
        // The dialog is hidden before the listener runs. The two flags are true, false here and
        // false, true in sendExitCommand.
        if(listener!=null)
            listener.onAcceptCancelListener(this, dialogId, true, false);
    }

    public void sendExitCommand(){
        this.setVisible(false);
        if(listener!=null)
            listener.onAcceptCancelListener(this, dialogId, false, true);
    }
}
