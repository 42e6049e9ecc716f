/*
 * Receives family pages and the product pages of one family as they load, each with its page index
 * and page count, plus load failures.
 */
package icg.tpv.business.models.family;

import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;

import java.util.List;

public interface OnFamilyProductLoaderListener {
    void onFamilyPageLoaded(List<Family> families, int pageIndex, int pageCount);
    void onProductPageLoaded(List<FamilyProduct> familyProducts, int familyId, int pageIndex, int pageCount);
    void onFamilyProductLoaderException(Exception exception);
}
