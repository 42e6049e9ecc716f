/*
 * Builds a dark box holding a message and four stacked buttons, and shows it over its siblings on
 * demand. Each button's click goes to the matching listener method, but only once a listener is
 * set. show() picks which of the optional buttons appear, and hide() takes the whole view out of
 * the layout.
 */
package icg.android.controls.progressDialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/**
 * Waits for a card to be swiped (the card reader types it in as keys), offering to type it (input
 * option 1), to scan it (option 2), to generate one, and Cancel.
 */
public class CardInputWaitDialog extends RelativeLayout {
    /**
     * These are bit flags for show()'s inputOptions, so they can be combined: 3 (both bits) shows
     * Keyboard and Scan, 2 shows only Scan, and 0 shows neither.
     */
    public static final int MANUAL_INPUT = 1, BARCODE_SCAN = 2;

    private final TextView message;
    private final Button manual, scan, autogenerate, cancel;
    private OnCardInputWaitDialogListener listener;

    public CardInputWaitDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(0xFF333333);
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        box.addView(message);
        // The lambdas read the listener field when clicked, so a listener set after construction
        // is still the one called.
        manual = button(box, MsgCloud.getMessage("Keyboard"), () -> listener.onManualInputKeyPressed());
        scan = button(box, MsgCloud.getMessage("Scan"), () -> listener.onBarcodeScanCardInputPressed());
        autogenerate = button(box, MsgCloud.getMessage("Generate"), () -> listener.onAutogenerateCardInputPressed());
        cancel = button(box, MsgCloud.getMessage("Cancel"), () -> listener.onCardInputCanceled());
        addView(box, new LayoutParams(ScreenHelper.getScaled(450), LayoutParams.WRAP_CONTENT));
    }

    private Button button(LinearLayout box, String caption, Runnable action) {
        Button button = new Button(getContext());
        button.setText(caption);
        button.setOnClickListener(v -> {
            if (listener != null)
                action.run();
        });
        box.addView(button);
        return button;
    }

    public void setOnCardInputWaitDialogListener(OnCardInputWaitDialogListener listener) {
        this.listener = listener;
    }

    public void show(String text, boolean canAutogenerate, int inputOptions) {
        message.setText(text);
        manual.setVisibility((inputOptions & MANUAL_INPUT) != 0 ? VISIBLE : GONE);
        scan.setVisibility((inputOptions & BARCODE_SCAN) != 0 ? VISIBLE : GONE);
        // Cancel's visibility is never changed, so the dialog always offers a way out. Generate
        // depends only on canAutogenerate, not on the input bits.
        autogenerate.setVisibility(canAutogenerate ? VISIBLE : GONE);
        setVisibility(VISIBLE);
        // Raises the dialog above its siblings in the parent, so its buttons are drawn on top and
        // get the touches.
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
