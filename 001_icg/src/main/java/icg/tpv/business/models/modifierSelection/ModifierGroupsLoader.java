package icg.tpv.business.models.modifierSelection;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.services.product.DaoModifier;

import java.util.ArrayList;
import java.util.List;

/** Loads the modifier groups (and menu orders) of the products. */
public class ModifierGroupsLoader {

    private final DaoModifier daoModifier;

    @Inject
    public ModifierGroupsLoader(DaoModifier daoModifier) {
        this.daoModifier = daoModifier;
    }

    /** Every modifier group of the database (none when it cannot be read). */
    public List<ModifierGroup> getModifierGroups() {
        try {
            return daoModifier.getAllModifierGroups();
        } catch (Exception e) {
            System.out.println("HIOPOS > Modifier groups could not be read: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * The modifier groups of a product size, in their position order, with the names of the shop's
     * language. A product just added to a sale gets only the groups that hold modifiers it can use
     * today; one rebuilt from a saved line gets all of them.
     */
    public List<ModifierGroup> getModifierGroups(int productSizeId, int priceListId, boolean isNewProduct) throws ConnectionException {
        return daoModifier.getModifierGroups(productSizeId, MsgCloud.getLanguageId(), false, isNewProduct, priceListId);
    }

    /** The same groups with the names of the given language (the kiosk's chosen one). */
    public List<ModifierGroup> getModifierGroups(int productSizeId, int languageId, int priceListId, boolean isNewProduct) throws ConnectionException {
        return daoModifier.getModifierGroups(productSizeId, languageId, false, isNewProduct, priceListId);
    }

    /** The orders of a menu with the names of the given language. */
    public List<ModifierGroup> getMenuOrders(int productSizeId, int languageId) throws ConnectionException {
        return daoModifier.getMenuOrders(productSizeId, languageId);
    }

    /** The orders (first, second course...) of a menu. */
    public List<ModifierGroup> getMenuOrders(int productSizeId) throws ConnectionException {
        return daoModifier.getMenuOrders(productSizeId, MsgCloud.getLanguageId());
    }

    /** The modifiers of a group valid today, priced in the price list. */
    public List<ModifierProduct> getGroupModifiers(int modifiersGroupId, int priceListId) throws ConnectionException {
        return daoModifier.getModifiers(modifiersGroupId, MsgCloud.getLanguageId(), true, priceListId);
    }

    /** The dishes of a menu order valid today, priced in the price list. */
    public List<ModifierProduct> getMenuDishes(int menuOrderId, int priceListId) throws ConnectionException {
        return daoModifier.getMenuProducts(menuOrderId, MsgCloud.getLanguageId(), true, priceListId);
    }
}
