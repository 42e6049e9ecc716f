/*
 * A form with a business-type label, a family list box on the left and an image list box on the
 * right. setFamilies resets the images, fills the family list and selects its first family with an
 * event. That event goes to the listener passed through setOnFamilyListBoxListener, which can then
 * load that family's images into setProducts; updateProductImage refreshes one tile when its
 * picture arrives.
 */
package icg.android.productGallery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.productGallery.familyListBox.FamilyListBox;
import icg.android.productGallery.familyListBox.OnFamilyListBoxListener;
import icg.android.productGallery.productListBox.ProductListBox;
import icg.android.start.R;
import icg.tpv.entities.gallery.GalleryFamily;
import icg.tpv.entities.gallery.GalleryProduct;

import java.util.List;

/** The product gallery: the business type's families on the left, the chosen family's images with their names on the right. */
public class ProductGalleryFrame extends RelativeLayoutForm {

    /**
     * Ids of the form's three parts: the title label and the two list boxes.
     */
    private static final int LABEL_BUSINESS = 1, LISTBOX_FAMILIES = 2, LISTBOX_PRODUCTS = 3;

    public final FamilyListBox familyListBox;
    public final ProductListBox productListBox;

    public ProductGalleryFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts empty; setFamilies writes the business type's name into it.
        addLabel(LABEL_BUSINESS, 30, 75, "", 600, FontType.SEGOE_LIGHT_BOLD, 28, Color.DKGRAY);

        familyListBox = new FamilyListBox(context, null);
        familyListBox.setItemSize(ScreenHelper.getScaled(300), ScreenHelper.getScaled(55));
        familyListBox.setSize(ScreenHelper.getScaled(300), ScreenHelper.screenHeight - ScreenHelper.getScaled(140));
        addCustomView(LISTBOX_FAMILIES, 30, 125, familyListBox);

        productListBox = new ProductListBox(context, null);
        // Image tiles are 131 by 138 scaled pixels, with 21-pixel scaled text for the names.
        productListBox.setItemSize(ScreenHelper.getScaled(131), ScreenHelper.getScaled(138));
        productListBox.setFontSize(ScreenHelper.getScaled(21));
        productListBox.setMaskSelectedBitmap((NinePatchDrawable) context.getResources().getDrawable(R.drawable.maskselected));
        // The image list takes the screen width minus 385 scaled pixels, leaving room for the
        // family column that starts at 30 and is 300 wide.
        productListBox.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(385), ScreenHelper.screenHeight - ScreenHelper.getScaled(140));
        addCustomView(LISTBOX_PRODUCTS, 360, 125, productListBox);
    }

    public void setOnFamilyListBoxListener(OnFamilyListBoxListener listener) {
        familyListBox.setOnFamilyListBoxListener(listener);
    }

    /** Shows the business type's families and the first one's images. */
    public void setFamilies(String businessType, List<GalleryFamily> families) {
        setLabelValue(LABEL_BUSINESS, businessType);
        // Cleared first so the previous type's images do not stay on screen while the new families
        // are being chosen.
        productListBox.clearDataSource();
        familyListBox.setDataSource(families);
        // Selecting the first family with its event makes the listener load that family's images
        // without a touch.
        familyListBox.selectFirstWithEvent();
    }

    public void setProducts(List<GalleryProduct> products) {
        productListBox.setDataSource(products);
    }

    public void updateProductImage(GalleryProduct product) {
        productListBox.updateProductImage(product);
    }
}
