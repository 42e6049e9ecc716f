/*
 * Callbacks raised by KioskModifierTreeBuilder, which receives this listener through
 * KioskModifierSelectionController.setOnKioskModifierSelectionListener. They report main product
 * loading, product and group changes, additions and removals in a group, all orders selected, a
 * group hitting its modifier limit, and failures.
 */
package icg.tpv.business.models.KioskModifierSelection;

import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;

public interface OnKioskModifierSelectionListener {
    void onCurrentProductChanged(ModifierProduct currentProduct);
    void onGroupChanged(ModifierGroup currentGroup, ModifierProduct currentProduct, boolean isMainProduct, boolean canNavigateToPreviousGroup);
    void onMainProductLoaded(ModifierProduct mainProduct);
    void onModifierAddedToGroup(ModifierGroup currentGroup, ModifierProduct rootProduct, boolean isMainProduct, ModifierProduct addedProduct);
    void onModifierDeletedFromGroup(ModifierGroup group, ModifierProduct rootProduct, boolean isMainProduct);
    void onAllOrdersSelected();
    void onException(Exception ex);
    void onMaxModifiersSelected(ModifierGroup group);
}
