/*
 * Overlays a translucent backdrop with a centred white box that holds a title, a text and a
 * right-aligned button row. Every show goes through open, which records the cancel flag, sets the
 * texts and empties the button row; it then adds one or two buttons through addButton. A button
 * press hides the box before the listener runs. A backdrop touch hides it only when the last open
 * call was cancellable.
 */
package icg.android.controls.messageBox;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/**
 * A modal message over the screen: a title, a text and its buttons. The pressed button's id goes
 * to the listener (as first and last argument; the flag tells whether it was an accepting button,
 * of kind 1). A cancellable box also closes, with no answer, on a touch outside it.
 */
public class MessageBox extends RelativeLayout {
    private final LinearLayout box, buttons;
    private final TextView title, message;
    private OnMessageBoxEventListener listener;
    private boolean cancelable;

    /**
     * Starts hidden. The box is made clickable so touches inside it are consumed there and never
     * reach the backdrop's cancel listener.
     */
    public MessageBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setBackgroundColor(0x99000000);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        int pad = ScreenHelper.getScaled(20);
        box.setPadding(pad, pad, pad, pad);
        box.setClickable(true);
        title = new TextView(context);
        title.setTextSize(22);
        title.setTextColor(0xFF333333);
        message = new TextView(context);
        message.setTextSize(18);
        message.setPadding(0, pad, 0, pad);
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.RIGHT);
        box.addView(title);
        box.addView(message);
        box.addView(buttons);
        // The box width defaults to 600 scaled units and the box is centred; setSize can replace
        // both width and height later.
        LayoutParams params = new LayoutParams(ScreenHelper.getScaled(600), LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(box, params);
        // A backdrop touch closes the box without telling the listener, and only for a cancellable
        // box.
        setOnClickListener(v -> {
            if (this.cancelable)
                hide();
        });
    }

    public void setOnMessageBoxEventListener(OnMessageBoxEventListener listener) {
        this.listener = listener;
    }

    public void setSize(int width, int height) {
        LayoutParams params = (LayoutParams) box.getLayoutParams();
        params.width = width;
        params.height = height;
        box.setLayoutParams(params);
    }

    /**
     * Overloads without an id answer with id 0, and those without the flag are cancellable.
     */
    public void show(String caption, String text) {
        show(0, caption, text, true);
    }

    public void show(String caption, String text, boolean cancelable) {
        show(0, caption, text, cancelable);
    }

    public void show(int id, String caption, String text) {
        show(id, caption, text, true);
    }

    public void show(int id, String caption, String text, boolean cancelable) {
        open(caption, text, cancelable);
        // Adds a single button whose caption comes from MsgCloud for "Accept"; its kind 1 makes
        // the listener's result true.
        addButton(id, MsgCloud.getMessage("Accept"), 1);
    }

    public void showQuery(String caption, String text, int id, String buttonCaption) {
        // The single-button query is always cancellable, unlike the two-button form that takes the
        // flag.
        open(caption, text, true);
        addButton(id, buttonCaption, 1);
    }

    public void showQuery(String caption, String text, int id1, String caption1, int kind1, int id2, String caption2, int kind2) {
        showQuery(caption, text, id1, caption1, kind1, id2, caption2, kind2, true);
    }

    public void showQuery(String caption, String text, int id1, String caption1, int kind1, int id2, String caption2, int kind2, boolean cancelable) {
        open(caption, text, cancelable);
        addButton(id1, caption1, kind1);
        addButton(id2, caption2, kind2);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    private void open(String caption, String text, boolean cancelable) {
        this.cancelable = cancelable;
        title.setText(caption);
        message.setText(text);
        // Buttons of the previous message are removed, so repeated shows never pile up buttons.
        buttons.removeAllViews();
        setVisibility(VISIBLE);
        bringToFront();
    }

    private void addButton(final int id, String caption, final int kind) {
        Button button = new Button(getContext());
        button.setText(caption);
        button.setTextColor(Color.WHITE);
        // Kind 1, kind 2 and any other kind each get their own fixed background colour.
        button.setBackgroundColor(kind == 1 ? 0xFF70A965 : kind == 2 ? 0xFFC05050 : 0xFF808080);
        button.setOnClickListener(v -> {
            // Hidden before the listener runs, so a box the listener opens again from its callback
            // stays visible.
            hide();
            // The listener receives the button's id both as the box id and as the option, with
            // result true only for kind 1.
            if (listener != null)
                listener.onMessageBoxResult(id, kind == 1, id);
        });
        // Each button has a fixed scaled width of 160 and a scaled left margin of 10.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenHelper.getScaled(160), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScreenHelper.getScaled(10);
        buttons.addView(button, params);
    }
}
