/*
 * Loads the full POS type list without paging, and loads, saves or deletes one type by id. The
 * registered listener is the only declared return path.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.shop.PosType;
import icg.tpv.services.api.central.events.OnPosTypesServiceListener;

public interface IPosTypesService {
	void loadPosTypeList();

	void savePosType(PosType posType);

	void loadPosType(int posTypeId);

	void deletePosType(int posTypeId);

	void setOnPosTypesServiceListener(OnPosTypesServiceListener onPosTypesServiceListener);
}
