/*
 * A vertical scroll view around a LinearLayout in which each added part gets the full width and
 * its given height. addViewerPart records the part and sets itself as the part's viewer. That link
 * is how parts report cell, button, check box and row selection events to the protected hooks
 * here, which do nothing unless a subclass overrides them. Row queries walk the recorded list in
 * adding order.
 */
package icg.android.controls.customViewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling column of viewer parts, each with its own height. What happens in a part (a cell
 * selected, a button pressed, the row's selection changed) comes to the subclass's hooks.
 */
public class CustomViewer extends ScrollView {
    /**
     * Kept in the same order as the layout's children; clear empties both so they stay in step.
     */
    protected final List<CustomViewerPart> views = new ArrayList<>();
    private final LinearLayout layout;

    public CustomViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addViewerPart(CustomViewerPart part, int height) {
        // Parts with no viewer drop their events, so this link is what makes the hooks fire.
        part.viewer = this;
        layout.addView(part, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        views.add(part);
    }

    public void clear() {
        layout.removeAllViews();
        views.clear();
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // With no params yet, plain ViewGroup params are created. Otherwise the existing object is
        // changed and set again so the new size is applied.
        if (params == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    public CustomViewerPart getSelectedRow() {
        // Returns the first selected part in adding order, or null when none is selected.
        for (CustomViewerPart part : views)
            if (part.isRowSelected())
                return part;
        return null;
    }

    public void changeAllRowsSelection(boolean selected) {
        // Each part also updates its selector's check and redraws; onRowSelectionChanged is not
        // called.
        for (CustomViewerPart part : views)
            part.setRowSelected(selected);
    }

    protected void onEditionSelected(CustomViewerPart sender, int editionId, boolean isDoubleClick) { }

    protected void onRowSelectionChanged(CustomViewerPart sender, boolean isSelected) { }

    protected void onButtonClick(CustomViewerPart sender, int buttonId, CustomViewerButton button) { }

    protected void onCheckBoxChanged(CustomViewerPart sender, int id, boolean isChecked) { }
}
