/*
 * Shows the chosen products in a ScrollListBox, drawn by a custom item template as a name on the
 * left and a red X on the right. The list keeps the List it is given; setDataSource rebuilds the
 * rows at once, and update rebuilds them after that list changes. Touching any row passes its
 * position and product to the listener; the list removes nothing itself. setSize also sets the row
 * width used in drawing, and setSelection scrolls a row into view.
 */
package icg.android.setup.frames.item_list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.controls.listBox.ScrollListBox;
import icg.tpv.entities.gallery.GalleryProduct;

import java.util.List;

/**
 * The products chosen for the new family, one per row with a delete mark; touching a row asks the
 * listener to take it out. It shows the list it is given: update() after that list changes.
 */
public class GalleryItemList extends ScrollListBox implements OnItemSelectedListener {

    /**
     * Row height is fixed; the width follows setSize.
     */
    private final int itemHeight = ScreenHelper.getScaled(50);
    private int itemWidth = ScreenHelper.getScaled(320);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<GalleryProduct> dataSource;
    private OnGalleryItemListListener listener;

    public GalleryItemList(Context context) {
        super(context, null);
        setOnItemSelectedListener(this);
        paint.setTextSize(ScreenHelper.getScaled(20));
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
                // A touched row is drawn darker than the others.
                paint.setColor(isTouched ? 0xFFDDDDDD : 0xFFF2F2F2);
                canvas.drawRect(0, 1, itemWidth, itemHeight - 1, paint);
                paint.setColor(0xFF444444);
                String name = ((GalleryProduct) dataContext).getName();
                // Vertical position: half the row height plus a third of the text size, so with a
                // 50 high row and 20 size text the baseline is at 25 + 6.7, about 31.7.
                canvas.drawText(name == null ? "" : name, 10, itemHeight / 2f + paint.getTextSize() / 3f, paint);
                paint.setColor(0xFFC0392B);
                // The X starts one text size plus 10 from the right edge: a 320 wide row with size
                // 20 text puts it at x = 290.
                canvas.drawText("X", itemWidth - paint.getTextSize() - 10, itemHeight / 2f + paint.getTextSize() / 3f, paint);
            }
        });
    }

    @Override
    public void setSize(int width, int height) {
        // Set before super.setSize so the rows are drawn with the new width.
        itemWidth = width;
        super.setSize(width, height);
    }

    public void setDataSource(List<GalleryProduct> dataSource) {
        this.dataSource = dataSource;
        update();
    }

    public void setListener(OnGalleryItemListListener listener) {
        this.listener = listener;
    }

    public void update() {
        // Every row is removed and added again; with no data source the list stays empty.
        clear();
        if (dataSource != null)
            for (GalleryProduct product : dataSource)
                addItem(product);
    }

    public void setSelection(int position) {
        // Posted so the scroll runs after pending layout; the offset is position times row height,
        // so with 50 high rows position 4 scrolls to 200.
        post(() -> smoothScrollTo(0, position * itemHeight));
    }

    @Override
    public void onItemSelected(Object sender, int position, Object item) {
        // Any touch reports a delete; the caller must remove the product from the list and call
        // update for the row to disappear.
        if (listener != null)
            listener.onDeleteGalleryItem(position, (GalleryProduct) item);
    }
}
