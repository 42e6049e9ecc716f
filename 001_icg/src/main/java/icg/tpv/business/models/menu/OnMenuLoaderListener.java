/*
 * Receives one page of menus, as products, with page, page count and record count, or an
 * exception.
 */
package icg.tpv.business.models.menu;

import icg.tpv.entities.product.Product;

import java.util.List;

public interface OnMenuLoaderListener {
    void onMenuPageLoaded(List<Product> menus, int page, int pages, int records);
    void onException(Exception ex);
}
