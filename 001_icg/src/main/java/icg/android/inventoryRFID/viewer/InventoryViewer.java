/*
 * Shows a scrollable vertical list of InventoryLineView rows, one per product size, inside a
 * framed RelativeLayout. lineViews keeps the rows in display order and selectedLineViews keeps
 * them in the order they were selected. Rows report taps through sendLineSelectionChanged, and
 * each change is forwarded to the InventoryViewerListener together with the selected InventoryLine
 * list. addLine refreshes an existing row with the same productSizeId instead of adding a
 * duplicate, so it can be called again as reads arrive.
 */
package icg.android.inventoryRFID.viewer;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;
import icg.android.erp.utils.Utils;
import icg.android.start.R;
import icg.tpv.entities.inventory.InventoryLine;

import java.util.ArrayList;
import java.util.List;

public class InventoryViewer extends RelativeLayout{  
    private InventoryViewerListener listener;

    private final ScrollView scrollView;
    private final LinearLayout layout;

    /**
     * Each row gets this fixed height, which overrides the WRAP_CONTENT given in addLine.
     */
    private final int LINE_HEIGHT = ScreenHelper.getScaled(120);
    /**
     * Rows get ids 1, 2, 3 and so on. clear does not reset the counter, so ids keep rising across
     * calls to setLines.
     */
    private int idLayoutCounter = 0;
    private final List<InventoryLineView> lineViews = new ArrayList<>();
    private final List<InventoryLineView> selectedLineViews = new ArrayList<>();

    public InventoryViewer(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundDrawable((NinePatchDrawable) getContext().getResources().getDrawable(R.drawable.whiteframe));

        scrollView = new ScrollView(context);
        scrollView.setId(Utils.generateViewId());
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves a 5-pixel scaled gap above and below the scrolled content inside the frame.
        layoutParams.setMargins(0, ScreenHelper.getScaled(5), 0, ScreenHelper.getScaled(5));
        addView(scrollView, layoutParams);

        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setId(Utils.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.addView(layout, layoutParams);
    }

    public void setListener(InventoryViewerListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

	/**
	 * Sets only the left and top margins, on the params object the view already holds.
	 */
	public void setMargins(int x, int y) {
		LayoutParams p = (LayoutParams) getLayoutParams();
		p.setMargins(x, y, 0, 0);
	}

	public void setSize(int width, int height) {
		LayoutParams p = (LayoutParams) getLayoutParams();
		p.width = width;
        p.height = height;
	}

    /**
     * Drops every row and both lists without notifying the listener.
     */
    public void clear() {
        layout.removeAllViews();
        lineViews.clear();
        selectedLineViews.clear();
    }

    /**
     * Returns the live internal list, so the caller sees later additions and removals.
     */
    public List<InventoryLineView> getLineViews() {
        return lineViews;
    }

    /**
     * Rebuilds from scratch; lines that share a productSizeId collapse into one row that holds the
     * first of them.
     */
    public void setLines(List<InventoryLine> lines) {
        this.clear();
        for (InventoryLine line : lines)
            addLine(line, false);
        scrollBottom();
    }

    public void addLine(InventoryLine line, boolean scrollDown) {
        // When a row already exists it keeps its original dataContext and is only redrawn, so
        // changes show only if they were made on the instance that row holds.
        InventoryLineView existingLine = getLineViewByDataContext(line);
        if (existingLine != null) {
            existingLine.invalidate();
            if (scrollDown)
                scrollToLine(existingLine);
        } else {
            InventoryLineView inventoryLineView = new InventoryLineView(getContext());
            inventoryLineView.dataContext = line;
            idLayoutCounter++;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = LINE_HEIGHT;
            inventoryLineView.setLayoutParams(layoutParams);
            inventoryLineView.setId(idLayoutCounter);
            inventoryLineView.setParent(this);
            layout.addView(inventoryLineView);
            lineViews.add(inventoryLineView);
            if (scrollDown)
                scrollBottom();
        }
        // Asks for a new layout so the LinearLayout and the scroll range take in the new row.
        layout.requestLayout();
    }

    public void removeLine(InventoryLine line) {
        InventoryLineView lineView = getLineViewByDataContext(line);
        if (lineView != null) {
            layout.removeView(lineView);
            lineViews.remove(lineView);
            selectedLineViews.remove(lineView);
        }
    }

    private InventoryLineView getLineViewByDataContext(InventoryLine line) {
        for (InventoryLineView lineView : lineViews) {
            // Matches on productSizeId with ==, so both line and every row's dataContext must be
            // non-null; it is a linear scan over all rows.
            if (line.productSizeId == lineView.dataContext.productSizeId)
                return lineView;
        }
        return null;
    }

    /**
     * Notifies the listener with an empty list once every selected row has been cleared and
     * redrawn.
     */
    public void clearSelection() {
        for (InventoryLineView lineView : selectedLineViews) {
            lineView.isSelected = false;
            lineView.invalidate();
        }
        selectedLineViews.clear();
        if (listener != null)
            listener.onLineSelectionChanged(this, getSelectedLines());
    }

    public List<InventoryLine> getSelectedLines() {
        List<InventoryLine> list = new ArrayList<>();
        for (InventoryLineView lineView : selectedLineViews)
            list.add(lineView.dataContext);
        return list;
    }

    public void scrollBottom() {
        // Posted to the view's queue so the scroll runs after the pending layout includes any
        // newly added rows.
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
    }

    public void scrollToLine(InventoryLineView lineView) {
        if (lineView != null) {
            int scrollBounds = scrollView.getScrollY();
            int bottomScroll = scrollView.getScrollY() + scrollView.getHeight();
            Rect rect = new Rect();
            lineView.getHitRect(rect);
            // Scrolls only when the row's top is at or above the visible top, or its bottom is at
            // or below the visible bottom. It then places the row at the bottom edge: with a
            // viewport of 600, scrollY 0 and a row from 720 to 840, scrollTo is 720 - 600 + 120 =
            // 240.
            if (rect.top <= scrollBounds || rect.bottom >= bottomScroll) {
                int scrollTo = rect.top - scrollView.getHeight() + lineView.getHeight();
                scrollView.scrollTo(0, scrollTo);
            }
        }
    }

    /**
     * Returns the first selected row in display order, which can differ from the first entry of
     * getSelectedLines, since that follows selection order.
     */
    public InventoryLine getFirstSelectedLine() {
        for (InventoryLineView lineView : lineViews) {
            if (lineView.isSelected)
                return lineView.dataContext;
        }
        return null;
    }

    public InventoryLineView getSelectedLineView() {
        for (InventoryLineView lineView : lineViews) {
            if (lineView.isSelected)
                return lineView;
        }
        return null;
    }

    public void sendLineSelectionChanged(boolean selected, InventoryLineView inventoryLineView) {
        // Adds the row when it is selected and not yet listed; in every other case it removes the
        // row.
        if (selected && !selectedLineViews.contains(inventoryLineView))
            selectedLineViews.add(inventoryLineView);
        else
            selectedLineViews.remove(inventoryLineView);

        if (listener != null)
            listener.onLineSelectionChanged(this, getSelectedLines());
    }
}
