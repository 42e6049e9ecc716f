/*
 * Builds the filter toolbar of a production list on the InputToolbar base. It holds a print
 * button, a numeric date input, three selectable state toggles, a clearable team input and a
 * product text field, each tagged with a numeric command id. The constructor loads the bitmaps
 * because initialize, which adds the controls, needs them. The three set...Filter methods only
 * change toggles created in initialize, so they must be called after it.
 */
package icg.android.bakery.production.productionToolbar;

import android.content.Context;
import android.graphics.Bitmap;

import icg.android.bakery.controls.custom.CustomImageButton;
import icg.android.bakery.controls.custom.CustomTextBox;
import icg.android.bakery.controls.inputToolbar.InputToolbar;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;

public class ProductionListToolbar extends InputToolbar {
    CustomImageButton buttonPending;
    CustomImageButton buttonRunning;
    CustomImageButton buttonFinished;

    /**
     * Loaded once per instance in the constructor and reused by initialize; ImageLibrary is
     * reached through its shared INSTANCE.
     */
    private final Bitmap printBitmap;
    private final Bitmap pendingBitmap;
    private final Bitmap inProgressBitmap;
    private final Bitmap finishedBitmap;

    public ProductionListToolbar(Context context) {
        super(context);

        printBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.black_print);
        pendingBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.black_pending);
        inProgressBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.black_running);
        finishedBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.black_finished);
    }

    @Override
    public void initialize() {
        super.initialize();

        addImageButton(45, 0, ScreenHelper.scale(5), ScreenHelper.scale(50), printBitmap, Alignment.LEFT);

        CustomTextBox dateSelectionEdit = addNumericEditInput(40, ScreenHelper.scale(10), ScreenHelper.scale(10), ScreenHelper.scale(180), MsgCloud.getMessage("Date"), Alignment.LEFT);
        dateSelectionEdit.setTextAlignment(Alignment.CENTER);

        // The three state toggles use the same selected colours and all begin selected.
        buttonPending = addImageButton(55, ScreenHelper.scale(20), ScreenHelper.scale(10), ScreenHelper.scale(45), pendingBitmap, Alignment.LEFT);
        buttonPending.setSelectedBackgroundColor(0xFFEFEFEF);
        buttonPending.setSelectedLineColor(0xFF444444);
        buttonPending.isSelectable = true;
        buttonPending.isSelected = true;

        buttonRunning = addImageButton(56, ScreenHelper.scale(10), ScreenHelper.scale(10), ScreenHelper.scale(45), inProgressBitmap, Alignment.LEFT);
        buttonRunning.setSelectedBackgroundColor(0xFFEFEFEF);
        buttonRunning.setSelectedLineColor(0xFF444444);
        buttonRunning.isSelectable = true;
        buttonRunning.isSelected = true;

        buttonFinished = addImageButton(57, ScreenHelper.scale(10), ScreenHelper.scale(10), ScreenHelper.scale(45), finishedBitmap, Alignment.LEFT);
        buttonFinished.setSelectedBackgroundColor(0xFFEFEFEF);
        buttonFinished.setSelectedLineColor(0xFF444444);
        buttonFinished.isSelectable = true;
        buttonFinished.isSelected = true;

        CustomTextBox teamSelectionEdit = addEditInput(43, ScreenHelper.scale(10), ScreenHelper.scale(10), ScreenHelper.scale(235), MsgCloud.getMessage("Team"), Alignment.LEFT);
        // Clearing the team input issues command 44, separate from the input's own command 43.
        teamSelectionEdit.canClearEdition = true;
        teamSelectionEdit.clearCommandId = 44;

        addEditText(58, ScreenHelper.scale(10), ScreenHelper.scale(10), ScreenHelper.scale(235), MsgCloud.getMessage("Product"), Alignment.LEFT);
    }

    /**
     * Sets the finished toggle's selection from outside. buttonFinished is null until initialize
     * has run, so an earlier call throws NullPointerException; the same holds for the two setters
     * below.
     */
    public void setFinishedFilter (boolean finished) {
        buttonFinished.setSelected(finished);
    }

    public void setRunningFilter (boolean running) {
        buttonRunning.setSelected(running);
    }

    public void setPendingFilter (boolean pending) {
        buttonPending.setSelected(pending);
    }
}
