/*
 * Callbacks through which the product modifiers editor reports loaded groups and modifiers,
 * additions and deletions, a finished save, each change of its unsaved state and failures.
 */
package icg.tpv.business.models.modifierFile;

import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;

import java.util.List;

public interface OnProducModifiersEditorListener {
	void onModifierGroupsLoaded(Product product, List<ModifierGroup> groups);
	void onModifierProductsLoaded(ModifierGroup group, List<ModifierProduct> modifiers);
	void onModifierGroupAdded(ModifierGroup group);
	void onModifierGroupDeleted(ModifierGroup group);
	void onModifierAdded(ModifierProduct modifier);
	void onModifierDeleted(ModifierProduct modifier);
	void onModifiersEditorSaved();
	void onStateChanged(boolean isModified);
	void onException(Exception exception);
}
