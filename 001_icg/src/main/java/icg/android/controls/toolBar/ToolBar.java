/*
 * Lays out equal-sized items one after another and turns taps on them into selections. Changing
 * the orientation, the size or the item list re-runs layoutItems, so these setters may be called
 * in any order. A touch down marks the item under it as pushed, and the release reports it only if
 * it lands on that same item.
 */
package icg.android.controls.toolBar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import icg.android.controls.OnItemSelectedListener;

/**
 * A bar of equal items laid out in a row (horizontal) or a column. An item is shown pushed while
 * it is pressed; a release on it tells the listener (item id and item).
 */
public class ToolBar extends View {
    protected final List<ToolBarItem> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean horizontal;
    private int itemWidth, itemHeight;
    private ToolBarItem pushed;
    private OnItemSelectedListener listener;

    public ToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
        layoutItems();
    }

    public void setItemsSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        layoutItems();
    }

    public ToolBarItem addItem(int id, String caption, Bitmap image) {
        ToolBarItem item = new ToolBarItem(id, null);
        item.caption = caption;
        item.image = image;
        items.add(item);
        layoutItems();
        return item;
    }

    private void layoutItems() {
        for (int i = 0; i < items.size(); i++)
            items.get(i).setBounds(horizontal ? i * itemWidth : 0, horizontal ? 0 : i * itemHeight, itemWidth, itemHeight);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (ToolBarItem item : items) {
            if (item.isPushed) {
                // A translucent green (alpha 0x40) shades the pushed item. It is drawn before the
                // image, so the image sits over the shade.
                paint.setColor(0x4070A965);
                canvas.drawRect(item.getBounds(), paint);
            }
            if (item.image != null)
                canvas.drawBitmap(item.image, item.position.x, item.position.y, null);
        }
    }

    private ToolBarItem itemAt(int x, int y) {
        for (ToolBarItem item : items)
            if (item.isInBounds(x, y))
                return item;
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ToolBarItem item = itemAt((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pushed = item;
            if (pushed != null)
                pushed.isPushed = true;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (pushed != null) {
                pushed.isPushed = false;
                // Both up and cancel clear the pushed look; only an up over the pushed item
                // reaches the listener.
                if (event.getAction() == MotionEvent.ACTION_UP && item == pushed && listener != null)
                    listener.onItemSelected(this, pushed.id, pushed);
            }
            pushed = null;
            break;
        }
        invalidate();
        return true;
    }
}
