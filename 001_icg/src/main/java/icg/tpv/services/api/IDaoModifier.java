/*
 * Declares read operations for product modifiers. These cover a product's modifier groups, the
 * modifier products in a group, their prices for a given price list and tax group, and menu
 * contents. Apart from getOrderName, every method declares ConnectionException.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;

import java.math.BigDecimal;
import java.util.List;

public interface IDaoModifier extends IDaoBase {

    boolean hasAutoModifiers(int productId) throws ConnectionException;

    List<ModifierGroup> getNonAutomaticGroupsFromProduct(int productId) throws ConnectionException;

    List<ModifierGroup> getAllModifierGroups() throws ConnectionException;

    List<ModifierGroup> getModifierGroups(int productId) throws ConnectionException;

    ModifierGroup getModifierGroup(int modifierGroupId) throws ConnectionException;

    List<ModifierProduct> getModifiers(int modifierGroupId) throws ConnectionException;

    /**
     * Returns nothing and receives the modifier list itself. getModifierPrice is the
     * single-modifier form: it takes the same price list and tax group ids and returns a
     * BigDecimal.
     */
    void loadModifierPrices(List<ModifierProduct> modifiers, int priceListId, int taxGroupId) throws ConnectionException;

    BigDecimal getModifierPrice(int modifierProductId, int priceListId, int taxGroupId) throws ConnectionException;

    List<ModifierProduct> getMenuProducts(int menuProductId) throws ConnectionException;

    /**
     * Returns ModifierGroup objects for a menu order product id, so menu orders come back in the
     * same type as ordinary modifier groups.
     */
    List<ModifierGroup> getMenuOrders(int menuOrderProductId) throws ConnectionException;
    
    /**
     * Declares no checked exception, unlike the other lookups here, so callers are not forced to
     * handle ConnectionException for it.
     */
    String getOrderName(int menuOrderProductId);
    
    boolean isMenu(int productId) throws ConnectionException;
}
