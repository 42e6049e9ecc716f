/*
 * Callback contract through which the cash-machine service reports back to its caller, with one
 * method per kind of reply: loaded lists, login, busy state, the start, answer and end of an
 * operation, and import and print acknowledgements. Because it extends OnServiceErrorListener, one
 * implementation also receives the error callbacks that interface declares.
 */
package icg.tpv.services.cloud.cashdro.events;

import icg.tpv.entities.cashdro.CashDroAlert;
import icg.tpv.entities.cashdro.CashdroCurrency;
import icg.tpv.entities.cashdro.CashdroCurrencyAmount;
import icg.tpv.entities.cashdro.CashdroOperationResponse;
import icg.tpv.entities.cashdro.CashdroReport;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.math.BigDecimal;
import java.util.List;

public interface OnCashdroServiceListener extends OnServiceErrorListener {
	
	public void onNoPermissionsException(String message);
	void onCurrenciesLoaded(List<CashdroCurrency> currencies);
	void onAlertsLoaded(List<CashDroAlert> alertList);
	void onPendingOperationsLoaded(List<CashdroOperationResponse> operationList);
	/**
	 * Amounts arrive in the same call as a newAlerts flag and an errorMessage, so an
	 * implementation sees the data and any error text together.
	 */
	void onAmountsByCurrencyLoaded(List<CashdroCurrencyAmount> currencyAmounts, boolean newAlerts, String errorMessage);
	void onPiecesCurrencyLoaded(BigDecimal entered, int position, boolean newAlerts);
	void onCashdroBusy();
	void onLoginOk();
	void onOperationAcknowledged(long operationId);
	void onOperationFinished(long operationId, boolean success);
	void onOperationStarted(long operationId);
	void onOperationAnswer(CashdroOperationResponse operationResponse);
	void onOperationMarkedAsImported(long operationId, boolean success);
	void onPosOperationsFinished(String resultCode);
	void onPendingPrintReportsLoaded(List<CashdroReport> reports);
	void onReportMarkedAsPrinted(long reportId, boolean success);
}
