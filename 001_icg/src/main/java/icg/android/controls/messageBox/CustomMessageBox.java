/*
 * Shows a dark panel with a caption and one text line per field, then hides it again after a delay
 * or at a touch. One main-thread handler holds the pending hide, and each new show cancels the
 * earlier one first, so only the latest delay counts.
 */
package icg.android.controls.messageBox;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.tpv.entities.label.field.MessageField;
import icg.tpv.entities.label.field.MessageFields;

/**
 * A message of several lines, each with its alignment (for instance tendered and change after a
 * sale), that closes itself after a while or on a touch.
 */
public class CustomMessageBox extends LinearLayout {

    private final TextView caption;
    private final LinearLayout lines;
    /**
     * The delayed hide always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One fixed Runnable instance, so removeCallbacks can find and drop the hide that was posted
     * earlier.
     */
    private final Runnable hide = this::hide;

    public CustomMessageBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xF0303030);
        setPadding(30, 20, 30, 20);
        caption = new TextView(context);
        caption.setTextSize(26);
        caption.setTextColor(Color.WHITE);
        addView(caption);
        lines = new LinearLayout(context);
        lines.setOrientation(VERTICAL);
        addView(lines);
        setOnClickListener(v -> hide());
        setVisibility(GONE);
    }

    public void showAndHide(String title, MessageFields fields, int millis) {
        caption.setText(title);
        lines.removeAllViews();
        // Lines from an earlier call were removed above, so the panel shows only these fields, one
        // TextView each.
        for (MessageField field : fields) {
            TextView line = new TextView(getContext());
            line.setText(field.text);
            line.setTextSize(22);
            line.setTextColor(Color.WHITE);
            // RIGHT maps to END, CENTER to CENTER_HORIZONTAL, and any other alignment to START.
            line.setGravity(field.alignment == icg.tpv.entities.font.TextAlignment.RIGHT ? Gravity.END : field.alignment == icg.tpv.entities.font.TextAlignment.CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.START);
            lines.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setVisibility(VISIBLE);
        bringToFront();
        // Restarts the timer: a second call within the delay keeps the panel up for the new full
        // delay. For example, a 3000 ms call followed by another 3000 ms call after 2000 ms hides
        // the panel at 5000 ms.
        handler.removeCallbacks(hide);
        handler.postDelayed(hide, millis);
    }

    public void hide() {
        // Drops a pending hide, so no stale hide stays queued after a touch or an early close.
        handler.removeCallbacks(hide);
        setVisibility(GONE);
    }
}
