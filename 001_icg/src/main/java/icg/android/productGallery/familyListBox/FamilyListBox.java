/*
 * Shows the gallery's families as fixed-size rows drawn by an item template, and passes each
 * selection on as a family. The box is its own item listener: the base list reports a touched row
 * to onItemSelected, which casts the item to a family and forwards it to the family listener, if
 * one is set. setDataSource replaces all rows and keeps the given list, which selectFirstWithEvent
 * then reads to select and announce row 0.
 */
package icg.android.productGallery.familyListBox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.controls.listBox.ScrollListBox;
import icg.tpv.entities.gallery.GalleryFamily;

import java.util.List;

/** The gallery's families, one per row, the chosen one highlighted; touching one tells the listener. */
public class FamilyListBox extends ScrollListBox implements OnItemSelectedListener {

    /**
     * Default row size in pixels. The template reads these fields on every call, so setItemSize
     * changes every row at the next layout.
     */
    private int itemWidth = 300, itemHeight = 55;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnFamilyListBoxListener listener;
    private List<GalleryFamily> families;

    public FamilyListBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemSelectedListener(this);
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
                // Selection wins over touch, so a touched row that is already selected keeps the
                // selected color.
                paint.setColor(isSelected ? 0xFF8FB93B : isTouched ? 0xFFDDDDDD : 0xFFF2F2F2);
                canvas.drawRect(0, 1, itemWidth, itemHeight - 1, paint);
                paint.setColor(isSelected ? Color.WHITE : 0xFF444444);
                paint.setTextSize(itemHeight * 0.4f);
                String name = ((GalleryFamily) dataContext).getName();
                // The baseline sits at 0.63 of the row height. With the default 55 that is 27.5 +
                // 7.15 = 34.65, under text of size 22. A null name draws as empty.
                canvas.drawText(name == null ? "" : name, 10, itemHeight / 2f + itemHeight * 0.13f, paint);
            }
        });
    }

    public void setOnFamilyListBoxListener(OnFamilyListBoxListener listener) {
        this.listener = listener;
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        requestLayout();
    }

    public void setDataSource(List<GalleryFamily> families) {
        clear();
        this.families = families;
        if (families != null)
            for (GalleryFamily family : families)
                addItem(family);
    }

    /** Selects the first family and tells the listener, as a touch on it would. */
    public void selectFirstWithEvent() {
        if (families != null && !families.isEmpty()) {
            selectItem(families.get(0));
            onItemSelected(this, 0, families.get(0));
        }
    }

    @Override
    public void onItemSelected(Object sender, int position, Object item) {
        if (listener != null)
            listener.onFamilySelected((GalleryFamily) item);
    }
}
