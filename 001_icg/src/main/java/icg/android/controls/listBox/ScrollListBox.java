/*
 * Lays out all items on one inner view whose height is the item height times the item count, and
 * scrolls that view. Each item is drawn by the template, translated down to its row. Selected and
 * disabled states are kept as sets of the item objects themselves, so they follow the objects
 * rather than their positions. The inner view turns a touch's y into a row, and select skips
 * disabled rows, updates the selection and gives the listener the position and the item.
 */
package icg.android.controls.listBox;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import icg.android.controls.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A scrolling list of items drawn one under the other by an item template. Touching an enabled
 * item selects it (on touch down, or on release when the touch did not scroll) and tells the
 * listener; with isMultiSelection a touch toggles the item instead.
 */
public class ScrollListBox extends ScrollView {
    public boolean isMultiSelection;
    private final List<Object> items = new ArrayList<>();
    /**
     * Sets of items compared by equals and hashCode, so equal items share their state; clear()
     * empties them together with the list.
     */
    private final Set<Object> selected = new HashSet<>(), disabled = new HashSet<>();
    private final ItemsView itemsView;
    private ListBoxItemTemplate template;
    private OnItemSelectedListener listener;
    /**
     * When true, an item is selected on touch down; when false, only on release over the row where
     * the touch began.
     */
    private boolean clickOnTouchDown = true;
    /**
     * Row under the current touch, or -1 when there is none; passed to the template as its touched
     * flag.
     */
    private int touched = -1;

    public ScrollListBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsView = new ItemsView(context);
        addView(itemsView);
    }

    public void setItemTemplate(ListBoxItemTemplate template) {
        this.template = template;
        itemsView.requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setClickOnTouchDown(boolean value) {
        clickOnTouchDown = value;
    }

    public void setSize(int width, int height) {
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        // A view not yet placed in a layout has no params, so new ones are made; width and height
        // are then set in either case.
        if (params == null)
            params = new FrameLayout.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    public void addItem(Object item) {
        items.add(item);
        itemsView.requestLayout();
        itemsView.invalidate();
    }

    public void clear() {
        items.clear();
        selected.clear();
        disabled.clear();
        itemsView.requestLayout();
        itemsView.invalidate();
    }

    public int getSize() {
        return items.size();
    }

    public void clearSelection() {
        selected.clear();
        itemsView.invalidate();
    }

    /** Selects the item as a touch would, without telling the listener (null: none); with isMultiSelection the others stay selected. */
    public void selectItem(Object item) {
        if (!isMultiSelection)
            selected.clear();
        if (item != null)
            selected.add(item);
        itemsView.invalidate();
    }

    public void deselectItem(Object item) {
        selected.remove(item);
        itemsView.invalidate();
    }

    /** The position of the item in the list, -1 when it is not there. */
    public int indexOf(Object item) {
        return items.indexOf(item);
    }

    public void setItemEnabled(Object item, boolean enabled) {
        if (enabled)
            disabled.remove(item);
        else
            disabled.add(item);
        itemsView.invalidate();
    }

    private void select(int position) {
        Object item = items.get(position);
        if (disabled.contains(item))
            return;
        // With multi-selection, touching a selected item deselects it, and the listener is still
        // told of that item.
        if (isMultiSelection && selected.contains(item))
            selected.remove(item);
        else {
            if (!isMultiSelection)
                selected.clear();
            selected.add(item);
        }
        itemsView.invalidate();
        if (listener != null)
            listener.onItemSelected(this, position, item);
    }

    private class ItemsView extends View {
        ItemsView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            int width = template == null ? 0 : template.getWidth();
            // Height is the row count times the item height, e.g. 10 items of 60 px make 600 px
            // for the scroll view to scroll; the height spec is not consulted.
            int height = template == null ? 0 : template.getHeight() * items.size();
            setMeasuredDimension(resolveSize(width, widthSpec), height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (template == null)
                return;
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                canvas.save();
                canvas.translate(0, i * template.getHeight());
                template.draw(canvas, selected.contains(item), !disabled.contains(item), i == touched, item);
                canvas.restore();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The row comes from the touch's y, e.g. y 130 with 60 px rows is row 2; below the
            // last item, or with no template, the row is -1.
            int position = template == null ? -1 : (int) (event.getY() / template.getHeight());
            if (position >= items.size())
                position = -1;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touched = position;
                    if (clickOnTouchDown && position >= 0)
                        select(position);
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                    // A release selects only over the row that was touched down on. A drag to
                    // another row, or a cancel sent when the scroll view takes over the gesture,
                    // selects nothing.
                    if (!clickOnTouchDown && position >= 0 && position == touched)
                        select(position);
                    touched = -1;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    touched = -1;
                    invalidate();
                    return true;
            }
            // Every event is consumed, so this view keeps receiving the rest of the gesture after
            // ACTION_DOWN.
            return true;
        }
    }
}
