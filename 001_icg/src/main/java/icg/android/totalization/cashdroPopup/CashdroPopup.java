/*
 * Builds a popup that lists one button per CashDro device, plus a closing Cancel button, and
 * reports the choice to a single listener. setDataSource rebuilds the buttons.
 * addBackgroundCashdroPopup puts a hidden half-transparent shade into a parent layout.
 * showCashdroPopup and hideCashdroPopup toggle the popup and that shade together, and any button
 * hides both before the listener is called.
 */
package icg.android.totalization.cashdroPopup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cloud.CashdroDevice;

import java.util.List;

/** Chooses one of the POS's CashDro devices (by its id), over a shaded background; Cancel chooses none. */
public class CashdroPopup extends RelativeLayout {
    /**
     * Vertical column holding the device buttons and Cancel, emptied and refilled by
     * setDataSource.
     */
    private final LinearLayout box;
    private View background;
    private OnCashdroPopupListener listener;

    public CashdroPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(0xFF333333);
        addView(box, new LayoutParams(ScreenHelper.getScaled(400), LayoutParams.WRAP_CONTENT));
    }

    public void setOnCashdroPopupListener(OnCashdroPopupListener listener) {
        this.listener = listener;
    }

    /**
     * Needed before showing for the shade to appear; without it, show and hide change only the
     * popup.
     */
    public void addBackgroundCashdroPopup(RelativeLayout layout) {
        background = new View(getContext());
        background.setBackgroundColor(0x80000000);
        background.setVisibility(GONE);
        layout.addView(background, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Each item must be a CashdroDevice or the cast throws; an empty list leaves just Cancel.
     */
    public void setDataSource(List<?> devices) {
        box.removeAllViews();
        for (Object item : devices) {
            CashdroDevice device = (CashdroDevice) item;
            Button button = new Button(getContext());
            button.setText("CashDro " + device.deviceId);
            button.setOnClickListener(v -> select(device));
            box.addView(button);
        }
        Button cancel = new Button(getContext());
        cancel.setText(MsgCloud.getMessage("Cancel"));
        cancel.setTextColor(Color.WHITE);
        cancel.setOnClickListener(v -> select(null));
        box.addView(cancel);
    }

    /**
     * Hides first, so the popup closes even with no listener set; Cancel passes null.
     */
    private void select(CashdroDevice device) {
        hideCashdroPopup();
        if (listener != null)
            listener.onCashdroSelected(device);
    }

    /**
     * Replaces the layout params, so the parent must be a RelativeLayout; the width matches the
     * box.
     */
    public void centerInScreen() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(400), LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = ScreenHelper.getScaled(150);
        setLayoutParams(params);
    }

    public void showCashdroPopup() {
        if (background != null)
            background.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void hideCashdroPopup() {
        if (background != null)
            background.setVisibility(GONE);
        setVisibility(GONE);
    }
}
