package icg.android.document.productSelector;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.family.FamilyProductLoader;
import icg.tpv.business.models.family.OnFamilyProductLoaderListener;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The products a document screen offers, a page of buttons at a time (its first child) with a
 * pager beside them; a tap hands the product to the listener. It keeps the products it was given;
 * once that cache is cleared, reloading the page asks the screen's loader for them again. The
 * families column lists the shop's families (FamilyProductLoader); a family tapped shows its
 * products. The families column, the customer button and the most purchased products' frame are
 * placed by the screen's layout helper; a tap on the customer button goes to the screen.
 */
public class ProductSelector extends RelativeLayoutForm implements OnFamilyProductLoaderListener {

    public interface OnProductSelectorListener {
        void onProductSelected(Product product);
    }

    private final LinearLayout products;
    private final LinearLayout pager;
    private final LinearLayout families;
    private final Button customerButton;
    private final LinearLayout mostPurchasedFrame;
    private final List<Product> cache = new ArrayList<>();
    private OnProductSelectorListener listener;
    private Supplier<List<Product>> loader;
    private int recordsPerPage = 20;
    private int currentPage;
    private int itemWidth = LinearLayout.LayoutParams.MATCH_PARENT, itemHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int fontSize = 17;
    private int familiesItemHeight = 52, familiesRows = 9, familiesFontSize = 17;
    private FamilyProductLoader productLoader;
    private int priceListId;
    private boolean onlySoldSizes;
    private Consumer<Exception> exceptionHandler;
    public int extraPriceTextSize;

    public ProductSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        products = new LinearLayout(context) {
            /** Buttons of a set size fill the products' area column by column, as many rows as its height holds. */
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                if (itemHeight <= 0 || itemWidth <= 0) {
                    super.onLayout(changed, l, t, r, b);
                    return;
                }
                int rows = Math.max(1, (b - t) / itemHeight);
                for (int i = 0; i < getChildCount(); i++) {
                    int left = (i / rows) * itemWidth, top = (i % rows) * itemHeight;
                    getChildAt(i).layout(left, top, left + itemWidth, top + itemHeight);
                }
            }
        };
        products.setOrientation(LinearLayout.VERTICAL);
        addView(products, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pager = new LinearLayout(context);
        pager.setOrientation(LinearLayout.VERTICAL);
        pager.addView(pagerButton("\u25B2", -1));
        pager.addView(pagerButton("\u25BC", 1));
        pager.setVisibility(GONE);
        addView(pager, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        families = new LinearLayout(context);
        families.setOrientation(LinearLayout.VERTICAL);
        addView(families, new LayoutParams(0, LayoutParams.WRAP_CONTENT));
        customerButton = new Button(context);
        customerButton.setText(MsgCloud.getMessage("Customer"));
        customerButton.setVisibility(GONE);
        addView(customerButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mostPurchasedFrame = new LinearLayout(context);
        mostPurchasedFrame.setVisibility(GONE);
        addView(mostPurchasedFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private Button pagerButton(String caption, int step) {
        Button button = new Button(getContext());
        button.setText(caption);
        button.setOnClickListener(v -> showPage(currentPage + step));
        return button;
    }

    public void setOnProductSelectorListener(OnProductSelectorListener listener) {
        this.listener = listener;
    }

    /** Where the products come from again once the cache is cleared. */
    public void setProductsLoader(Supplier<List<Product>> loader) {
        this.loader = loader;
    }

    public void addProducts(List<Product> page) {
        cache.addAll(page);
        showPage(currentPage);
    }

    public void clearProductCache() {
        cache.clear();
    }

    /** The page on show again, from the loader when the cache was cleared. */
    public void reloadCurrentProductPage() {
        if (cache.isEmpty() && loader != null)
            cache.addAll(loader.get());
        showPage(currentPage);
    }

    private void showPage(int page) {
        int pages = Math.max(1, (cache.size() + recordsPerPage - 1) / recordsPerPage);
        currentPage = Math.max(0, Math.min(page, pages - 1));
        products.removeAllViews();
        int end = Math.min(cache.size(), (currentPage + 1) * recordsPerPage);
        for (int i = currentPage * recordsPerPage; i < end; i++) {
            Product product = cache.get(i);
            Button button = new Button(getContext());
            button.setText(product.getName());
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(fontSize));
            button.setOnClickListener(v -> {
                if (listener != null)
                    listener.onProductSelected(product);
            });
            products.addView(button, new LinearLayout.LayoutParams(itemWidth, itemHeight));
        }
        pager.setVisibility(pages > 1 ? VISIBLE : GONE);
    }

    public void setProductRecordsPerPage(int recordsPerPage) {
        this.recordsPerPage = Math.max(1, recordsPerPage);
        showPage(0);
    }

    public void setProductsItemSize(int width, int height) {
        itemWidth = ScreenHelper.getScaled(width);
        itemHeight = ScreenHelper.getScaled(height);
        showPage(currentPage);
    }

    public void setProductsFontSize(int size) {
        fontSize = size;
        showPage(currentPage);
    }

    public void setExtraPriceTextSize(int size) {
        extraPriceTextSize = size;
    }

    public void setProductsMargins(int left, int top) {
        place(products, left, top);
    }

    public void setProductsSize(int width, int height) {
        resize(products, width, height);
    }

    public void setProductPagerMargins(int left, int top) {
        place(pager, left, top);
    }

    public void setFamiliesMargins(int left, int top) {
        place(families, left, top);
    }

    /** Family items of that size, rowsPerPage of them in the column. */
    public void setFamiliesItemSize(int width, int height, int rowsPerPage) {
        resize(families, width, height * rowsPerPage);
        familiesItemHeight = height;
        familiesRows = rowsPerPage;
    }

    public void setFamiliesFontSize(int size) {
        familiesFontSize = size;
        for (int i = 0; i < families.getChildCount(); i++)
            if (families.getChildAt(i) instanceof Button)
                ((Button) families.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
    }

    /**
     * The families column lists the first page of the shop's families not hidden in the price list;
     * a family tapped shows its products priced in it (only those with a size sold where
     * onlySoldSizes).
     */
    public void loadFamilies(FamilyProductLoader productLoader, int priceListId, boolean onlySoldSizes, Consumer<Exception> exceptionHandler) {
        this.productLoader = productLoader;
        this.priceListId = priceListId;
        this.onlySoldSizes = onlySoldSizes;
        this.exceptionHandler = exceptionHandler;
        productLoader.setOnFamilyProductLoaderListener(this);
        productLoader.loadFamiliesPage(1, familiesRows, false, priceListId, false);
    }

    @Override
    public void onFamilyPageLoaded(List<Family> page, int pageIndex, int pageCount) {
        post(() -> {
            families.removeAllViews();
            for (Family family : page) {
                Button button = new Button(getContext());
                button.setText(family.getName());
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(familiesFontSize));
                button.setOnClickListener(v -> productLoader.loadProductsPageByFamily(family.familyId, 0, Integer.MAX_VALUE, priceListId, true, true, true, false, onlySoldSizes));
                families.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(familiesItemHeight)));
            }
        });
    }

    /** The loader answers on its own thread: the family's products (its sub-families aside) take the grid's first page. */
    @Override
    public void onProductPageLoaded(List<FamilyProduct> familyProducts, int familyId, int pageIndex, int pageCount) {
        post(() -> {
            cache.clear();
            for (FamilyProduct familyProduct : familyProducts)
                if (familyProduct.isProduct) {
                    Product product = new Product();
                    product.productId = familyProduct.productId;
                    product.setName(familyProduct.getName());
                    cache.add(product);
                }
            showPage(0);
        });
    }

    @Override
    public void onFamilyProductLoaderException(Exception exception) {
        post(() -> exceptionHandler.accept(exception));
    }

    public void setCustomerButtonLayout(int width, int height, int fontSize) {
        resize(customerButton, width, height);
        customerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(fontSize));
    }

    public void showHistoryControls() {
        customerButton.setVisibility(VISIBLE);
    }

    /** What a tap on the customer button does. */
    public void setOnCustomerButtonClickListener(OnClickListener listener) {
        customerButton.setOnClickListener(listener);
    }

    /** The customer button names the document's customer ("Customer" while it has none). */
    public void setCustomerName(String name) {
        customerButton.setText(name == null || name.isEmpty() ? MsgCloud.getMessage("Customer") : name);
    }

    public void hideCustomerControls(boolean hide) {
        customerButton.setVisibility(GONE);
    }

    public boolean isCustomerButtonVisible() {
        return customerButton.getVisibility() == VISIBLE;
    }

    public void setMostPurchasedFrameMargins(int left, int top) {
        place(mostPurchasedFrame, left, top);
    }

    public void showMostPurchasedProductsFrame() {
        mostPurchasedFrame.setVisibility(VISIBLE);
    }

    /** A part's position in unscaled units. */
    private void place(View view, int left, int top) {
        ((LayoutParams) view.getLayoutParams()).setMargins(ScreenHelper.getScaled(left), ScreenHelper.getScaled(top), 0, 0);
    }

    /** A part's size in unscaled units. */
    private void resize(View view, int width, int height) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.width = ScreenHelper.getScaled(width);
        params.height = ScreenHelper.getScaled(height);
    }
}
