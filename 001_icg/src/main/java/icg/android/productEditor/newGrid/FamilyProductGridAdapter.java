/*
 * Binds a grid of family and product entries, where each row shows one of four sub-layouts
 * (product tile, folder, back or add) picked by the item's type. initializeUI styles each freshly
 * inflated row once, and showItem fills a row on every bind: it hides all sub-layouts, shows and
 * fills the one for the item type, then dims the row and labels it if the product is unavailable
 * or not visible. setList decodes each product's image bytes into a bitmap cache keyed by product
 * id, and showItem uses that cache both for the picture and to choose between the image layout and
 * the coloured-tile layout. updateImage replaces one cache entry, while setItemHeight and
 * setCurrency store values that showItem reads; none of these three redraws anything, so their
 * effect appears at the next bind.
 */
package icg.android.productEditor.newGrid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import icg.android.controls.ScreenHelper;
import icg.android.controls.recyclerview.BaseAdapter;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.android.start.databinding.FamilyProductGridItemBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyProductGridAdapter extends BaseAdapter<FamilyProductGridItem> {

    /**
     * Applied to the row root on every bind; changing it through setItemHeight affects only rows
     * bound afterwards.
     */
    private int itemHeight = 130;
    /**
     * Key presence here, not the product's own image bytes, is what makes showItem use the image
     * layout for a product.
     */
    private final Map<Integer, Bitmap> imageCache = new HashMap<>();
    private final OnFamilyProductGridAdapterListener listener;
    /**
     * Stays null until setCurrency is called, and showItem then formats prices with 2 decimals.
     */
    private Currency currency;

    public FamilyProductGridAdapter(OnFamilyProductGridAdapterListener onProductGridAdapterListener) {
        this.listener = onProductGridAdapterListener;
    }

    @Override
    protected ViewBinding initializeUI(ViewGroup parent) {
        // attachToParent is false because the recycler adds the row view to the parent itself.
        FamilyProductGridItemBinding binding = FamilyProductGridItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        // Light grey fill with a one-pixel light grey border, scaled to the screen density.
        GradientDrawable rootDrawable = new GradientDrawable();
        rootDrawable.setColor(Color.parseColor("#EFEFEF"));
        rootDrawable.setStroke(ScreenHelper.getScaled(1), Color.LTGRAY);
        binding.getRoot().setBackground(rootDrawable);

        ViewUtils.setViewPaddings(binding.getRoot(), 1);

        // Folder type
        ViewUtils.setViewPaddings(binding.folderContainer.folderName, 4, 0, 4, 2);
        binding.folderContainer.folderName.setTextColor(Color.parseColor("#777777"));
        ViewUtils.setViewSize(binding.folderContainer.folderIcon, 65, 65);

        // Product type
        binding.productContainer.productPrice.setMinimumWidth(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 80));
        // In portrait (isHorizontal false) price and name get larger text, and the price's minimum
        // width is 80 scaled units instead of 60.
        if (!ScreenHelper.isHorizontal)
            binding.productContainer.productPrice.setTextSize(18);

        if (!ScreenHelper.isHorizontal)
            binding.productContainer.productName.setTextSize(20);

        binding.productContainer.productPrice.setTextColor(Color.WHITE);
        ViewUtils.setViewPaddings(binding.productContainer.productPrice, 2, 0, 3, 0);
        ViewUtils.setViewMargins(binding.productContainer.productPrice, 0, 2, 3, 0);
        ViewUtils.setViewPaddings(binding.productContainer.productImage, 4);
        ViewUtils.setViewPaddings(binding.productContainer.productName, 4, 0, 4, 1);
        // Keeps the selection overlay drawn above the product image and name.
        binding.productContainer.maskSelected.bringToFront();

        // Back type
        ViewUtils.setViewSize(binding.backContainer.backIcon, 70, 70);
        binding.backContainer.backLabel.setTextColor(Color.parseColor("#777777"));
        ViewUtils.setViewPaddings(binding.backContainer.backLabel, 4, 0, 4, 2);

        // Add type
        ViewUtils.setViewSize(binding.addIcon, 80, 80);

        binding.disabledLabel.setTypeface(CustomTypeFace.getSegoeTypeface());
        binding.disabledLabel.setTextColor(0xFFB54B4B);
        // Raised so the label stays readable above the dimmed containers.
        binding.disabledLabel.bringToFront();
        ViewUtils.setViewPaddings(binding.disabledLabel, 10);

        return binding;
    }

    @Override
    protected void showItem(ViewBinding view, Object data, int position, List<Object> payloads) {
        FamilyProductGridItemBinding binding = (FamilyProductGridItemBinding) view;
        FamilyProductGridItem item = (FamilyProductGridItem) data;

        // Set on every bind because a recycled row may have been sized before setItemHeight
        // changed the value.
        ViewUtils.setViewHeight(binding.getRoot(), itemHeight);

        // Toggles the selection, redraws the row at the item's current index in the list, then
        // passes the item, already toggled, to the listener.
        binding.getRoot().setOnClickListener(_v -> {
            item.setSelected(!item.isSelected());
            notifyItemChanged(list.indexOf(item));
            listener.onFamilyProductItemClicked(item);
        });

        // A recycled row may still show another type's layout, so every sub-layout is hidden
        // before the matching one is shown.
        hideAllLayouts(binding);

        switch (item.getType()) {
            case PRODUCT:
                // Returning here leaves the row blank and also skips the disabled-state block at
                // the end of showItem for this row.
                if (item.getProduct() == null)
                    return;

                binding.productContainer.getRoot().setVisibility(View.VISIBLE);

                binding.productContainer.productName.setText(item.getProduct().getName());
                // The currency's decimalCount sets the number of decimals; for example, a currency
                // with 3 decimals shows the price with three decimal places.
                binding.productContainer.productPrice.setText(DecimalUtils.getAmountAsString(item.getProduct().getPrice(), currency == null ? 2 : currency.decimalCount));
                // imageCache.get gives null when no bitmap is cached for the id, which clears any
                // picture left from a recycled row.
                binding.productContainer.productImage.setImageBitmap(imageCache.get(item.getProduct().productId));
                binding.productContainer.maskSelected.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);

                // The name's layout params are changed in place, and both branches set or remove
                // ALIGN_PARENT_TOP so a recycled row never keeps the rule from its last bind.
                RelativeLayout.LayoutParams productLayoutParams = (RelativeLayout.LayoutParams) binding.productContainer.productName.getLayoutParams();
                // Has Image?
                if (imageCache.containsKey(item.getProduct().getProductId())) {
                    // Remove align top rule
                    productLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);

                    // With an image, the name sits below it in grey on the light background,
                    // limited to 2 lines, and the colour mask is hidden.
                    binding.productContainer.root.setBackgroundColor(Color.parseColor("#EFEFEF"));
                    binding.productContainer.productName.setMaxLines(2);
                    binding.productContainer.mask.setVisibility(View.GONE);
                    binding.productContainer.productName.setTextColor(Color.parseColor("#777777"));
                } else {
                    // Add align top rule
                    productLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                    // Without an image, the name is pinned to the top in white, up to 4 lines,
                    // over the product's own colour cast to an int colour.
                    binding.productContainer.productName.setMaxLines(4);
                    binding.productContainer.root.setBackgroundColor((int) item.getProduct().getColor());
                    binding.productContainer.mask.setVisibility(View.VISIBLE);
                    binding.productContainer.productName.setTextColor(Color.WHITE);
                }
                break;
            case FOLDER:
                if (item.getProduct() == null)
                    return;

                binding.folderContainer.getRoot().setVisibility(View.VISIBLE);

                binding.folderContainer.folderIcon.setImageResource(R.drawable.folder);
                binding.folderContainer.folderName.setText(item.getProduct().getName());
                break;
            case BACK:
                binding.backContainer.getRoot().setVisibility(View.VISIBLE);

                // The back entry's label is taken from the attached product's name.
                binding.backContainer.backLabel.setText(item.getProduct().getName());
                binding.backContainer.backIcon.setImageResource(R.drawable.previous_folder);
                break;
            case ADD:
                // The add layout is reached directly on the binding instead of through a nested
                // container binding.
                binding.addContainer.setVisibility(View.VISIBLE);

                binding.addIcon.setImageResource(R.drawable.add);
                break;
        }

        // Dimming covers product and folder rows. When both flags are set, isUnavailable decides
        // the text, so the label reads the "NotAvailable" message in upper case.
        if (item.getProduct() != null && (item.getProduct().isUnavailable || item.getProduct().isNotVisible)) {
            binding.productContainer.getRoot().setAlpha(0.3f);
            binding.folderContainer.getRoot().setAlpha(0.3f);
            binding.disabledLabel.setVisibility(View.VISIBLE);
            binding.disabledLabel.setText(MsgCloud.getMessage(item.getProduct().isUnavailable ? "NotAvailable" : "NotVisible").toUpperCase());
        } else {
            // Resets alpha and label because a recycled row may have been dimmed by an earlier
            // bind.
            binding.productContainer.getRoot().setAlpha(1);
            binding.folderContainer.getRoot().setAlpha(1);
            binding.disabledLabel.setVisibility(View.INVISIBLE);
        }
    }

    public void setList(List<FamilyProductGridItem> items) {
        // Cleared first so bitmaps of products no longer in the list are not kept.
        imageCache.clear();
        super.setItems(items);

        // Walks this.list, the list stored by setItems just above. Items with no product or with
        // null or empty image bytes get no cache entry and will use the coloured layout.
        for (FamilyProductGridItem item : this.list) {
            FamilyProduct product = item.getProduct();
            if (product == null)
                continue;
            byte[] image = product.getImage();
            if (image != null && image.length > 0) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                imageCache.put(product.getProductId(), bitmap);
            }
        }
        // Runs once after the cache is filled, so the first bind of each row already sees its
        // bitmap.
        notifyDataSetChanged();
    }

    public void setItemHeight(int height) {
        this.itemHeight = height;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    /**
     * Removes the old bitmap first, so a product whose image was cleared falls back to the
     * coloured layout. The caller must trigger a redraw to see the change.
     */
    public void updateImage(FamilyProduct product) {
        if (product != null) {
            imageCache.remove(product.getProductId());
            if (product.getImage() != null && product.getImage().length > 0) {
                byte[] image = product.getImage();
                Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                imageCache.put(product.getProductId(), bitmap);
            }
        }
    }

    /**
     * GONE rather than INVISIBLE so hidden sub-layouts take no space in the row.
     */
    private void hideAllLayouts(FamilyProductGridItemBinding binding) {
        binding.folderContainer.getRoot().setVisibility(View.GONE);
        binding.backContainer.getRoot().setVisibility(View.GONE);
        binding.productContainer.getRoot().setVisibility(View.GONE);
        binding.addContainer.setVisibility(View.GONE);
    }
}
