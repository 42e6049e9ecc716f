/*
 * Lists groups as rows drawn by a ListBoxItemTemplate that reads the size, font and colour fields
 * at draw time. Changes from setItemSize, setFontSize and setSelectionColor therefore show on the
 * next layout or redraw. setItemsSource replaces all rows and, when alwaysSelected is set, selects
 * the first.
 */
package icg.android.modifierSelection.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.controls.listBox.ScrollListBox;
import icg.tpv.entities.modifier.ModifierGroup;

import java.util.List;

/** The groups of the product being chosen for, one per row, the current one highlighted. */
public class ModifierGroupsListBox extends ScrollListBox {

    /**
     * Default row size and font size in pixels, used until the setters change them.
     */
    private int itemWidth = 150, itemHeight = 50, fontSize = 18;
    private int selectionColor = 0xFF8FB93B;
    private boolean alwaysSelected;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ModifierGroupsListBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setItemTemplate(new ListBoxItemTemplate() {
            @Override
            public int getWidth() {
                return itemWidth;
            }

            @Override
            public int getHeight() {
                return itemHeight;
            }

            @Override
            public void draw(Canvas canvas, boolean isSelected, boolean isEnabled, boolean isTouched, Object dataContext) {
                // Selected rows take the selection colour with white text, touched rows a mid
                // grey, others a light grey; one pixel is left above and below each row as a gap.
                paint.setColor(isSelected ? selectionColor : isTouched ? 0xFFDDDDDD : 0xFFF2F2F2);
                canvas.drawRect(0, 1, itemWidth, itemHeight - 1, paint);
                paint.setColor(isSelected ? Color.WHITE : 0xFF444444);
                paint.setTextSize(fontSize);
                // Items that are not groups draw their string form, and a null name draws empty.
                String name = dataContext instanceof ModifierGroup ? ((ModifierGroup) dataContext).name : String.valueOf(dataContext);
                // Baseline at mid-height plus a third of the font size, e.g. height 50 and size 18
                // put it at 31.
                canvas.drawText(name == null ? "" : name, 8, itemHeight / 2f + fontSize / 3f, paint);
            }
        });
    }

    /** Whether a group stays selected: the list is then never left without one. */
    public void setAlwaysSelected(boolean alwaysSelected) {
        this.alwaysSelected = alwaysSelected;
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        requestLayout();
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        invalidate();
    }

    public void setSelectionColor(int selectionColor) {
        this.selectionColor = selectionColor;
        invalidate();
    }

    public void setItemsSource(List<ModifierGroup> groups) {
        clear();
        if (groups != null)
            for (ModifierGroup group : groups)
                addItem(group);
        // Only the first group is selected, and only if alwaysSelected was set before this call.
        if (alwaysSelected && groups != null && !groups.isEmpty())
            selectItem(groups.get(0));
    }

    public void scrollToView(Object item) {
        int index = indexOf(item);
        // Scrolls to index times row height, e.g. index 3 with 50-pixel rows scrolls to 150; items
        // not in the list are ignored.
        if (index >= 0)
            smoothScrollTo(0, index * itemHeight);
    }
}
