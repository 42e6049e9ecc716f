/*
 * Callbacks the modifier tree builder sends; ModifierSelectionController implements it, passes
 * most on to its own listener and answers weight requests by adding one unit.
 */
package icg.tpv.business.models.modifierSelection;

import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;

public interface OnModifierTreeBuilderListener {
	void onProductChanged(ModifierProduct product);
	void onGroupChanged(ModifierGroup group);
	void onModifierAdded(boolean added, ModifierSelectionError error, ModifierProduct modifier);
	void onWeightSelectionIsRequired(ModifierProduct modifier);
	void onEditionFinished();
	void onException(Exception exception);
}
