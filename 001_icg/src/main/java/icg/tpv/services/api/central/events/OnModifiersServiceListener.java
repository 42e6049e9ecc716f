/*
 * Declares modifier callbacks. Deleting a modifier or a group passes nothing, while a saved group
 * passes its ModifiersGroupResponse.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.modifier.ModifiersGroupResponse;
import icg.tpv.services.api.events.OnServiceErrorListener;

public interface OnModifiersServiceListener extends OnServiceErrorListener {

    void onModifierDeleted();

    void onModifiersGroupDeleted();

    void onModifiersGroupSaved(ModifiersGroupResponse modifiersGroupResponse);
}
