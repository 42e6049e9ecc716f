/*
 * Callbacks for choosing a POS's CashDro devices: the shop's devices loaded, the POS's selection
 * saved, errors.
 */
package icg.tpv.business.models.cashdro;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.cloud.CashdroDevice;

import java.util.List;

public interface OnCashdroLinkerListener extends OnExceptionListener {
	void onAvailableCashDrosLoaded(List<CashdroDevice> shopDevices);
	void onPosCashDrosSaved();
}
