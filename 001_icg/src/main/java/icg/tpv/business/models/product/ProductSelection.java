/*
 * Holds the current catalogue selection in one model: a family and subfamily, then products, their
 * sizes and barcodes, plus the active price list id. Selection cascades downward. Changing the
 * family or subfamily clears the products, and clearing products or sizes also clears every level
 * below them. Each change raises the matching listener event when a listener is set.
 */
package icg.tpv.business.models.product;

import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.util.ArrayList;
import java.util.List;

public class ProductSelection {
    public enum Entity {
        PRODUCT,
        PRODUCT_SIZE,
        BAR_CODE
    }

    private OnProductSelectionListener listener;
    private Family selectedFamily;
    private Family selectedSubFamily;
    private List<Product> selectedProducts;
    private List<ProductSize> selectedProductSizes;
    private List<BarCode> selectedBarCodes;
    /**
     * Public and not tied to any event, so changing it notifies nobody.
     */
    public int currentPriceListId;  //the current selected price list

    //selections all in one model
    public ProductSelection(int priceListId) {
        selectedFamily = null;
        selectedSubFamily = null;
        selectedProducts = new ArrayList<>();
        selectedProductSizes = new ArrayList<>();
        selectedBarCodes = new ArrayList<>();
        currentPriceListId = priceListId;
    }

    public void setOnProductSelectionListener(OnProductSelectionListener listener) {
        this.listener = listener;
    }

    public Family getSelectedFamily() {
        return selectedFamily;
    }

    /**
     * Setting a family also drops the subfamily; the product-level clear fires
     * onProductSelectionChanged even when nothing was selected.
     */
    public void setSelectedFamily(Family family) {
        selectedFamily = family;
        selectedSubFamily = null;
        clearProductsSelection(); //changes in families reset the product selection
    }

    public Family getSelectedSubFamily() {
        return selectedSubFamily;
    }

    public void setSelectedSubFamily(Family family) {
        selectedSubFamily = family;
        clearProductsSelection(); //changes in families reset the product selection
    }

    public List<Product> getSelectedProducts() {
        return selectedProducts;
    }

    public int getSelectedProductsCount() {
        return selectedProducts.size();
    }

    /**
     * Returns null for an empty selection instead of throwing; the null check also covers a null
     * list passed to setSelectedProducts.
     */
    public Product getFirstSelectedProduct() {
        if (selectedProducts != null && selectedProducts.size() > 0)
            return selectedProducts.get(0);
        else return null;
    }

    /**
     * Stores the caller's list itself, so later changes to that list change the selection; sizes
     * and barcodes are left as they are.
     */
    public void setSelectedProducts(List<Product> products) {
        selectedProducts = products;
        sendProductSelectionChanged();
    }

    /**
     * Adding a product already present (by equals) keeps a single copy but still fires the change
     * event, and removing an absent one fires it too.
     */
    public void addProductToSelection(Product product) {
        if (!selectedProducts.contains(product))
            selectedProducts.add(product);

        sendProductSelectionChanged();
    }

    public void removeProductFromSelection(Product product) {
        if (selectedProducts.contains(product))
            selectedProducts.remove(product);

        sendProductSelectionChanged();
    }

    public void clearProductsSelection() {
        selectedProducts.clear();
        selectedProductSizes.clear(); //product size selection is empty when products are not selected
        selectedBarCodes.clear(); //the same with bar-codes

        sendProductSelectionChanged();
    }

    public List<ProductSize> getSelectedProductSizes() {
        return selectedProductSizes;
    }

    /**
     * Unlike products, sizes and barcodes are added without a duplicate check, so adding the same
     * one twice lists it twice.
     */
    public void addProductSizeToSelection(ProductSize size) {
        selectedProductSizes.add(size);
        sendProductSizeSelectionChanged();
    }

    public void clearProductSizesSelection() {
        selectedProductSizes.clear();
        selectedBarCodes.clear(); //the same with barcodes

        sendProductSizeSelectionChanged();
    }

    public List<BarCode> getSelectedBarCodes() {
        return selectedBarCodes;
    }

    public void addBarCodeToSelection(BarCode barCode) {
        selectedBarCodes.add(barCode);
        sendBarCodeSelectionChanged();
    }

    public void clearBarCodesSelection() {
        selectedBarCodes.clear();
        sendBarCodeSelectionChanged();
    }

    ////////////////////////////////////////////////////////

    public void sendProductSelectionChanged() {
        // Each send method does nothing when no listener is set.
        if (listener!=null)
            listener.onProductSelectionChanged();
    }

    public void sendProductSizeSelectionChanged() {
        if (listener!=null)
            listener.onProductSizeSelectionChanged();
    }

    public void sendBarCodeSelectionChanged() {
        if (listener!=null)
            listener.onBarCodeSelectionChanged();
    }

}
