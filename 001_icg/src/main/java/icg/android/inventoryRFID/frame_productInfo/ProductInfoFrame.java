/*
 * Product detail screen showing a name, barcode, reference and image for one product.
 * setProductInfoLoader must be called before setProduct, which looks up the product and barcode
 * through the loader. When the product has no stored image, the box is cleared and the loader is
 * asked to download the first gallery image into the cache directory. The loader then calls
 * onProductImagesDownloaded, which scales the first file to the box and shows it on the UI thread
 * through the activity set by setActivity.
 */
package icg.android.inventoryRFID.frame_productInfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.erp.utils.Utils;
import icg.android.imageutil.ImageUtil;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.inventory.ProductInfoLoader;
import icg.tpv.business.models.inventory.ProductInfoLoaderListener;
import icg.tpv.entities.product.Product;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class ProductInfoFrame extends RelativeLayoutForm implements ProductInfoLoaderListener {
    private Activity activity;
    private ProductInfoLoader productInfoLoader;

    private final int PRODUCT_NAME = 100;
    private final int PRODUCT_REF = 101;
    private final int PRODUCT_BARCODE = 102;

    private final int IMAGE_BOX = 103;
    /**
     * The box size is in layout units; the same values, scaled to pixels, size downloaded bitmaps
     * to match the box.
     */
    private final int imageWidth = 700;
    private final int imageHeight = 700;

    public ProductInfoFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The title is lowercased using the device locale.
        addLabel(1, 20, 30, MsgCloud.getMessage("ProductInfo").toLowerCase(Locale.getDefault()), 740, FontType.BEBAS, 64, 0xFF70A965);
        addLine(2, 20, 110, (int) (ScreenHelper.screenWidth / ScreenHelper.getScale() - 20), 110, 0xFF70A965, false, 3);

        addLabel(PRODUCT_NAME, 20, 160, "", 740, FontType.SEGOE, 46, 0xFF222222);
        addLabel(PRODUCT_BARCODE, 20, 235, "", 740, FontType.SEGOE, 38, 0xFF222222);
        addLabel(PRODUCT_REF, 20, 295, "", 740, FontType.SEGOE, 38, 0xFF222222);

        // drawWithScale is set on the image box that addImageBox returns.
        addImageBox(IMAGE_BOX, 45, 395, imageWidth, imageHeight).drawWithScale = true;
    }

    public void setProductInfoLoader(ProductInfoLoader productInfoLoader) {
        this.productInfoLoader = productInfoLoader;
        // Registers this frame to receive onProductImagesDownloaded.
        this.productInfoLoader.setListener(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setProduct(int productId, int barCodeId, String productName) {
        // The name is shown even when the product lookup fails.
        setLabelValue(PRODUCT_NAME, productName);
        Product product = productInfoLoader.getProduct(productId);
        // The barcode is looked up by its own id, separately from the product.
        String barCode = productInfoLoader.getProductBarCode(barCodeId);

        if (product != null) {
            setLabelValue(PRODUCT_BARCODE, MsgCloud.getMessage("Barcode") + ":  " + barCode);

            // An empty reference clears the label, so a previous product's reference does not stay
            // on screen.
            if (!product.getReferenceAsString().isEmpty()) {
                setLabelValue(PRODUCT_REF, MsgCloud.getMessage("Reference") + ":  " + product.getReferenceAsString());
            } else {
                setLabelValue(PRODUCT_REF, "");
            }

            if (product.getImage() != null) {
                setImageBoxValue(IMAGE_BOX, Utils.getBitmapValue(product.getImage()));
            } else {
                // The box is cleared first, so the previous image is not shown while the download
                // runs.
                setImageBoxValue(IMAGE_BOX, null);
                productInfoLoader.downloadFirstImageProductFromGallery(productId, getContext().getCacheDir());
            }
        } else {
            // For an unknown product, every field except the name is cleared.
            setLabelValue(PRODUCT_BARCODE, "");
            setLabelValue(PRODUCT_REF, "");

            setImageBoxValue(IMAGE_BOX, null);
        }
    }

    @Override
    public void onProductImagesDownloaded(final List<File> productImages) {
        // An empty list or a failed scale leaves the box cleared.
        if (!productImages.isEmpty()) {
            final File image = productImages.get(0);
            final Bitmap scaledbitmap = ImageUtil.getScaledBitmap(image, ScreenHelper.getScaled(imageWidth), ScreenHelper.getScaled(imageHeight));

            if (scaledbitmap != null) {
                // Needs setActivity to have been called; the downloaded file is deleted on the UI
                // thread after its bitmap is set.
                activity.runOnUiThread(() -> {
                    setImageBoxValue(IMAGE_BOX, scaledbitmap);
                    image.delete();
                });
            }
        }
    }
}
