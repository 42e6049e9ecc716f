/*
 * Builds a three-column grid of key buttons, each passing its own caption to the single listener
 * when clicked. Key sizes come from ScreenHelper's scale, so every key is a square of 90 layout
 * units scaled, while the owner sets visibility and margins.
 */
package icg.android.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

/**
 * The on-screen numeric keypad: each key sends its text to the listener ("0"-"9", "," for the
 * decimal separator, "DEL" to rub out, "CLEAR", "OK").
 */
public class NumericKeyboard extends RelativeLayout {
    /**
     * Laid out row by row in three columns: 7 8 9, 4 5 6, 1 2 3, comma 0 DEL, then CLEAR and OK
     * alone on a fifth row, 14 keys in all.
     */
    private static final String[] KEYS = {"7", "8", "9", "4", "5", "6", "1", "2", "3", ",", "0", "DEL", "CLEAR", "OK"};
    private static final int KEY_SIZE = 90, COLUMNS = 3;
    /** The keyboard's width on this screen (its keys scaled). */
    public static final int DEFAULT_WIDTH = ScreenHelper.getScaled(KEY_SIZE * COLUMNS);
    private final GridLayout grid;
    private OnSoftKeyClickedListener listener;

    public NumericKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        for (final String key : KEYS) {
            Button button = new Button(context);
            button.setText(key);
            button.setTextColor(Color.WHITE);
            // Only OK gets the green background; every other key is dark grey.
            button.setBackgroundColor(key.equals("OK") ? 0xFF70A965 : 0xFF4F4F4F);
            // The listener is read at click time, so it may be set after construction; with none
            // set a click does nothing.
            button.setOnClickListener(v -> {
                if (listener != null)
                    listener.onSoftKeyClicked(key);
            });
            grid.addView(button);
        }
        addView(grid);
        setDefaultLayout();
    }

    public void setOnSoftKeyClickedListener(OnSoftKeyClickedListener listener) {
        this.listener = listener;
    }

    /** Keys of the layouts' size, scaled to the screen. */
    public void setDefaultLayout() {
        // Truncated to whole pixels: at scale 1.5 each key is 135 px square and three columns make
        // 405 px.
        int size = ScreenHelper.getScaled(KEY_SIZE);
        for (int i = 0; i < grid.getChildCount(); i++) {
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            grid.getChildAt(i).setLayoutParams(params);
        }
    }

    public int getKeyboardWidth() {
        // Reads the scale on every call, so it follows whatever ScreenHelper.Initialize measured.
        return ScreenHelper.getScaled(KEY_SIZE * COLUMNS);
    }

    public void setMargins(int left, int top) {
        // Keeps the existing margin params and their other fields when there are some; otherwise
        // starts from wrap-content params of a RelativeLayout.
        MarginLayoutParams params = getLayoutParams() instanceof MarginLayoutParams ? (MarginLayoutParams) getLayoutParams()
                : new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = left;
        params.topMargin = top;
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
