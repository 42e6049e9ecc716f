/*
 * A scrolling list of business types drawn by its own item template. setDataSource replaces the
 * items, and selecting a row forwards that business type to the listener with startSearch set to
 * true. The listener is optional; with none set, a selection is ignored.
 */
package icg.android.productGallery.businessPopup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.controls.listBox.ScrollListBox;
import icg.tpv.entities.gallery.GalleryBusiness;

import java.util.List;

/** The gallery's business types, one per row; touching one tells the listener to search its families. */
public class GalleryBusinessSelector extends ScrollListBox implements OnItemSelectedListener {

    /**
     * Fixed, unscaled row size of 300 by 55 pixels, used both by the template and for drawing.
     */
    private final int itemWidth = 300, itemHeight = 55;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnGalleryBusinessSelectorListener listener;

    public GalleryBusinessSelector(Context context, AttributeSet attrs) {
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
                // A selected row is green, a touched row grey, and any other row light grey.
                paint.setColor(isSelected ? 0xFF8FB93B : isTouched ? 0xFFDDDDDD : 0xFFF2F2F2);
                // The rectangle leaves one pixel free at the top and bottom, giving a thin gap
                // between rows.
                canvas.drawRect(0, 1, itemWidth, itemHeight - 1, paint);
                paint.setColor(isSelected ? Color.WHITE : 0xFF444444);
                // The text is 40% of the row height, so 22 pixels for a 55-pixel row.
                paint.setTextSize(itemHeight * 0.4f);
                String name = ((GalleryBusiness) dataContext).getName();
                // The baseline sits at half the height plus 13%, so 27.5 + 7.15 ≈ 34.65 for a
                // 55-pixel row, which roughly centres the text. A null name is drawn as empty.
                canvas.drawText(name == null ? "" : name, 10, itemHeight / 2f + itemHeight * 0.13f, paint);
            }
        });
    }

    public void setOnGalleryBusinessSelectorListener(OnGalleryBusinessSelectorListener listener) {
        this.listener = listener;
    }

    public void setDataSource(List<GalleryBusiness> businessTypes) {
        // The existing rows are removed before the new types are added in list order.
        clear();
        for (GalleryBusiness business : businessTypes)
            addItem(business);
    }

    @Override
    public void onItemSelected(Object sender, int position, Object item) {
        if (listener != null)
            listener.onGalleryBusinessSelected(true, (GalleryBusiness) item);
    }
}
