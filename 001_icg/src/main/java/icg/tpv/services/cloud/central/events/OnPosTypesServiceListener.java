/*
 * Receives POS type results: one type, a list of types, a saved type's id, or a deletion.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.shop.PosType;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.util.List;

public interface OnPosTypesServiceListener extends OnServiceErrorListener {
    void onPosTypeLoaded(PosType posType);
    void onPosTypeListLoaded(List<PosType> posTypes);
    void onPosTypeSaved(int posTypeId);
    void onPosTypeDeleted();
}
