package icg.tpv.business.models.KioskModifierSelection;

import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;

/**
 * Callbacks from KioskModifierTreeBuilder, registered through
 * KioskModifierSelectionController.setOnKioskModifierSelectionListener.
 */
public interface OnKioskModifierSelectionListener {
    void onCurrentProductChanged(ModifierProduct currentProduct);
    void onGroupChanged(ModifierGroup currentGroup, ModifierProduct mainProduct, boolean showPrice, boolean showQuantity);
    void onMainProductLoaded(ModifierProduct mainProduct);
    void onModifierAddedToGroup(ModifierGroup currentGroup, ModifierProduct mainProduct, boolean lastSelectedModifier, ModifierProduct addedProduct);
    void onModifierDeletedFromGroup(ModifierGroup group, ModifierProduct mainProduct, boolean lastSelectedModifier);
    void onAllOrdersSelected();
    void onException(Exception ex);
    void onMaxModifiersSelected(ModifierGroup group);
}
