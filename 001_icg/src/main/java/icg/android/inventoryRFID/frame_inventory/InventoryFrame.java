/*
 * Builds the stock-adjustment reading screen: a title, a play/stop pair drawn at the same spot, a
 * menu button, a power label, a separator, an InventoryViewer filling the space below, and an
 * action popup in the bottom-right corner. The frame listens to the viewer, so the popup appears
 * whenever lines are selected and hides when none are. Button clicks and popup choices are
 * forwarded to the InventoryRFIDActivity, so setActivity must be called before any click, choice
 * or power update reaches the frame. After each popup action the viewer selection is cleared.
 */
package icg.android.inventoryRFID.frame_inventory;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.inventoryRFID.InventoryRFIDActivity;
import icg.android.inventoryRFID.viewer.InventoryLineView;
import icg.android.inventoryRFID.viewer.InventoryViewer;
import icg.android.inventoryRFID.viewer.InventoryViewerListener;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.inventory.InventoryLine;

import java.util.List;

public class InventoryFrame extends RelativeLayoutForm implements InventoryViewerListener, OnMenuSelectedListener {
    /**
     * Control id of the label that showReadPower rewrites.
     */
    private final int LABEL_POWER = 90;

    /**
     * Play and pause share the same coordinates, and buttonClick keeps exactly one of them
     * visible.
     */
    private final int BUTTON_PLAY = 101;
    private final int BUTTON_PAUSE = 102;
    private final int BUTTON_MENU = 103;

    private InventoryRFIDActivity activity;
    public final InventoryViewer viewer;

    private InventoryLinesPopup linesPopup;
    private boolean isReading;

    public InventoryFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        isReading = false;

        // currentTop is in unscaled layout units and moves down the form row by row: 20 for the
        // buttons, 85 for the power label, 140 for the separator and 165 for the viewer.
        int currentTop = 20;

        addLabel(1, 20, 30, MsgCloud.getMessage("StockAdjustments").toUpperCase(), 500, FontType.BEBAS, 64, 0xFF70A965);

        addCustomButton(BUTTON_PLAY, 510, currentTop, 85, 85, ImageLibrary.INSTANCE.getImage(R.drawable.ico_play), ImageLibrary.INSTANCE.getImage(R.drawable.ico_play_select));
        addCustomButton(BUTTON_PAUSE, 510, currentTop, 85, 85, ImageLibrary.INSTANCE.getImage(R.drawable.ico_stop), ImageLibrary.INSTANCE.getImage(R.drawable.ico_stop_select));
        // Pause starts hidden, so the screen opens in the stopped state with play showing.
        setControlVisibility(BUTTON_PAUSE, false);
        addCustomButton(BUTTON_MENU, 610, currentTop, 85, 85, ImageLibrary.INSTANCE.getImage(R.drawable.ico_menu), ImageLibrary.INSTANCE.getImage(R.drawable.ico_menu_select));
        currentTop += 65;

        addLabel(LABEL_POWER, 20, currentTop, "", 740, FontType.SEGOE, 40, Color.BLACK);
        currentTop += 55;
        // The separator runs from x 20 to the screen width divided by the scale, minus 20.
        addLine(0, 20, currentTop, (int) (ScreenHelper.screenWidth / ScreenHelper.getScale() - 20), currentTop, 0xFF70A965, false, 3);
        currentTop += 25;

        // height is measured from the separator line, not from the viewer top
        int lineViewerHeight = ScreenHelper.screenHeight - ScreenHelper.getScaled(currentTop - 25);
        // Worked example: currentTop is 165, so lineViewerHeight is screenHeight minus the scaled
        // value of 140; the viewer gets that height and the full screen width in pixels.
        viewer = new InventoryViewer(context, attrs);
        addCustomView(777, 20, currentTop, viewer);
        viewer.setSize(ScreenHelper.screenWidth, lineViewerHeight);
        // Selection changes in the viewer come back through onLineSelectionChanged.
        viewer.setListener(this);

        linesPopup = new InventoryLinesPopup(context, attrs);
        // Fills the popup with its three items.
        linesPopup.setOptions();
        int marginRight = ScreenHelper.getScaled(50);
        int marginBottom = ScreenHelper.getScaled(90);
        int linesPopupWidth = ScreenHelper.getScaled(560);
        int linesPopupHeight = ScreenHelper.getScaled(430);
        // Pixel placement: with scale 1 on a 1080x1920 screen, x = 1080 - 560 - 50 = 470 and y =
        // 1920 - 430 - 90 = 1400, so the popup keeps a 50-unit right margin and a 90-unit bottom
        // margin.
        int xPopup = ScreenHelper.screenWidth - linesPopupWidth - marginRight;
        int yPopup = ScreenHelper.screenHeight - linesPopupHeight - marginBottom;
        addCustomViewScaled(0, xPopup, yPopup, linesPopup);
        linesPopup.setSize(linesPopupWidth, linesPopupHeight);
        // Each item is 70 units narrower than the popup and 95 units high.
        linesPopup.setItemSize(linesPopupWidth - ScreenHelper.getScaled(70), ScreenHelper.getScaled(95));
        // Popup choices come back through onMenuSelected.
        linesPopup.setOnMenuSelectedListener(this);
    }

    public void setActivity(InventoryRFIDActivity activity) {
        this.activity = activity;
    }

    @Override
    public void buttonClick(int controlId) {
        // Dereferences activity, so setActivity must have been called first.
        switch (controlId) {
            case BUTTON_PLAY:
                // Swapping the visibility keeps the visible button matched to whether reading is
                // running.
                activity.startInventory();
                setControlVisibility(BUTTON_PAUSE, true);
                setControlVisibility(BUTTON_PLAY, false);
                break;
            case BUTTON_PAUSE:
                activity.stopInventory();
                setControlVisibility(BUTTON_PAUSE, false);
                setControlVisibility(BUTTON_PLAY, true);
                break;
            case BUTTON_MENU:
                // Only switches frames; the reading state and the play/pause visibility stay as
                // they are.
                activity.showMenuFrame();
                break;
        }
    }

    public void showReadPower(final int power) {
        // The label update is posted to the UI thread through the activity, so the method can be
        // called from any thread.
        activity.runOnUiThread(() -> setLabelValue(LABEL_POWER, MsgCloud.getMessage("Power") + " : " + power + " db"));
    }

    @Override
    public void onLineSelectionChanged(Object sender, List<InventoryLine> lineList) {
        // Any selected line shows the popup; an empty selection hides it.
        if (lineList.isEmpty()) {
            linesPopup.hide();
        } else {
            linesPopup.show();
        }
    }

    public List<InventoryLineView> getLineViews() {
        return viewer.getLineViews();
    }

    /**
     * Returns only the first selected line, as the viewer picks it.
     */
    public InventoryLine getSelectedInventoryLine() {
        return viewer.getFirstSelectedLine();
    }

    public void clearSelection() {
        viewer.clearSelection();
    }

    @Override
    public void onMenuSelected(Object sender, int itemId) {
        switch (itemId) {
            // -1 is the popup's Cancel item.
            case -1:
                viewer.clearSelection();
                break;
            case InventoryLinesPopup.SHOW_PRODUCT_INFO:
                activity.showProductInfoFrame();
                viewer.clearSelection();
                break;
            case InventoryLinesPopup.ADJUST_STOCK:
                // The selected lines are read before clearSelection runs; reversing the two calls
                // would pass the lines after the selection has been cleared.
                activity.inventoryBuilder.adjustStock(viewer.getSelectedLines());
                viewer.clearSelection();
                break;
        }
    }
}
