/*
 * Callbacks through which CashOutReasonLoader delivers a loaded page or an error.
 */
package icg.tpv.business.models.cashOutReason;

import icg.tpv.entities.cashOutReason.CashOutReason;

import java.util.List;

public interface OnCashOutReasonLoaderListener {
	void onCashOutReasonsPageLoaded(List<CashOutReason> cashOutReasonsPage, int count, int page, int pageSize);
			
	void onException(Exception ex);
}
