/*
 * Shows a tree of options in a scrolling list and expands only the options on the current path.
 * Each refresh rebuilds the rows from the datasource. A touched row replaces the selected path,
 * and the loaded map, filled by addLoadedOption, tells whether an option's children were already
 * asked for. The listener gets the path with a count of 0 for a final choice, which also hides the
 * popup, or with the path length when it must supply children and then call addLoadedOption.
 */
package icg.android.treeViewPopup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A popup with a tree of options. Touching an option whose children are not loaded yet asks the
 * listener for them; touching one with children opens it; touching a leaf, or Accept, ends the
 * choice with the path to the touched option.
 */
public class TreeViewPopup extends LinearLayout {

    private final TextView caption;
    private final LinearLayout rows;
    private List<TreeOption> datasource = new ArrayList<>();
    /**
     * Keyed by level:id, so the same id at two levels stays apart; true when children were added,
     * false when the option turned out to be a leaf.
     */
    private final Map<String, Boolean> loaded = new HashMap<>();
    private List<TreeOption> selectedPath = new ArrayList<>();
    private OnTreeViewListener listener;

    public TreeViewPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFF3A3A3A);
        caption = new TextView(context);
        caption.setTextColor(Color.WHITE);
        addView(caption);
        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        scroll.addView(rows);
        addView(scroll, new LayoutParams(ScreenHelper.getScaled(400), ScreenHelper.getScaled(400)));
        LinearLayout buttons = new LinearLayout(context);
        Button accept = new Button(context);
        accept.setText(MsgCloud.getMessage("Accept"));
        accept.setOnClickListener(v -> {
            // With nothing touched yet, Accept does nothing.
            if (!selectedPath.isEmpty())
                sendSelection(0);
        });
        Button cancel = new Button(context);
        cancel.setText(MsgCloud.getMessage("Cancel"));
        cancel.setOnClickListener(v -> hide());
        buttons.addView(accept);
        buttons.addView(cancel);
        addView(buttons);
    }

    public void setOnTreeViewListener(OnTreeViewListener listener) {
        this.listener = listener;
    }

    public void setCaption(String text) {
        caption.setText(text);
    }

    public void centerInScreen() {
        if (getLayoutParams() instanceof android.widget.RelativeLayout.LayoutParams)
            ((android.widget.RelativeLayout.LayoutParams) getLayoutParams()).addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
    }

    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isLoaded() {
        return !datasource.isEmpty();
    }

    public List<TreeOption> getDatasource() {
        return datasource;
    }

    public void setDatasource(List<TreeOption> options) {
        datasource = options;
        refresh();
    }

    /** The option's children have come (none when hasChildren is false). */
    public void addLoadedOption(int id, int level, boolean hasChildren) {
        loaded.put(level + ":" + id, hasChildren);
        // A leaf reply for the option last touched ends the choice at once. A reply with children
        // redraws, so the new children show under the expanded option. A leaf reply for an option
        // no longer last on the path is only recorded.
        if (!hasChildren && !selectedPath.isEmpty() && selectedPath.get(selectedPath.size() - 1).getId() == id)
            sendSelection(0);
        else if (hasChildren)
            refresh();
    }

    public void clearSelectedOptions() {
        selectedPath = new ArrayList<>();
        refresh();
    }

    private void refresh() {
        rows.removeAllViews();
        addRows(datasource, new ArrayList<>());
    }

    private void addRows(List<TreeOption> options, List<TreeOption> parents) {
        for (TreeOption option : options) {
            // Each row keeps its own copy of the path, so touching it sets the path from the top
            // down to that option.
            List<TreeOption> path = new ArrayList<>(parents);
            path.add(option);
            TextView row = new TextView(getContext());
            row.setText(option.getText());
            // Options on the selected path are highlighted, and their children are listed right
            // after them, so only that path is open.
            row.setTextColor(selectedPath.contains(option) ? 0xFFE0A030 : Color.WHITE);
            // The indent grows by 25 per level: level 1 starts at 10 and level 3 at 60, before
            // scaling.
            row.setPadding(ScreenHelper.getScaled(10 + 25 * (option.getLevel() - 1)), ScreenHelper.getScaled(8), 0, ScreenHelper.getScaled(8));
            row.setOnClickListener(v -> touch(path));
            rows.addView(row);
            if (selectedPath.contains(option))
                addRows(option.getChildren(), path);
        }
    }

    private void touch(List<TreeOption> path) {
        selectedPath = path;
        TreeOption option = path.get(path.size() - 1);
        Boolean hasChildren = loaded.get(option.getLevel() + ":" + option.getId());
        // Never asked and with no children yet: ask the listener and keep the popup open. Known
        // and still childless: a final choice. Otherwise the option has children, and the list is
        // rebuilt with it expanded.
        if (hasChildren == null && option.getChildren().isEmpty())
            sendSelection(path.size());
        else if (option.getChildren().isEmpty())
            sendSelection(0);
        else
            refresh();
    }

    private void sendSelection(int count) {
        // The listener gets its own copy, so changes it makes do not reach selectedPath.
        List<TreeOption> path = new ArrayList<>(selectedPath);
        if (count == 0)
            hide();
        if (listener != null)
            listener.onOptionSelected(this, count, path);
    }
}
