/*
 * Callbacks through which CashOutReasonEditor reports load, change, save, delete, modified state
 * and errors.
 */
package icg.tpv.business.models.cashOutReason;

import icg.tpv.entities.cashOutReason.CashOutReason;

public interface OnCashOutReasonEditorListener {
	void onCashOutReasonLoaded(CashOutReason cashOutReason);

	void onCashOutReasonChanged(CashOutReason cashOutReason);
	
	void onCashOutReasonSaved();
	
	void onCashOutReasonDeleted();
	
	void onCashOutReasonModifiedChanged(boolean modified);
	
	void onException(Exception ex);
}
