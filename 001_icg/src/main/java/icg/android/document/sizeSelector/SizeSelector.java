/*
 * Builds, in code, a vertical panel that stacks a caption, a scrolling column of size buttons, a
 * Cancel button and a pager. initialize stores the product and its sizes and shows page 0.
 * showPage rebuilds the column from the slice of sizes for the current page, and the pager's
 * arrows call showPage with the page moved by one. The item, font and price-text settings are read
 * only when showPage builds buttons, so they must be set before initialize, or before the next
 * page turn, to take effect. A size tap or Cancel goes to the listener, if one is set.
 */
package icg.android.document.sizeSelector;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

/**
 * The sizes of a product, one button each with its name and price, a page at a time (the pager
 * turns them); a touched size, or Cancel, goes to the listener (one unit).
 */
public class SizeSelector extends LinearLayout {

    private final TextView caption;
    private final LinearLayout sizes;
    private final ScrollView scroll;
    /** Turns the pages of sizes. */
    public final SizePager pager;
    private OnSizeSelectorListener listener;
    private Product product;
    private java.util.List<ProductSize> productSizes = new java.util.ArrayList<>();
    /**
     * recordsPerPage starts at Integer.MAX_VALUE, so all sizes fit on one page until
     * setRecordsPerPage is called; page is the index shown, kept in range by showPage.
     */
    private int recordsPerPage = Integer.MAX_VALUE, page;
    /**
     * Each size button gets itemWidth and itemHeight as its layout params: full width and its own
     * height by default, or scaled pixels once setItemSize runs.
     */
    private int itemWidth = LayoutParams.MATCH_PARENT, itemHeight = LayoutParams.WRAP_CONTENT, combinableItemWidth, combinableItemHeight;
    /**
     * Both are unscaled sizes; 0 leaves the button's default text size and the price at the name's
     * size, since showPage applies them only when above 0.
     */
    private int fontSize, priceTextSize;

    public SizeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFF3A3A3A);
        int padding = ScreenHelper.getScaled(10);
        setPadding(padding, padding, padding, padding);
        caption = new TextView(context);
        caption.setTextColor(Color.WHITE);
        addView(caption);
        scroll = new ScrollView(context);
        sizes = new LinearLayout(context);
        sizes.setOrientation(VERTICAL);
        scroll.addView(sizes);
        // A height of 0 with weight 1 lets the scroll take whatever height the caption, Cancel and
        // pager leave; setViewerSizeScaled swaps this for a fixed size.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        Button cancel = new Button(context);
        cancel.setText(MsgCloud.getMessage("Cancel"));
        // Cancel reports selected false, the product's id (0 before any product is set), no size
        // and 0 units.
        cancel.setOnClickListener(v -> {
            if (listener != null)
                listener.onSizeSelected(false, product == null ? 0 : product.productId, null, 0);
        });
        addView(cancel);
        // As an inner class the pager reaches showPage and page directly; it starts hidden and
        // showPage shows it only when there is more than one page.
        pager = new SizePager(context);
        addView(pager);
    }

    public void setOnSizeSelectorListener(OnSizeSelectorListener listener) {
        this.listener = listener;
    }

    /** The caption: a dose for products sold by dosage, else a size. */
    public void setSelectionLabelText(IConfiguration configuration, boolean soldByDosage) {
        caption.setText(MsgCloud.getMessage(soldByDosage ? "Dosage" : "Size"));
    }

    /**
     * productSizes must not be null, because showPage calls size() on it; the list is stored by
     * reference, not copied.
     */
    public void initialize(Product product, java.util.List<ProductSize> productSizes) {
        this.product = product;
        this.productSizes = productSizes;
        showPage(0);
    }

    /**
     * Clamps the requested page into 0..pages-1, so an arrow tapped at either end stays on the
     * first or last page. With 7 sizes and 3 per page, pages is (7+2)/3 = 3; asking for page 3
     * shows page 2, which holds only the 7th size. An empty list still counts as one page and
     * shows no buttons.
     */
    private void showPage(int page) {
        int pages = Math.max(1, (productSizes.size() + recordsPerPage - 1) / recordsPerPage);
        this.page = Math.max(0, Math.min(page, pages - 1));
        pager.setVisibility(pages > 1 ? VISIBLE : GONE);
        // Earlier buttons are dropped, and their click listeners with them, before the new page is
        // built.
        sizes.removeAllViews();
        // The long cast keeps page * recordsPerPage from overflowing while recordsPerPage is still
        // Integer.MAX_VALUE; the min keeps both subList bounds within the list.
        int first = (int) Math.min((long) this.page * recordsPerPage, productSizes.size());
        for (ProductSize size : productSizes.subList(first, (int) Math.min((long) first + recordsPerPage, productSizes.size()))) {
            Button button = new Button(getContext());
            button.setGravity(Gravity.CENTER);
            // the price list's price where the locator loaded it
            android.text.SpannableString text = new android.text.SpannableString(size.getName() + (size.price == null || size.price.getPrice() == null ? "" : "   " + size.price.getPrice().toPlainString()));
            if (priceTextSize > 0)
                text.setSpan(new android.text.style.AbsoluteSizeSpan(ScreenHelper.getScaled(priceTextSize)), size.getName().length(), text.length(), 0);
            button.setText(text);
            if (fontSize > 0)
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(fontSize));
            button.setOnClickListener(v -> {
                if (listener != null)
                    listener.onSizeSelected(true, product.productId, size, 1);
            });
            sizes.addView(button, new LayoutParams(itemWidth, itemHeight));
        }
    }

    public void setItemSize(int width, int height) {
        // Takes effect only for buttons built by the next showPage.
        itemWidth = ScreenHelper.getScaled(width);
        itemHeight = ScreenHelper.getScaled(height);
    }

    /** The size of the items of combinable sizes (a size that joins another product's). */
    public void setCombinableItemSize(int width, int height) {
        combinableItemWidth = ScreenHelper.getScaled(width);
        combinableItemHeight = ScreenHelper.getScaled(height);
    }

    public void setFontSize(int size) {
        fontSize = size;
    }

    public void setPriceTextSize(int size) {
        priceTextSize = size;
    }

    public void setRecordsPerPage(int recordsPerPage) {
        // Values below 1 become 1, which keeps the division in showPage from dividing by zero.
        this.recordsPerPage = Math.max(1, recordsPerPage);
    }

    /** The sizes' area, in unscaled units. */
    public void setViewerSizeScaled(int width, int height) {
        // The scroll's params are the LinearLayout params set in the constructor; weight 0 makes
        // the fixed height apply instead of sharing the spare space.
        LayoutParams params = (LayoutParams) scroll.getLayoutParams();
        params.width = ScreenHelper.getScaled(width);
        params.height = ScreenHelper.getScaled(height);
        params.weight = 0;
    }

    public void setMargins(int left, int top) {
        // The cast requires the parent to be a RelativeLayout; with no layout params yet, nothing
        // changes.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params != null)
            params.setMargins(left, top, 0, 0);
    }

    public void setSize(int width, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params != null) {
            // Width and height are used as given, unscaled, unlike setItemSize.
            params.width = width;
            params.height = height;
        }
    }

    /** The previous and next page buttons. */
    public class SizePager extends LinearLayout {

        SizePager(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setVisibility(GONE);
            // Builds two buttons, the up arrow with step -1 first and the down arrow with +1
            // second; each calls showPage(page + step), whose clamping handles the ends.
            for (int step : new int[]{-1, 1}) {
                Button button = new Button(context);
                button.setText(step < 0 ? "\u25B2" : "\u25BC");
                button.setOnClickListener(v -> showPage(page + step));
                addView(button);
            }
        }

        public void setSize(int width, int height) {
            // The values are raw pixels, applied to whatever params the parent gave the pager.
            getLayoutParams().width = width;
            getLayoutParams().height = height;
        }

        public void setMargins(int left, int top) {
            ((LayoutParams) getLayoutParams()).setMargins(left, top, 0, 0);
        }
    }

    public void hide() {
        // Only hides the panel; the product, sizes and current page stay as they were.
        setVisibility(GONE);
    }
}
