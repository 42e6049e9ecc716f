/*
 * Callbacks for cash-out reasons: a list, one reason, a saved reason's id and a deletion.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.cashOutReason.CashOutReason;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

public interface OnCashOutReasonsServiceListener extends OnServiceErrorListener {
	/**
	 * After the list, the paging arguments come as count, page and pageSize, in that order.
	 */
	void onCashOutReasonsLoaded(List<CashOutReason> cashOutReasons, int count, int page, int pageSize);
	void onCashOutReasonLoaded(CashOutReason cashOutReason);
	void onCashOutReasonSaved(int cashOutReasonId);
	void onCashOutReasonDeleted();
}
