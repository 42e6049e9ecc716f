package icg.android.controls.dragdrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of equal slots, left to right and top to bottom, holding the objects of the source (the
 * rest of the visible slots are empty). A touched object is selected and follows the finger; let
 * go over another slot it trades places with what that slot holds. The subclass draws the slots.
 */
public class DragDropViewer1 extends View {
    protected int itemWidth, itemHeight, itemMargin;
    private final List<DragDropItem1> items = new ArrayList<>();
    private final Paint shadowPaint = new Paint();
    private List<Object> source = new ArrayList<>();
    private DragDropItem1 dragged;
    private int touchDx, touchDy;
    private OnDragDropListener listener;

    /** Told of an object touched and let go on its own slot, and of the order after a drop on another slot (empty slots left out). */
    public interface OnDragDropListener {
        void onItemTouched(Object dataContext);
        void onOrderChanged(List<Object> order);
    }

    public void setOnDragDropListener(OnDragDropListener listener) {
        this.listener = listener;
    }

    /** Marks the slot of that object as the selected one (none for null). */
    public void setSelectedItem(Object dataContext) {
        for (DragDropItem1 item : items)
            item.isSelected = dataContext != null && item.dataContext == dataContext;
        invalidate();
    }

    public DragDropViewer1(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowPaint.setColor(0x22000000);
    }

    public void setItemSize(int width, int height, int margin) {
        itemWidth = width;
        itemHeight = height;
        itemMargin = margin;
        layoutItems();
    }

    public void setItemsSource(List<?> source) {
        this.source = source == null ? new ArrayList<>() : new ArrayList<>(source);
        layoutItems();
    }

    /** The objects in slot order (empty slots as null), as the user has arranged them. */
    private List<Object> getItemsOrder() {
        List<Object> order = new ArrayList<>();
        for (DragDropItem1 item : items)
            order.add(item.dataContext);
        return order;
    }

    private void layoutItems() {
        items.clear();
        if (itemWidth <= 0 || itemHeight <= 0)
            return;
        int columns = Math.max(1, (getWidth() + itemMargin) / (itemWidth + itemMargin));
        int visible = columns * Math.max(0, (getHeight() + itemMargin) / (itemHeight + itemMargin));
        for (int i = 0; i < Math.max(source.size(), visible); i++) {
            DragDropItem1 item = new DragDropItem1();
            item.position.set((i % columns) * (itemWidth + itemMargin), (i / columns) * (itemHeight + itemMargin));
            item.currentPosition.set(item.position.x, item.position.y);
            item.dataContext = i < source.size() ? source.get(i) : null;
            items.add(item);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        List<Object> order = getItemsOrder();
        while (!order.isEmpty() && order.get(order.size() - 1) == null)
            order.remove(order.size() - 1);
        source = order;
        layoutItems();
    }

    /** Marks the home slot of a dragged object; the subclass draws the rest. */
    protected void drawItem(Canvas canvas, DragDropItem1 item) {
        if (item.isDragged)
            canvas.drawRect(item.position.x, item.position.y, item.position.x + itemWidth, item.position.y + itemHeight, shadowPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (DragDropItem1 item : items)
            if (item != dragged)
                drawItem(canvas, item);
        if (dragged != null)
            drawItem(canvas, dragged);
    }

    private DragDropItem1 slotAt(int x, int y) {
        for (DragDropItem1 item : items)
            if (x >= item.position.x && x < item.position.x + itemWidth && y >= item.position.y && y < item.position.y + itemHeight)
                return item;
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX(), y = (int) event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            DragDropItem1 item = slotAt(x, y);
            if (item != null && item.hasDataContex()) {
                for (DragDropItem1 other : items)
                    other.isSelected = other == item;
                dragged = item;
                dragged.isDragged = true;
                touchDx = x - item.position.x;
                touchDy = y - item.position.y;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (dragged != null)
                dragged.currentPosition.set(x - touchDx, y - touchDy);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragged != null) {
                DragDropItem1 target = event.getAction() == MotionEvent.ACTION_UP ? slotAt(x, y) : null;
                boolean moved = target != null && target != dragged;
                if (moved) {
                    Object data = target.dataContext;
                    target.dataContext = dragged.dataContext;
                    dragged.dataContext = data;
                    target.isSelected = true;
                    dragged.isSelected = false;
                }
                dragged.isDragged = false;
                dragged.currentPosition.set(dragged.position.x, dragged.position.y);
                Object touched = dragged.dataContext;
                dragged = null;
                if (listener != null && moved) {
                    List<Object> order = getItemsOrder();
                    order.removeIf(java.util.Objects::isNull);
                    listener.onOrderChanged(order);
                } else if (listener != null && target != null)
                    listener.onItemTouched(touched);
            }
            break;
        }
        invalidate();
        return true;
    }
}
