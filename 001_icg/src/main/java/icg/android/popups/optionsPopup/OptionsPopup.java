/*
 * Builds a hidden white box in code, with a title, a scrolling column of tappable caption rows and
 * a Cancel button, and shows it over its siblings with show(). Callers fill it with addOption or
 * addOptionAtTop after clearOptions, and each row keeps its id, caption and data in its own click
 * handler. A tap hides the popup and then passes those values to the listener's four-argument
 * onOptionSelected, whose default forwards to the three-argument form that the subclasses here
 * override. Cancel also hides the popup, but it notifies the listener only after
 * setFireCancelButtonPressedEvent(true).
 */
package icg.android.popups.optionsPopup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/** A popup list of options; a chosen option (its id, caption and data) goes to the listener. */
public class OptionsPopup extends RelativeLayout {
    public enum Mode { SINGLE_OPTION, NON_SELECTABLE_OPTION }

    private static final int CANCEL_ID = -5;
    private final LinearLayout box, options;
    private final TextView title;
    private OnOptionsPopupListener listener;
    /**
     * False by default, so Cancel only hides the popup until a caller or subclass turns this on.
     */
    private boolean fireCancelEvent;
    private Mode mode = Mode.SINGLE_OPTION;

    public OptionsPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        title.setTextSize(20);
        options = new LinearLayout(context);
        options.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(options);
        Button cancel = new Button(context);
        cancel.setText(MsgCloud.getMessage("Cancel"));
        cancel.setOnClickListener(v -> {
            hide();
            if (fireCancelEvent && listener != null)
                listener.onOptionSelected(this, CANCEL_ID, "", null);
        });
        box.addView(title);
        // A height of 0 with weight 1 gives the scroll view the space left by the title and
        // Cancel, so Cancel stays visible however many options there are.
        box.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        box.addView(cancel);
        // The box is 400 by 500 scaled pixels and sits at the top left until centerInScreen adds a
        // rule.
        addView(box, new LayoutParams(ScreenHelper.getScaled(400), ScreenHelper.getScaled(500)));
    }

    public void setOnOptionsPopupListener(OnOptionsPopupListener listener) {
        this.listener = listener;
    }

    public void setFireCancelButtonPressedEvent(boolean fire) {
        fireCancelEvent = fire;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void clearOptions() {
        options.removeAllViews();
    }

    public void addOption(int id, String caption, Object data) {
        options.addView(option(id, caption, data));
    }

    /**
     * Index 0 puts the new row above those already added.
     */
    public void addOptionAtTop(int id, String caption, Object data) {
        options.addView(option(id, caption, data), 0);
    }

    private TextView option(final int id, final String caption, final Object data) {
        TextView view = new TextView(getContext());
        view.setText(caption);
        view.setTextSize(18);
        int pad = ScreenHelper.getScaled(12);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(v -> {
            // In this mode a tap does nothing: the popup stays open and the listener is not
            // called.
            if (mode == Mode.NON_SELECTABLE_OPTION)
                return;
            // Hiding comes before the callback, so a listener that shows this popup again, or
            // another one, is not undone afterwards.
            hide();
            if (listener != null)
                listener.onOptionSelected(this, id, caption, data);
        });
        return view;
    }

    public void centerInScreen() {
        // The cast holds because the box was added with RelativeLayout params; setting them again
        // makes the layout apply the new rule.
        LayoutParams params = (LayoutParams) box.getLayoutParams();
        params.addRule(CENTER_IN_PARENT);
        box.setLayoutParams(params);
    }

    public void show() {
        setVisibility(VISIBLE);
        // bringToFront raises the popup above its sibling views in the parent.
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }
}
