/*
 * Callback contract for reporting modifier-selection progress: group and product changes, removal
 * of a group selection, edits to a group's selection, the finished packet with a flag saying
 * whether anything was chosen, and errors, product ones carrying a recoverable flag.
 */
package icg.android.modSelection.model;

import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;

public interface ModifierBuilderListener {
	void onGroupChanged(ModifierGroup group);
	void onGroupSelectionRemoved();
	void onModifierSelectionChanged(ModifierGroup group);	
	void onProductChanged(ModifierProduct product);		
	void onSelectionFinished(ModifierPacket modifierPacket, boolean modifiersWereSelected);
	void onModifierException(ModifierProduct product, String productName, boolean recoverable);	
	void onException(Exception ex);
}
