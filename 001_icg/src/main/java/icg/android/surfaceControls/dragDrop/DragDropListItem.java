package icg.android.surfaceControls.dragDrop;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.List;

import icg.android.surfaceControls.listBox.ListBoxColumn;

/**
 * A row of a drag and drop list: the object it shows (none: an empty place to drop on), its
 * columns, where it is drawn now, and its touch, selection and drag state.
 */
public class DragDropListItem {
    private final Object dataContext;
    private final List<ListBoxColumn> columns;
    private final Rect currentBounds = new Rect();
    public boolean isVisible = true, isTargeted, dragging, selected, touched;
    public int columnTouched = -1;
    public Bitmap imageCache;

    public DragDropListItem(Object dataContext, List<ListBoxColumn> columns) {
        this.dataContext = dataContext;
        this.columns = columns;
    }

    public Object getDataContext() { return dataContext; }
    public List<ListBoxColumn> getColumns() { return columns; }
    public Rect getCurrentBounds() { return currentBounds; }
    public boolean isEmptyTarget() { return dataContext == null; }
    public boolean isDragging() { return dragging; }
    public boolean isSelected() { return selected; }
    public boolean isTouched() { return touched; }
}
