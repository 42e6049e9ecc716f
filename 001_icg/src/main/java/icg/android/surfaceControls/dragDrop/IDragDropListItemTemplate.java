package icg.android.surfaceControls.dragDrop;

import android.graphics.Canvas;
import android.graphics.Rect;

/** Draws the rows of a drag and drop list; an item width of 0 means the columns' width. */
public interface IDragDropListItemTemplate {
    int getItemHeight();

    int getItemWidth();

    int identifyItemType(DragDropListItem item);

    void draw(Canvas canvas, int x, int y, Rect sourceBounds, DragDropListItem item);
}
