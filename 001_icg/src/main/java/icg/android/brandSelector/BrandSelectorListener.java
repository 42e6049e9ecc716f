package icg.android.brandSelector;

import icg.tpv.entities.product.Brand;

public interface BrandSelectorListener {
    /** subBrand (a line of the brand) is null when the whole brand was chosen. */
    void onBrandSelected(Object sender, Brand brand, Brand subBrand);
}
