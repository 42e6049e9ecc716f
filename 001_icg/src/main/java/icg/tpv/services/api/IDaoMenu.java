/*
 * Declares data-access operations for menus. It loads menu products through a MenuFilter and
 * maintains their menu orders, the products inside each order, and the family a menu belongs to.
 * Every method may throw ConnectionException.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.menu.MenuFilter;
import icg.tpv.entities.product.MenuOrder;
import icg.tpv.entities.product.MenuOrderProduct;
import icg.tpv.entities.product.Product;

import java.util.List;

public interface IDaoMenu extends IDaoBase {

    List<Product> loadMenus(MenuFilter filter) throws ConnectionException;

    /**
     * Returns the MenuOrder list for one product id.
     */
    List<MenuOrder> loadMenuOrders(int productId) throws ConnectionException;

    void updateMenuOrder(MenuOrder menuOrder) throws ConnectionException;

    void insertMenuOrder(MenuOrder menuOrder) throws ConnectionException;

    void deleteMenuOrder(int menuOrderId) throws ConnectionException;

    void updateMenuOrderProduct(MenuOrderProduct menuOrderProduct) throws ConnectionException;

    void insertMenuOrderProduct(MenuOrderProduct menuOrderProduct) throws ConnectionException;

    /**
     * Identifies the entry by a menu order value and a product id together, the same pair that
     * productBelongsToMenuOrder checks. Insert and update take whole MenuOrderProduct objects
     * instead.
     */
    void deleteMenuOrderProduct(int menuOrder, int productId) throws ConnectionException;

    void updateMenuFamily(int productId, int familyId) throws ConnectionException;

    boolean productBelongsToMenuOrder(int menuOrder, int productId) throws ConnectionException;
}
