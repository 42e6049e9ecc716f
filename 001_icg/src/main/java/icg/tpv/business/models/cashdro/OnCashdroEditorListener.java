/*
 * Callbacks for a CashDro set-up screen: configuration saved, payment mean created, errors.
 */
package icg.tpv.business.models.cashdro;

import icg.tpv.business.models.genericEvents.OnExceptionListener;

public interface OnCashdroEditorListener extends OnExceptionListener {
	void onConfigurationSaved();
	void onCashdroPaymentMeanCreated();
}
