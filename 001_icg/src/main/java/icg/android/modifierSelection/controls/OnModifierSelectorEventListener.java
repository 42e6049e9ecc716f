package icg.android.modifierSelection.controls;

import icg.tpv.entities.modifier.ModifierProduct;

public interface OnModifierSelectorEventListener {
    /** The product's information (allergens, ingredients) is asked for. */
    void onProductInfoQuerySelected(ModifierProduct product);
}
