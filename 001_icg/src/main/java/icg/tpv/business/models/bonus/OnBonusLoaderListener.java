/*
 * Callbacks from BonusLoader; it calls them from its background worker threads.
 */
package icg.tpv.business.models.bonus;

import icg.tpv.entities.product.Product;

import java.util.List;

public interface OnBonusLoaderListener {
    void onBonusListLoaded(List<Product> bonusList);
    void onBonusLoaded(Product bonus);
    void onException(Exception ex);
}
