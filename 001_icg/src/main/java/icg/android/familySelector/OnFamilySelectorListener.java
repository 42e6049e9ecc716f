package icg.android.familySelector;

import icg.tpv.entities.product.Family;

public interface OnFamilySelectorListener {
    /** family is null when the selection was cancelled. */
    void onFamilySelected(boolean selectionCancelled, Family family);
}
