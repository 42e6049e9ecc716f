package icg.android.surfaceControls.matrixListBox;

import android.graphics.Canvas;

import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.listBox.OnListBoxEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene list box laid out as a matrix: its items fill rows of cells of the template's size, left
 * to right and top to bottom, each drawn by the template; a touch released on the cell it began on
 * tells the listener the item and its index.
 */
public class SceneMatrixListBox extends SceneControl {

    /** Draws one cell; the cell's size is the item size it gives. */
    public interface ItemTemplate {
        int getItemWidth();

        int getItemHeight();

        void draw(Canvas canvas, int left, int top, Object item, boolean isTouched, boolean isEnabled);
    }

    private final SceneTemplate drawHelper = new SceneTemplate();
    private ItemTemplate itemTemplate;
    private List<?> dataSource = new ArrayList<>();
    private OnListBoxEventListener listener;
    private int backgroundColor = 0x00000000;
    private boolean drawEmptyCells = true;
    private boolean enabled = true;
    private int touchedIndex = -1;

    public void setItemTemplate(ItemTemplate itemTemplate) {
        this.itemTemplate = itemTemplate;
        invalidate();
    }

    public ItemTemplate getItemTemplate() {
        return itemTemplate;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /** Whether the cells left over in the last row (and the rows below) are outlined. */
    public void drawEmptyCells(boolean value) {
        drawEmptyCells = value;
    }

    public void setOnListBoxEventListener(OnListBoxEventListener listener) {
        this.listener = listener;
    }

    public void setDataSource(List<?> dataSource) {
        this.dataSource = dataSource;
        invalidate();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        invalidate();
    }

    public boolean isEnabled() {
        return enabled;
    }

    private int columnCount() {
        return Math.max(1, getWidth() / Math.max(1, itemTemplate.getItemWidth()));
    }

    /** The index of the cell at the point, or -1. */
    private int indexAt(int x, int y) {
        if (itemTemplate == null || !getBounds().contains(x, y))
            return -1;
        int column = (x - getLeft()) / itemTemplate.getItemWidth();
        int row = (y - getTop()) / itemTemplate.getItemHeight();
        if (column >= columnCount())
            return -1;
        int index = row * columnCount() + column;
        return index < dataSource.size() ? index : -1;
    }

    @Override
    protected void draw(Canvas canvas) {
        if (backgroundColor != 0)
            drawHelper.drawRectangle(canvas, getLeft(), getTop(), getRight(), getBottom(), backgroundColor, backgroundColor);
        if (itemTemplate == null)
            return;
        int columns = columnCount();
        int rows = Math.max(1, getHeight() / Math.max(1, itemTemplate.getItemHeight()));
        for (int index = 0; index < columns * rows; index++) {
            int left = getLeft() + (index % columns) * itemTemplate.getItemWidth();
            int top = getTop() + (index / columns) * itemTemplate.getItemHeight();
            if (index < dataSource.size())
                itemTemplate.draw(canvas, left, top, dataSource.get(index), index == touchedIndex, enabled);
            else if (drawEmptyCells)
                drawHelper.drawDotLineRectangle(canvas, left, top, left + itemTemplate.getItemWidth(), top + itemTemplate.getItemHeight(), 0xFFCCCCCC);
        }
    }

    @Override
    protected void touchDown(int x, int y) {
        touchedIndex = indexAt(x, y);
        invalidate();
    }

    @Override
    protected void touchUp(int x, int y) {
        int index = touchedIndex;
        touchedIndex = -1;
        invalidate();
        if (index >= 0 && index == indexAt(x, y) && listener != null)
            listener.onListBoxItemClick(this, dataSource.get(index), index);
    }

    @Override
    protected void touchCancel(int x, int y) {
        touchedIndex = -1;
        invalidate();
    }

    @Override
    public boolean isTouched() {
        return touchedIndex >= 0;
    }
}
