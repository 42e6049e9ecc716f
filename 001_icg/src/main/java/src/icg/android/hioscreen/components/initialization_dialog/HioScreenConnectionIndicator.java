package src.icg.android.hioscreen.components.initialization_dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

/**
 * The connection state of this POS and of each kitchen screen it knows: one row per screen id,
 * with a dot green (online), orange (connecting) or red (offline); this POS's row comes first.
 */
public class HioScreenConnectionIndicator extends LinearLayout {
    public enum HioScreenStatus { ONLINE, OFFLINE, CONNECTING }

    private final Map<Integer, HioScreenStatus> screens = new TreeMap<>();
    private int currentPosId;
    private HioScreenStatus currentState = HioScreenStatus.CONNECTING;

    public HioScreenConnectionIndicator(Context context) {
        this(context, null);
    }

    public HioScreenConnectionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCurrentPosId(int posId) {
        currentPosId = posId;
        refresh();
    }

    public void changeCurrentState(HioScreenStatus state) {
        currentState = state;
        refresh();
    }

    public void updateHioScreensStatus(Map<Integer, HioScreenStatus> devices) {
        screens.clear();
        screens.putAll(devices);
        refresh();
    }

    private void refresh() {
        removeAllViews();
        addRow(currentPosId, currentState);
        for (Map.Entry<Integer, HioScreenStatus> screen : screens.entrySet())
            if (screen.getKey() != currentPosId)
                addRow(screen.getKey(), screen.getValue());
    }

    private void addRow(int id, HioScreenStatus status) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        View dot = new View(getContext());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(status == HioScreenStatus.ONLINE ? 0xFF70A965 : status == HioScreenStatus.CONNECTING ? 0xFFE0A030 : 0xFFC05050);
        dot.setBackground(circle);
        int size = Math.round(12 * getResources().getDisplayMetrics().density);
        LayoutParams dotParams = new LayoutParams(size, size);
        dotParams.rightMargin = size / 2;
        row.addView(dot, dotParams);
        TextView text = new TextView(getContext());
        text.setText(String.valueOf(id));
        text.setTextColor(id == currentPosId ? Color.BLACK : Color.DKGRAY);
        row.addView(text);
        addView(row);
    }
}
