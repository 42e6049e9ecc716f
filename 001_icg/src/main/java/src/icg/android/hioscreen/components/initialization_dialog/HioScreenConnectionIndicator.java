/*
 * Draws one text row per kitchen screen and rebuilds every row whenever the device map, this POS's
 * id or its own state changes. The map is copied into a LinkedHashMap, so rows follow the
 * iteration order of the map passed in. For the row whose id equals the current POS id, a current
 * state, once set, overrides the status from the map, and that row is bold.
 */
package src.icg.android.hioscreen.components.initialization_dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/** Lists the kitchen screens by id, each with a dot in the colour of its status; this POS's own screen shows its current state. */
public class HioScreenConnectionIndicator extends LinearLayout {

    public enum HioScreenStatus {
        /**
         * Each constant carries the ARGB colour its dot is drawn in.
         */
        ONLINE(0xff9abf58), CONNECTING(0xfff39c12), OFFLINE(0xffe74c3c);

        public final int color;

        HioScreenStatus(int color) {
            this.color = color;
        }
    }

    private final Map<Integer, HioScreenStatus> devices = new LinkedHashMap<>();
    /**
     * -1 until setCurrentPosId is called; currentState stays null until changeCurrentState.
     */
    private int currentPosId = -1;
    private HioScreenStatus currentState;

    public HioScreenConnectionIndicator(Context context) {
        this(context, null);
    }

    public HioScreenConnectionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 10 density-independent pixels turned into pixels, e.g. density 2.0 → 20 px on each side.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void updateHioScreensStatus(Map<Integer, HioScreenStatus> devices) {
        // Replaced, not merged: screens missing from the new map lose their rows.
        this.devices.clear();
        this.devices.putAll(devices);
        refresh();
    }

    public void setCurrentPosId(int posId) {
        this.currentPosId = posId;
        refresh();
    }

    public void changeCurrentState(HioScreenStatus state) {
        this.currentState = state;
        refresh();
    }

    private void refresh() {
        removeAllViews();
        for (Map.Entry<Integer, HioScreenStatus> device : devices.entrySet()) {
            // The Integer key unboxes against the int id. E.g. id 3 listed OFFLINE with current
            // state ONLINE shows ONLINE; with no current state it shows OFFLINE.
            HioScreenStatus status = device.getKey() == currentPosId && currentState != null ? currentState : device.getValue();
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextSize(18);
            row.setTextColor(Color.DKGRAY);
            row.setText("\u25CF  " + device.getKey());
            if (status != null) {
                android.text.SpannableString text = new android.text.SpannableString(row.getText());
                // The span covers character 0 only, so just the dot is coloured; a null status
                // leaves the dot in the row's grey text colour.
                text.setSpan(new android.text.style.ForegroundColorSpan(status.color), 0, 1, 0);
                row.setText(text);
            }
            if (device.getKey() == currentPosId)
                row.setTypeface(null, android.graphics.Typeface.BOLD);
            addView(row);
        }
    }
}
