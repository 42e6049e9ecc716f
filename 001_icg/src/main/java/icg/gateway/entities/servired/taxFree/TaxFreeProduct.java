package icg.gateway.entities.servired.taxFree;

/**
 * Units and amount of a sale that fall in one tax-free category.
 */
public class TaxFreeProduct {
    public final TaxFreeProductCategory productCategory;
    public double totalAmount;
    public double units;

    public TaxFreeProduct(TaxFreeProductCategory productCategory) {
        this.productCategory = productCategory;
    }
}
