package icg.android.controls.dragdrop;

import android.graphics.Point;

/** A slot of a DragDropViewer1: its place in the grid, where it is drawn now (it moves while dragged), its object and state. */
public class DragDropItem1 {
    public final Point position = new Point();
    public final Point currentPosition = new Point();
    public Object dataContext;
    public boolean isSelected, isDragged;

    public boolean hasDataContex() {
        return dataContext != null;
    }
}
