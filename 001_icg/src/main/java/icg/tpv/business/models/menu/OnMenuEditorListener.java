/*
 * Callbacks for menu editing: a menu loaded or updated, its products changed, and a save, delete,
 * order delete or exception.
 */
package icg.tpv.business.models.menu;

import icg.tpv.entities.product.Product;

public interface OnMenuEditorListener {
    void onMenuLoaded(Product menu);
    void onMenuUpdated(Product menu);
    void onMenuProductsUpdated();
    void onMenuProductsListChanged();
    void onMenuSaved();
    void onMenuDeleted();
    void onMenuOrderDeleted();
    void onException(Exception ex);
}
