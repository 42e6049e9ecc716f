/*
 * Receives modifier results: the Identifiers of new data after a group list save, the response to
 * a single group save, and group or modifier deletions.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.Identifier;
import icg.tpv.entities.modifier.ModifiersGroupResponse;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

public interface OnModifiersServiceListener extends OnServiceErrorListener {
    void onModifiersGroupListSaved(List<Identifier> newDataIdentifiers);
    void onModifiersGroupSaved(ModifiersGroupResponse response);
    void onModifiersGroupDeleted();
    void onModifierDeleted();
}
