/*
 * Declares POS type callbacks for a save with its id, a full list without paging numbers, a single
 * load, and a delete.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.shop.PosType;
import icg.tpv.services.api.events.OnServiceErrorListener;

import java.util.List;

public interface OnPosTypesServiceListener extends OnServiceErrorListener {
	void onPosTypeSaved(int posTypeId);
	void onPosTypeListLoaded(List<PosType> posTypeList);
	void onPosTypeLoaded(PosType posType);
	void onPosTypeDeleted();
}
