/*
 * Saves a whole modifier group record, deletes a group by id, or deletes one modifier, which needs
 * both its group id and its own id.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.modifier.ModifierGroupRecord;
import icg.tpv.services.api.central.events.OnModifiersServiceListener;

public interface IModifiersService {	
	void saveModifiersGroup(ModifierGroupRecord modifierGroupRecord);
	
	void deleteModifiersGroup(int modifierGroupId);
	
	void deleteModifier(int modifierGroupId, int modifierId);
	
	void setOnModifiersServiceListener(OnModifiersServiceListener onModifiersServiceListener);
}
