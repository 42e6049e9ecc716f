package icg.gateway.entities.servired.taxFree;

/**
 * Tax-free refund categories by the product's tax category id and its VAT rate.
 */
public enum TaxFreeProductCategory {
    GENERAL(1, "21"), REDUCED(2, "10"), SUPER_REDUCED(3, "4");

    private final int categoryID;
    private final String tax;

    TaxFreeProductCategory(int categoryID, String tax) {
        this.categoryID = categoryID;
        this.tax = tax;
    }

    public int getCategoryID() { return categoryID; }
    public String getTax() { return tax; }
}
