/*
 * The CashDro payment runs as a chain of service callbacks. setCashdro builds a CashdroService
 * that reports to this object. startPayment asks the device to start; onOperationStarted stores
 * the operation id, records it as open and acknowledges it; onOperationAcknowledged starts a timer
 * that polls askOperation. Each answer comes back to onOperationAnswer, which reports progress
 * until the state is FINALIZED, then stops polling, removes the open operation, books any change
 * not returned and reports the summaries. operationId, amountToPay, isCancelling and timer carry
 * the state between these calls, so setCashdro must come before startPayment.
 */
package icg.tpv.business.models.cashdro;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.cashTransaction.defaultValuesLoader.ICashTransactionDefaultValuesLoader;
import icg.tpv.business.models.configuration.ConfigurationException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.cashCount.CashTransactionDefaultValues;
import icg.tpv.entities.cashdro.CashDroAlert;
import icg.tpv.entities.cashdro.CashdroCurrency;
import icg.tpv.entities.cashdro.CashdroCurrencyAmount;
import icg.tpv.entities.cashdro.CashdroOperationResponse;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.cashdro.CashdroReport;
import icg.tpv.entities.cashdro.ECashdroOperationState;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cashCount.DaoCashTransaction;
import icg.tpv.services.cashCount.DaoCashdro;
import icg.tpv.services.cloud.cashdro.CashdroService;
import icg.tpv.services.cloud.cashdro.events.OnCashdroServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.paymentMean.DaoPaymentMean;

import java.math.BigDecimal;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Pays through a CashDro device: starts the payment operation, keeps it among the open operations
 * until it ends (so CashdroOpenOperationService books it if this POS loses it), asks its state
 * every half second and tells the listener how much is in, what is given back, and the outcome: the
 * payment summaries CashdroHelper makes of the finished operation. Change the device could not give
 * comes back as a cash in document (AMOUNT_NOT_RETURNED).
 */
public class CashdroPaymentManager implements OnCashdroServiceListener {

	/** What a cash document made by a CashDro operation stands for. */
	public enum CashTransactionType { AMOUNT_NOT_RETURNED, CASH_IN_ROUNDING, CASH_OUT_ROUNDING }

	/**
	 * Milliseconds, used both as the delay before the first poll and as the period between polls.
	 */
	private static final int POLL_INTERVAL = 500;

	/** Set once the device has taken the operation; the caller clears it before a new payment. */
	public boolean operationHasStarted = false;

	private final IConfiguration configuration;
	private final User user;
	private final DaoSeller daoSeller;
	private final DaoCurrency daoCurrency;
	private final DaoCashdro daoCashdro;
	private final DaoCashTransaction daoCashTransaction;
	private final DaoPaymentMean daoPaymentMean;
	private final ICashTransactionDefaultValuesLoader defaultValuesLoader;

	/**
	 * At most one listener; every event is dropped while it is null.
	 */
	private OnCashdroPaymentManagerEventListener listener;
	private CashdroDevice cashdro;
	/**
	 * Null when setCashdro found no configured device, in which case startPayment only reports
	 * CashdroNotConfigured.
	 */
	private CashdroService service;
	/**
	 * Non-null only while polling; onOperationAnswer ignores any answer that arrives while it is
	 * null.
	 */
	private Timer timer;
	/**
	 * The amount asked for; onOperationAnswer subtracts the summaries from it to get what is still
	 * pending.
	 */
	private BigDecimal amountToPay = BigDecimal.ZERO;
	/**
	 * 0 means no operation yet: it is set by onOperationStarted or continueOldOperation, and
	 * cancel refuses while it is 0.
	 */
	private long operationId = 0;
	/**
	 * Set by cancel and cleared by startPayment; a finalized operation with nothing paid is
	 * reported as cancelled only while it is true.
	 */
	private boolean isCancelling = false;

	@Inject
	public CashdroPaymentManager(IConfiguration configuration, User user, DaoSeller daoSeller, DaoCurrency daoCurrency, DaoCashdro daoCashdro,
			DaoCashTransaction daoCashTransaction, DaoPaymentMean daoPaymentMean, ICashTransactionDefaultValuesLoader defaultValuesLoader) {
		this.configuration = configuration;
		this.user = user;
		this.daoSeller = daoSeller;
		this.daoCurrency = daoCurrency;
		this.daoCashdro = daoCashdro;
		this.daoCashTransaction = daoCashTransaction;
		this.daoPaymentMean = daoPaymentMean;
		this.defaultValuesLoader = defaultValuesLoader;
	}

	public void setOnCashdroPaymentManagerListener(OnCashdroPaymentManagerEventListener listener) {
		this.listener = listener;
	}

	/** The configured device the payments go through. */
	public void setCashdro(int deviceId) throws ConnectionException {
		// The currencies map is read when the service is built, which is where a
		// ConnectionException can come from.
		cashdro = configuration.getCashdroConfiguration().getCashdro(deviceId);
		service = cashdro == null ? null : new CashdroService(cashdro, configuration.getDefaultCurrency(), daoCurrency.getCurrenciesMapByIsoCode());
		if (service != null)
			service.setOnCashdroServiceListener(this);
	}

	public CashdroDevice getCashdro() {
		return cashdro;
	}

	public void startPayment(BigDecimal amount) {
		// State left over from the previous payment is cleared here, but operationHasStarted is
		// not; the caller resets it.
		amountToPay = amount;
		isCancelling = false;
		operationId = 0;
		if (service == null) {
			sendException(new Exception(MsgCloud.getMessage("CashdroNotConfigured")));
			return;
		}
		// The POS number, sent as text, and the seller name go to the device; the answer arrives
		// later in onOperationStarted.
		service.startPayment(amount, String.valueOf(configuration.getPos().posNumber), user.getSellerName());
	}

	/** Whether that operation is still one of this POS's open ones, so it can be followed again. */
	public boolean checkOldOperation(long operationId) {
		try {
			// An operation matches only if both its id and its device are the current ones, so
			// with no device set the answer is false; a read failure is reported and also gives
			// false.
			for (icg.tpv.entities.cashdro.CashdroOpenOperation operation : daoCashdro.getOpenOperations())
				if (operation.operationId == operationId && cashdro != null && operation.cashdroId == cashdro.deviceId)
					return true;
		} catch (ConnectionException e) {
			sendException(e);
		}
		return false;
	}

	/** Follows an operation started before (after the connection was lost). */
	public void continueOldOperation(BigDecimal amount, long operationId) {
		// The start and acknowledge steps are skipped: the operation already exists on the device,
		// so polling starts at once with the given id and amount.
		amountToPay = amount;
		this.operationId = operationId;
		operationHasStarted = true;
		startPolling();
	}

	/** Asks the device to cancel the running operation; false when there is none. */
	public boolean cancel() {
		if (service == null || operationId == 0)
			return false;
		// The flag is set before the request so that the FINALIZED answer is read as a
		// cancellation; polling goes on, and the end still arrives through onOperationAnswer.
		isCancelling = true;
		service.finishOperation(operationId, true);
		return true;
	}

	private void startPolling() {
		// Any earlier timer is cancelled first, so only one poll loop ever runs.
		stopPolling();
		// A daemon timer thread, so a poll loop left running does not keep the process alive.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Answers are not returned here; they come back through onOperationAnswer.
				service.askOperation(operationId);
			}
		}, POLL_INTERVAL, POLL_INTERVAL);
	}

	/**
	 * Holds the same lock as onOperationAnswer, so the timer cannot be cleared while an answer is
	 * being handled.
	 */
	private synchronized void stopPolling() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onOperationStarted(long operationId) {
		// The id is stored before the operation is recorded as open and acknowledged; a failure to
		// record it is reported but does not stop the acknowledgement.
		this.operationId = operationId;
		try {
			daoCashdro.addOpenOperation(cashdro.deviceId, operationId);
		} catch (ConnectionException e) {
			sendException(e);
		}
		service.acknowledgeOperation(operationId);
	}

	@Override
	public void onOperationAcknowledged(long operationId) {
		// Only after this acknowledgement does the caller see the payment as started and polling
		// begin.
		operationHasStarted = true;
		if (listener != null)
			listener.onPaymentStarted(operationId);
		startPolling();
	}

	@Override
	public synchronized void onOperationAnswer(CashdroOperationResponse response) {
		// Drops answers that come after polling stopped (after the end or a lost connection) and
		// answers for any other operation.
		if (timer == null || response.operationId != operationId)
			return;
		// Progress report: amount to pay and the running totals; the device states are null and
		// the pause and complete flags are false.
		if (response.state != ECashdroOperationState.FINALIZED) {
			if (listener != null)
				listener.onPaymentCurrentState(response.state, amountToPay, response.getTotalIn(), response.getTotalOut(), null, null, false, false);
			return;
		}
		// Polling stops before the end is booked, so later timer answers are dropped by the check
		// above.
		stopPolling();
		try {
			// Removed from the open operations so this operation cannot be booked a second time
			// after a reconnection.
			daoCashdro.deleteOpenOperation(cashdro.deviceId, operationId);
			// For example, a cancel before any money is put in gives in 0, out 0 and not returned
			// 0, so paid is 0 and only the cancellation is reported, with no documents.
			BigDecimal paid = response.getTotalIn().add(response.getTotalOut()).subtract(response.getChangeNotReturned());
			if (isCancelling && paid.signum() <= 0) {
				if (listener != null)
					listener.onPaymentCancelled(operationId, MsgCloud.getMessage("OperationCanceled"));
				return;
			}
			Document notReturned = null;
			// Change the device could not give back becomes a cash-in document in the POS cash
			// box, and the listener is asked to print it.
			if (response.getChangeNotReturned().signum() > 0) {
				notReturned = newCashTransaction(response.getChangeNotReturned(), CashTransactionType.AMOUNT_NOT_RETURNED);
				daoCashTransaction.saveNewCashIn(notReturned, 2, configuration.getPos().cashBoxId);
				if (listener != null)
					listener.onMustPrintNotAvailableChange(notReturned);
			}
			List<CashdroPaymentSummary> summaries = CashdroHelper.getPaymentMeans(response, amountToPay, configuration.getDefaultCurrency());
			// pending is the amount to pay less each summary's amount plus change; to pay 10 with
			// one summary of 8 and change 0 leaves 2 pending for other payment means.
			BigDecimal pending = amountToPay;
			for (CashdroPaymentSummary summary : summaries)
				pending = pending.subtract(summary.getAmount().add(summary.getChange()));
			if (listener != null)
				listener.onPaymentFinalized(operationId, pending, summaries, notReturned);
		} catch (Exception e) {
			sendException(e);
		}
	}

	/** A cash document of the CashDro payment mean for that amount, as a cash in (or out for a negative rounding). */
	public Document newCashTransaction(BigDecimal amount, CashTransactionType type) throws ConnectionException, ConfigurationException {
		// Default values may be null; the header then keeps no shop, POS, Z or date from them.
		CashTransactionDefaultValues defaultValues = defaultValuesLoader.getDefaultValues();
		Document document = new Document();
		document.setNew(true);
		document.getHeader().setDocumentId(UUID.randomUUID());
		if (defaultValues != null) {
			document.getHeader().shopId = defaultValues.shopId;
			document.getHeader().posId = defaultValues.posId;
			document.getHeader().posNumber = defaultValues.posNumber;
			document.getHeader().z = defaultValues.z;
			document.getHeader().setStartDate(defaultValues.date);
		}
		document.getHeader().setCurrency(configuration.getDefaultCurrency());
		document.getHeader().alias = type == CashTransactionType.AMOUNT_NOT_RETURNED
				? "CashDro-" + MsgCloud.getMessage("ChangeNotReturned") : MsgCloud.getMessage("CashdroRounding");
		document.getHeader().cashierId = user.getSellerId();
		document.getHeader().seller = daoSeller.getSellerById(user.getSellerId());
		document.getHeader().isSynchronized = false;
		// Kind 7 only for CASH_OUT_ROUNDING; AMOUNT_NOT_RETURNED and CASH_IN_ROUNDING both give 6.
		document.setDocumentKind(type == CashTransactionType.CASH_OUT_ROUNDING ? 7 : 6);

		PaymentMean cashDroPaymentMean = daoPaymentMean.getCashDroPaymentMean();
		// A single tender line of the CashDro payment mean in the default currency, so the
		// exchange rate is 1 and the net and gross amounts are equal.
		DocumentPaymentMean line = document.getPaymentMeans().addNewLine(DocumentPaymentMeans.TENDER);
		line.setModified(true);
		line.paymentMeanId = cashDroPaymentMean.paymentMeanId;
		// 0 when no device is set.
		line.cashdroId = cashdro == null ? 0 : cashdro.deviceId;
		line.setPaymentMeanName(cashDroPaymentMean.getName());
		line.isOverPaymentSupported = cashDroPaymentMean.supportOverPayment;
		line.overPaymentType = cashDroPaymentMean.overPaymentType;
		line.type = DocumentPaymentMeans.TENDER;
		line.setCurrency(document.getHeader().getCurrency());
		line.exchangeRate = 1.0;
		line.setNetAmount(amount);
		line.setAmount(amount);
		document.getPaymentMeans().changeCurrentPaymentMean(line);
		return document;
	}

	/**
	 * Without a listener, errors are dropped silently.
	 */
	private void sendException(Exception e) {
		if (listener != null)
			listener.onException(e);
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String transactionId) {
		// A lost connection only stops polling. The operation stays among the open ones, so
		// checkOldOperation and continueOldOperation can pick it up again; other errors are
		// reported while polling continues.
		if (errorType == ServiceErrorType.cashdroConnection) {
			stopPolling();
			if (listener != null)
				listener.onCashdroConnectionLost(message);
		} else
			sendException(new Exception(message));
	}

	@Override
	public void onCashdroBusy() {
		if (listener != null)
			listener.onCashdroBusy();
	}

	@Override
	public void onNoPermissionsException(String message) {
		if (listener != null)
			listener.onNoPermissionsException(message);
	}

	/**
	 * These service events have no part in a payment and are ignored here.
	 */
	@Override
	public void onOperationFinished(long operationId, boolean success) {
	}

	@Override
	public void onCurrenciesLoaded(List<CashdroCurrency> currencies) {
	}

	@Override
	public void onAlertsLoaded(List<CashDroAlert> alertList) {
	}

	@Override
	public void onPendingOperationsLoaded(List<CashdroOperationResponse> operationList) {
	}

	@Override
	public void onAmountsByCurrencyLoaded(List<CashdroCurrencyAmount> currencyAmounts, boolean newAlerts, String errorMessage) {
	}

	@Override
	public void onPiecesCurrencyLoaded(BigDecimal entered, int position, boolean newAlerts) {
	}

	@Override
	public void onLoginOk() {
	}

	@Override
	public void onOperationMarkedAsImported(long operationId, boolean success) {
	}

	@Override
	public void onPosOperationsFinished(String resultCode) {
	}

	@Override
	public void onPendingPrintReportsLoaded(List<CashdroReport> reports) {
	}

	@Override
	public void onReportMarkedAsPrinted(long reportId, boolean success) {
	}
}
