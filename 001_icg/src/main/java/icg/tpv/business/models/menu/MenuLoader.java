/*
 * Loads menus, held as Product records, from DaoMenu for a filter and passes them to an optional
 * listener as one page. Any exception thrown while loading goes to the same listener instead.
 */
package icg.tpv.business.models.menu;

import com.google.inject.Inject;

import icg.tpv.entities.menu.MenuFilter;
import icg.tpv.entities.product.Product;
import icg.tpv.services.product.DaoMenu;

import java.util.List;

public class MenuLoader {
    private final DaoMenu daoMenu;
    private OnMenuLoaderListener listener;

    @Inject
    public MenuLoader(DaoMenu daoMenu) {
        this.daoMenu = daoMenu;
    }

    public void setOnMenuLoaderListener(OnMenuLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * Runs synchronously on the caller's thread, so the listener is called before this method
     * returns.
     */
    public void loadMenus(MenuFilter menuFilter) {
        try {
            List<Product> loadedMenus = daoMenu.loadMenus(menuFilter);
            sendMenusLoaded(loadedMenus);
        } catch (Exception ex) {
            sendError(ex);
        }
    }

    /**
     * With no listener set, results and errors are silently dropped.
     */
    public void sendMenusLoaded(List<Product> menus) {
        if (listener != null) {
            // All results are reported as one page: page 0 of 1 page, with the list size as the
            // record count.
            listener.onMenuPageLoaded(menus, 0, 1, menus.size());
        }
    }

    public void sendError(Exception ex) {
        if (this.listener != null) {
            this.listener.onException(ex);
        }
    }
}
