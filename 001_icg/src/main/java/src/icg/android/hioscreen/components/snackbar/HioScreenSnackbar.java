package src.icg.android.hioscreen.components.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.hioScreen.classes.HioScreenAction;
import icg.cloud.messages.MsgCloud;

/**
 * A bar that shows the action just done on the kitchen screen for a few seconds, with an Undo
 * button that hands the action to the listener and closes the bar.
 */
public class HioScreenSnackbar extends LinearLayout {

    private static final long SHOW_MILLIS = 5000;

    private final TextView text;
    private final Button undoButton;
    private OnHioScreenActionListener listener = new OnHioScreenActionListener() {};
    private HioScreenAction action;
    private final Runnable hide = () -> setVisibility(GONE);

    public HioScreenSnackbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(20, 0, 10, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xEE333333);
        background.setCornerRadius(8);
        setBackground(background);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setSingleLine();
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        undoButton = new Button(context);
        undoButton.setText(MsgCloud.getMessage("Undo"));
        undoButton.setOnClickListener(v -> {
            removeCallbacks(hide);
            setVisibility(GONE);
            if (action != null)
                listener.onUndoAction(action);
        });
        addView(undoButton);
        setVisibility(GONE);
    }

    public void setListener(OnHioScreenActionListener listener) {
        this.listener = listener == null ? new OnHioScreenActionListener() {} : listener;
    }

    /** Shows the action (none: nothing is shown) and hides the bar again after a few seconds. */
    public void show(HioScreenAction action) {
        this.action = action;
        removeCallbacks(hide);
        if (action == null) {
            setVisibility(GONE);
            return;
        }
        text.setText(action.getOrderDescription());
        setVisibility(VISIBLE);
        postDelayed(hide, SHOW_MILLIS);
    }
}
