/*
 * Stacks a header row of equally wide tab buttons over a frame that holds every tab's view. Each
 * tab's button, caption and view are kept under its id in insertion-ordered maps. setTabSelected
 * colours the buttons and shows only the chosen view. A click on a button selects its tab and then
 * tells the listener.
 */
package icg.android.controls.tabLayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/** Tabs: a row of captions ("CAPTION (count)") over the selected tab's view. */
public class TabLayout extends LinearLayout {

    public interface OnTabLayoutListener {
        void onTabChanged(int tabId);
    }

    private final LinearLayout header;
    private final FrameLayout content;
    private final Map<Integer, Button> buttons = new LinkedHashMap<>();
    private final Map<Integer, View> views = new LinkedHashMap<>();
    private final Map<Integer, String> captions = new LinkedHashMap<>();
    /**
     * Stays -1 until a tab is selected; until then every tab's view stays hidden.
     */
    private int selectedTabId = -1;
    private OnTabLayoutListener listener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content = new FrameLayout(context);
        // Height 0 with weight 1 lets the content take all the height the header leaves.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setOnTabLayoutListener(OnTabLayoutListener listener) {
        this.listener = listener;
    }

    public void addNewTab(int tabId, String caption, int count, View view) {
        Button button = new Button(getContext());
        button.setOnClickListener(v -> {
            setTabSelected(tabId);
            if (listener != null)
                listener.onTabChanged(tabId);
        });
        header.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.put(tabId, button);
        captions.put(tabId, caption);
        views.put(tabId, view);
        view.setVisibility(GONE);
        content.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Sets the first caption text: caption Orders with count 3 shows "Orders (3)".
        editNumInstance(tabId, count);
    }

    public void editNumInstance(int tabId, int count) {
        Button button = buttons.get(tabId);
        // An unknown tab id changes nothing. The stored caption is reused, so callers only pass
        // the new count.
        if (button != null)
            button.setText(captions.get(tabId) + " (" + count + ")");
    }

    public void setTabSelected(int tabId) {
        selectedTabId = tabId;
        for (int id : buttons.keySet()) {
            buttons.get(id).setTextColor(id == tabId ? Color.WHITE : Color.LTGRAY);
            buttons.get(id).setBackgroundColor(id == tabId ? 0xFF4F81BD : 0xFF555555);
            // An id that was never added leaves every view hidden, yet it is still stored as the
            // selection.
            views.get(id).setVisibility(id == tabId ? VISIBLE : GONE);
        }
    }

    public int getSelectedTabId() {
        return selectedTabId;
    }
}
