package icg.android.bakery.labelDesign.entities;

import icg.tpv.entities.production.PackagingProperties;
import icg.tpv.entities.production.ProductProperties;
import icg.tpv.entities.production.ProductionProperties;

/**
 * Holder for the product, production and packaging property sets. The fields are public and stay
 * null until a caller assigns them.
 */
public class LabelProductData {
    public ProductProperties product;
    public ProductionProperties production;
    public PackagingProperties packaging;
}
