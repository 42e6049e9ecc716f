/*
 * A dark overlay that starts hidden and is reused for every message. Each show call replaces the
 * title, text and tag, sets the button captions in the current language and raises the view above
 * its siblings. A tap on either button hides the overlay and then reports the action and the
 * stored tag to the listener, which tells it which request was answered.
 */
package icg.android.kioskApp.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/**
 * A kiosk's message or question over the screen: a title, a text and an accept button (and a
 * cancel button for questions). The buttons tell the listener ACCEPT or CANCEL with the dialog's
 * tag, and hide it.
 */
public class KioskCustomDialog extends LinearLayout {

    public static final int ACCEPT = 1, CANCEL = 2;

    private final TextView title, message;
    private final Button accept, cancel;
    private OnKioskCustomDialogListener listener;
    /**
     * The caller's value from the last show call, handed back unchanged as the listener's param.
     */
    private Object tag;

    public KioskCustomDialog(Context context) {
        this(context, null);
    }

    public KioskCustomDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(0xF0303030);
        int margin = ScreenHelper.getScaled(20);
        setPadding(margin, margin, margin, margin);
        // text() adds each view to this layout as it is made, so this order puts the title above
        // the message and both above the button row added after them.
        title = text(28, Color.WHITE);
        message = text(22, 0xFFDDDDDD);
        LinearLayout buttons = new LinearLayout(context);
        accept = new Button(context);
        accept.setOnClickListener(v -> close(ACCEPT));
        cancel = new Button(context);
        cancel.setOnClickListener(v -> close(CANCEL));
        // Cancel is added first, so when shown it sits left of Accept.
        buttons.addView(cancel);
        buttons.addView(accept);
        addView(buttons);
        setVisibility(GONE);
    }

    private TextView text(int size, int color) {
        TextView view = new TextView(getContext());
        view.setTextSize(size);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        addView(view);
        return view;
    }

    public void setOnKioskCustomDialogListener(OnKioskCustomDialogListener listener) {
        this.listener = listener;
    }

    /** A message with one accept button. */
    public void showMessage(Object tag, String titleText, String messageText) {
        show(tag, titleText, messageText, false);
    }

    /** A question with accept and cancel. */
    public void showQuery(Object tag, String titleText, String messageText) {
        show(tag, titleText, messageText, true);
    }

    private void show(Object tag, String titleText, String messageText, boolean isQuery) {
        this.tag = tag;
        title.setText(titleText);
        message.setText(messageText);
        accept.setText(MsgCloud.getMessage("Accept"));
        cancel.setText(MsgCloud.getMessage("Cancel"));
        // A message hides Cancel, leaving Accept alone in the row.
        cancel.setVisibility(isQuery ? VISIBLE : GONE);
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    private void close(int action) {
        // Hiding comes before the callback, so a listener that shows the dialog again with a new
        // request keeps it visible.
        hide();
        if (listener != null)
            listener.onCustomDialogAction(this, action, tag);
    }
}
