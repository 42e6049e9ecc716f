/*
 * Receives product filter data: brands, one brand's lines delivered through the brand itself, and
 * a list of levels together with their parent level.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.product.ProductBrand;
import icg.tpv.entities.product.ProductLevel;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.util.List;

public interface OnProductFiltersListener extends OnServiceErrorListener {
    void onBrandLinesLoaded(ProductBrand brand);
    void onBrandsLoaded(List<ProductBrand> brands);
    void onProductLevelLoaded(ProductLevel parentLevel, List<ProductLevel> levels);
}
