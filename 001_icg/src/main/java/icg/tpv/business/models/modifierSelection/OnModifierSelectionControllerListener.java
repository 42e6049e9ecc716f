package icg.tpv.business.models.modifierSelection;

import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;

public interface OnModifierSelectionControllerListener {
	/** The product being chosen for changed (the main product, or a modifier with groups of its own). */
	void onProductChanged(ModifierProduct product, boolean isMainProduct);
	/** The current group changed, or what is chosen in it: its minimum and maximum units go with it. */
	void onGroupChanged(ModifierGroup group, int minUnits, int maxUnits);
	void onModifierNotAdded(ModifierSelectionError error);
	/** A group still needs units before the next one. */
	void onSelectionMissing(ModifierGroup group);
	void onSelectionFinished(ModifierProduct mainProduct);
	void onException(Exception exception);
}
