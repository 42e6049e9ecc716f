/*
 * Draws gallery products as image-over-name tiles in a multiple-selection scroll list, decoding
 * each product's image bytes only when first drawn. The template's draw asks image() for a bitmap,
 * which decodes once per product and caches the result in a map. setDataSource and clearDataSource
 * empty that cache together with the items, and updateProductImage drops one entry so the next
 * draw decodes that product's new bytes.
 */
package icg.android.productGallery.productListBox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.controls.listBox.ScrollListBox;
import icg.tpv.entities.gallery.GalleryProduct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The gallery's products of a family, each its image with its name under it; touching one toggles
 * its selection (the selected ones carry the mask) and tells the item listener.
 */
public class ProductListBox extends ScrollListBox {

    private int itemWidth = 131, itemHeight = 138;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private NinePatchDrawable maskSelected;
    private final Map<GalleryProduct, Bitmap> images = new HashMap<>();

    public ProductListBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns on the base list's multiple selection.
        isMultiSelection = true;
        paint.setTextSize(21);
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
                GalleryProduct product = (GalleryProduct) dataContext;
                // The name strip is the font size plus 8. With the defaults that is 21 + 8 = 29,
                // so the image fills (4, 4)–(127, 109) of a 131 × 138 tile. setFontSize therefore
                // also resizes the image area.
                int textHeight = (int) paint.getTextSize() + 8;
                Bitmap image = image(product);
                if (image != null)
                    canvas.drawBitmap(image, null, new Rect(4, 4, itemWidth - 4, itemHeight - textHeight), paint);
                paint.setColor(0xFF444444);
                canvas.drawText(product.getName() == null ? "" : product.getName(), 6, itemHeight - 8, paint);
                // Drawn last, the mask covers both image and name. Without a mask set, a selected
                // tile looks the same as any other.
                if (isSelected && maskSelected != null) {
                    maskSelected.setBounds(0, 0, itemWidth, itemHeight);
                    maskSelected.draw(canvas);
                }
            }
        });
    }

    private Bitmap image(GalleryProduct product) {
        // containsKey is used rather than a null check, so a product with no bytes, or with bytes
        // BitmapFactory cannot decode, is stored as null once and not decoded again on every draw.
        if (!images.containsKey(product)) {
            byte[] data = product.getImage();
            images.put(product, data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length));
        }
        return images.get(product);
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        requestLayout();
    }

    public void setFontSize(int size) {
        paint.setTextSize(size);
        invalidate();
    }

    public void setMaskSelectedBitmap(NinePatchDrawable mask) {
        maskSelected = mask;
    }

    public void setDataSource(List<GalleryProduct> products) {
        clearDataSource();
        if (products != null)
            for (GalleryProduct product : products)
                addItem(product);
    }

    public void clearDataSource() {
        images.clear();
        clear();
    }

    public int itemSize() {
        return getSize();
    }

    public void deselect(GalleryProduct product) {
        deselectItem(product);
    }

    /** Draws the product again with the image it now holds. */
    public void updateProductImage(GalleryProduct product) {
        // Dropping the cache entry makes the next draw decode the product's current bytes.
        images.remove(product);
        getChildAt(0).invalidate();
    }
}
