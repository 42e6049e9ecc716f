/*
 * Events of a CashDro payment. CashdroPaymentManager calls start, busy, permissions, progress,
 * cancellation, finalization, lost connection, change not returned and exceptions.
 */
package icg.tpv.business.models.cashdro;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.cashdro.CashDroAlertWarnings;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.cashdro.ECashdroDeviceState;
import icg.tpv.entities.cashdro.ECashdroOperationState;
import icg.tpv.entities.document.Document;

import java.math.BigDecimal;
import java.util.List;

public interface OnCashdroPaymentManagerEventListener extends OnExceptionListener {
	void onPaymentStarted(long currentOperationId);
	void onCashdroBusy();
	void onCashdroOutOfService();
	void onNoPermissionsException(String message);
	/**
	 * From CashdroPaymentManager, amount is the amount to pay, both device states are null and
	 * both flags are false.
	 */
	void onPaymentCurrentState(ECashdroOperationState state, BigDecimal amount, BigDecimal totalIn, BigDecimal totalOut, ECashdroDeviceState coinBoxState, ECashdroDeviceState billBoxState, boolean isPaused, boolean isComplete);
	void onPaymentCancelled(long operationId, String reason);
	/**
	 * amountPendingToPay is the amount asked less each summary's amount plus change; the document
	 * is null when all change was returned.
	 */
	void onPaymentFinalized(long operationId, BigDecimal amountPendingToPay, List<CashdroPaymentSummary> paymentSummary, Document notAvailableChangeDocument);
	void onCashdroConnectionLost(String message);
	void onAlertsLoaded(CashDroAlertWarnings alerts);
	void onPosOperationsFinished();
	void onMustPrintNotAvailableChange(Document notAvailableChange);
}
