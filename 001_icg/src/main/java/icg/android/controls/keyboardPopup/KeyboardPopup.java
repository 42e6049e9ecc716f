/*
 * Collects a typed number or password in an overlay that starts hidden. show() makes it visible,
 * brings it to the front and focuses it, so hardware keys reach onKeyDown. Those keys are mapped
 * to the on-screen keypad's key strings, so every edit goes through handleSoftKey, which changes
 * the typed buffer and then redraws the display. Finishing, by OK or by CLEAR on an empty buffer,
 * empties the buffer, hides the popup when auto-hide is on and reports the popup type, a result
 * type and the text to the listener.
 */
package icg.android.controls.keyboardPopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * A popup showing its title and a value typed on the screen's numeric keypad (its keys come in
 * through handleSoftKey) or on a keyboard (digits, the decimal separator, Delete, Enter for OK).
 * The default value is shown until the first key replaces it; OK gives the value to the listener,
 * CLEAR on an empty value cancels.
 */
public class KeyboardPopup extends RelativeLayout {
    private final TextView title, display;
    /**
     * What has been typed since show(); while it is empty, the default value is displayed and
     * used.
     */
    private final StringBuilder typed = new StringBuilder();
    private String defaultValue = "";
    private KeyboardPopupType type = KeyboardPopupType.AMOUNT;
    private boolean autoHideOnResult = true;
    private OnKeyboardPopupEventListener listener;

    public KeyboardPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setFocusableInTouchMode(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(0xFF333333);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        display = new TextView(context);
        display.setTextColor(Color.WHITE);
        display.setTextSize(30);
        box.addView(title);
        box.addView(display);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnKeyboardPopupEventListener(OnKeyboardPopupEventListener listener) {
        this.listener = listener;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setAutoHideOnResult(boolean autoHide) {
        autoHideOnResult = autoHide;
    }

    public void setDefaultPopupType(KeyboardPopupType type) {
        this.type = type;
    }

    public void setLayout(Rect bounds) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
        params.leftMargin = bounds.left;
        params.topMargin = bounds.top;
        setLayoutParams(params);
    }

    public void setDefaultValue(double value) {
        setDefaultValue(BigDecimal.valueOf(value));
    }

    public void setDefaultValue(int value) {
        setDefaultValue(BigDecimal.valueOf(value));
    }

    public void setDefaultValue(BigDecimal value) {
        // Kept as plain text without trailing zeros, e.g. 12.50 becomes "12.5" and 100 stays "100"
        // rather than "1E+2"; null clears it.
        defaultValue = value == null ? "" : value.stripTrailingZeros().toPlainString();
        refresh();
    }

    public void show(KeyboardPopupType type) {
        this.type = type;
        // Each showing starts from an empty buffer, so the default value appears first and is
        // replaced by the first key typed.
        typed.setLength(0);
        refresh();
        setVisibility(VISIBLE);
        bringToFront();
        requestFocus();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void handleSoftKey(String key) {
        switch (key) {
            case "OK":
                // With nothing typed, OK returns the default value, e.g. default 12.5 gives
                // "12.5"; the result type follows the current popup type.
                String value = typed.length() > 0 ? typed.toString() : defaultValue;
                finish(resultType(), value);
                return;
            case "CLEAR":
                // The first CLEAR wipes the typing, and a second CLEAR on the now empty buffer
                // cancels with an empty value.
                if (typed.length() == 0)
                    finish(KeyboardPopupResultType.CANCELED, "");
                else
                    typed.setLength(0);
                break;
            case "DEL":
                if (typed.length() > 0)
                    typed.setLength(typed.length() - 1);
                break;
            case ",":
            case ".":
                // Both separators are stored as '.', at most once and never in a PASSWORD popup; a
                // leading separator becomes "0.", so the keys ',' then '5' give "0.5".
                if (type != KeyboardPopupType.PASSWORD && typed.indexOf(".") < 0)
                    typed.append(typed.length() == 0 ? "0." : ".");
                break;
            default:
                // Only single digits are appended; any other key string is ignored, though the
                // display is still redrawn.
                if (key.length() == 1 && Character.isDigit(key.charAt(0)))
                    typed.append(key);
        }
        refresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getUnicodeChar gives 0 for keys without a character, which is neither a digit nor a
        // separator, so those keys fall through to the superclass.
        char key = (char) event.getUnicodeChar();
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
            handleSoftKey("OK");
        else if (keyCode == KeyEvent.KEYCODE_DEL)
            handleSoftKey("DEL");
        else if (Character.isDigit(key) || key == ',' || key == '.')
            handleSoftKey(String.valueOf(key));
        else
            return super.onKeyDown(keyCode, event);
        return true;
    }

    /**
     * Each popup type maps to the result type of the same name; AMOUNT, AMOUNT_WITH_DELETECOIN and
     * any other type yield AMOUNT.
     */
    private KeyboardPopupResultType resultType() {
        switch (type) {
            case UNITS: return KeyboardPopupResultType.UNITS;
            case COVER_COUNT: return KeyboardPopupResultType.COVER_COUNT;
            case LABELS: return KeyboardPopupResultType.LABELS;
            case PASSWORD: return KeyboardPopupResultType.PASSWORD;
            default: return KeyboardPopupResultType.AMOUNT;
        }
    }

    private void finish(KeyboardPopupResultType resultType, String value) {
        if (autoHideOnResult)
            hide();
        // The buffer is emptied before the listener runs, so the next key starts a new value;
        // after OK the display is not redrawn and keeps the old text until then.
        typed.setLength(0);
        // The second result is always empty and the flag always false.
        if (listener != null)
            listener.onKeyboardPopupResult(type, resultType, new KeyboardPopupResult(value), new KeyboardPopupResult(""), false);
    }

    private void refresh() {
        String text = typed.length() > 0 ? typed.toString() : defaultValue;
        // A password shows one '*' per character, e.g. "1234" as "****".
        display.setText(type == KeyboardPopupType.PASSWORD ? "*".repeat(text.length()) : text);
    }
}
