/*
 * Drives a CashDro cash device over its web service for the point of sale, in two modes. The first
 * constructor carries device parameters, a main currency and a currency map. Each of its public
 * operations either starts a new thread that builds a fresh CashdroRemote, makes one remote call
 * and reports the outcome to the listener set through setOnCashdroServiceListener, or, for the two
 * Sync methods, makes the same call on the caller's thread and returns the result. Failures in
 * most of the asynchronous calls pass through handleCommonException, which turns them into busy,
 * permission or error callbacks. The second constructor serves the ICashdroService amount
 * operations, which run a whole start, acknowledge and poll cycle on one thread and report whole
 * cents to a separate listener.
 */
package icg.tpv.services.cloud.cashdro;

import icg.cloud.messages.EDetailedMsg;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cashdro.CashDroAlert;
import icg.tpv.entities.cashdro.CashdroCurrency;
import icg.tpv.entities.cashdro.CashdroCurrencyAmount;
import icg.tpv.entities.cashdro.CashdroOperationResponse;
import icg.tpv.entities.cashdro.CashdroReport;
import icg.tpv.entities.cashdro.CashdroResponse;
import icg.tpv.entities.cashdro.ECashdroOperationState;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.currency.Currency;
import icg.tpv.services.api.cashdro.ICashdroService;
import icg.tpv.services.cloud.cashdro.events.OnCashdroServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.webservice.external.client.facades.CashdroRemote;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class CashdroService implements ICashdroService {

    /**
     * Receives the results of the device-parameter operations; while it is null, results and
     * errors are dropped. Each worker thread reads this field when its call returns, so whichever
     * listener is set at that moment gets the callback.
     */
    private OnCashdroServiceListener listener = null;
    /**
     * Supplies the address, port, SSL flag, web service name and default user and password for
     * each remote built by the asynchronous and Sync methods; getPiecesCurrency also reports its
     * deviceId.
     */
    private final CashdroDevice params;
    /**
     * Handed, together with currenciesMap, to each CashdroRemote built from params;
     * getPiecesCurrency also asks for pieces in this currency's ISO code.
     */
    private final Currency mainCurrency;
    private final Map<String, Currency> currenciesMap;

    /**
     * Used by the listener-based operations; nothing here checks the arguments for null.
     */
    public CashdroService(CashdroDevice params, Currency mainCurrency, Map<String, Currency> currenciesMap) {
        this.params = params;
        this.mainCurrency = mainCurrency;
        this.currenciesMap = currenciesMap;
    }

    /**
     * The CashDro at these access parameters alone, as ICashdroService uses it: no user or
     * password, amounts in cents of the device's main currency, results through the
     * ICashdroService listener.
     */
    private ICloudAccessParams accessParams;
    /**
     * Results of chargeAmount, withdrawAmount and withdrawCassette go here, in a field separate
     * from listener because the two listener types are different interfaces; while it is null,
     * results and errors are dropped.
     */
    private icg.tpv.services.api.cashdro.events.OnCashdroServiceListener amountListener;

    /**
     * Chains to the first constructor with nulls, so params, mainCurrency and currenciesMap stay
     * null. It then keeps accessParams, which only runAmountOperation reads.
     */
    public CashdroService(ICloudAccessParams accessParams) {
        this(null, null, null);
        this.accessParams = accessParams;
    }

    /**
     * Maps a failure to exactly one callback, testing WsConnectionException first. A connection
     * loss becomes onError with the localized NetworkUnreachable text prefixed by CashDro and type
     * cashdroConnection. An EDetailedMsg whose id matches OperationNotEnqueued, ignoring case,
     * becomes onCashdroBusy; one matching UserNotHavePermissions becomes onNoPermissionsException
     * with its detail; any other id becomes an undefined onError with its detail. Every other
     * exception becomes an undefined onError with getMessage. With a null listener nothing is
     * reported.
     */
    private void handleCommonException(Exception ex, OnCashdroServiceListener listener) {
        if (listener != null) {
            if (ex instanceof WsConnectionException) {
                listener.onError("CashDro: " + MsgCloud.getMessage("NetworkUnreachable"), ex.getStackTrace(), ServiceErrorType.cashdroConnection, "");
            } else if (ex instanceof EDetailedMsg) {
                EDetailedMsg msg = (EDetailedMsg) ex;

                if (msg.getMessageId().equalsIgnoreCase("OperationNotEnqueued")) {
                    listener.onCashdroBusy();
                } else if (msg.getMessageId().equalsIgnoreCase("UserNotHavePermissions")) {
                    listener.onNoPermissionsException(msg.getDetailedMessage());
                } else {
                    listener.onError(msg.getDetailedMessage(), ex.getStackTrace(), ServiceErrorType.undefined, "");
                }
            } else {
                listener.onError(ex.getMessage(), ex.getStackTrace(), ServiceErrorType.undefined, "");
            }
        }
    }

    /**
     * Checks that the stored user and password are accepted: onLoginOk follows only a login call
     * that returned without throwing. The remote is dropped afterwards, and each later call builds
     * its own.
     */
    public void login() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The root URI comes from the address, port, SSL flag and web service name. A
                    // new remote is built on each call and is never shared between threads.
                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getUser(), params.getPassword(), mainCurrency, currenciesMap);
                    cashdro.login();

                    if (CashdroService.this.listener != null) {
                        CashdroService.this.listener.onLoginOk();
                    }
                } catch (Exception ex) {
                    handleCommonException(ex, CashdroService.this.listener);
                }
            }
        }).start();

    }

    /**
     * Passes the currencies the device offers to onCurrenciesLoaded; failures go through
     * handleCommonException.
     */
    public void loadCurrencies() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getUser(), params.getPassword(), mainCurrency, currenciesMap);
                    List<CashdroCurrency> currenciesAvailable = cashdro.loadCurrencies();

                    if (listener != null) {
                        listener.onCurrenciesLoaded(currenciesAvailable);
                    }
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Unlike most calls here, this one skips handleCommonException on failure. The same
     * onAmountsByCurrencyLoaded callback carries either the list with true and a null message, or
     * null and false with the exception's message, so busy and permission cases are not told
     * apart.
     */
    public void loadAmountsByCurrency() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getUser(), params.getPassword(), mainCurrency, currenciesMap);
                    List<CashdroCurrencyAmount> amountsByCurrency = cashdro.loadAmountsByCurrency();
                    if (listener != null) {
                        listener.onAmountsByCurrencyLoaded(amountsByCurrency, true, null);
                    }
                } catch (Exception ex) {
                    if (listener != null) {
                        listener.onAmountsByCurrencyLoaded(null, false, ex.getMessage());
                    }
                }
            }

        }).start();

    }

    /**
     * Starts a payment operation in cashdro.
     *
     * @param amount Amount to pay
     */
    public void startPayment(final BigDecimal amount, final String posId, final String sellerName) {
        // The method returns at once, and the operation id arrives later through
        // onOperationStarted. The amount is passed to the remote as given, and failures go through
        // handleCommonException.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getUser(), params.getPassword(), mainCurrency, currenciesMap);
                    long operationId = cashdro.startPayment(amount, posId, sellerName);

                    if (listener != null) {
                        listener.onOperationStarted(operationId);
                    }
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }

            }
        }).start();
    }

    /**
     * Starts a cash entering operation in cashdro.
     */
    public void startCashIn(final String posId, final String sellerName) {

        // Follows the same flow as startPayment, without an amount and with the stored user and
        // password.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getUser(), params.getPassword(), mainCurrency, currenciesMap);
                    long operationId = cashdro.startCashIn(posId, sellerName);

                    if (listener != null) {
                        listener.onOperationStarted(operationId);
                    }
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }

            }

        }).start();
    }

    /**
     * Starts a cash entering operation in cashdro with the given user and password.
     */
    public void startCashInWithCredentials(final String posId, final String sellerName, final String user, final String password) {

        // Only the credentials differ from startCashIn: the given user and password replace those
        // in params, while address, port and currencies still come from the stored fields.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), user, password, mainCurrency, currenciesMap);
                    long operationId = cashdro.startCashIn(posId, sellerName);

                    if (listener != null) {
                        listener.onOperationStarted(operationId);
                    }
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }

            }

        }).start();
    }

    /**
     * Starts a cash entering operation in cashdro for the given amount.
     */
    public void startCashInByAmount(final BigDecimal amount, final String posId, final String sellerName) {

        // Follows the same start-and-report flow as startCashIn, with the amount forwarded
        // unchanged to startCashInByAmount.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getUser(), params.getPassword(), mainCurrency, currenciesMap);
                    long operationId = cashdro.startCashInByAmount(amount, posId, sellerName);

                    if (listener != null) {
                        listener.onOperationStarted(operationId);
                    }
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }

            }

        }).start();
    }

    /**
     * Starts a cash entering operation in cashdro for the given amount, with the given user and password.
     */
    public void startCashInByAmountWithCredentials(final BigDecimal amount, final String posId, final String sellerName, final String user, final String password) {

        // Combines the two variants above: the amount is forwarded as given, and the caller's user
        // and password are used instead of the stored ones.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), user, password, mainCurrency, currenciesMap);
                    long operationId = cashdro.startCashInByAmount(amount, posId, sellerName);

                    if (listener != null) {
                        listener.onOperationStarted(operationId);
                    }
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }

            }

        }).start();
    }

    /**
     * Starts a cash out with caller-supplied credentials. The id of the started operation goes to
     * onOperationStarted, and any failure goes through handleCommonException.
     */
    public void startCashOutWithCredentials(final BigDecimal amount, final String posId, final String sellerName, final String user, final String password) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), user, password, mainCurrency, currenciesMap);
                    long operationId = cashdro.startCashOut(amount, posId, sellerName);

                    if (listener != null) {
                        listener.onOperationStarted(operationId);
                    }
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }

            }
        }).start();
    }

    /**
     * Starts a cash out with the stored credentials. The same remote startCashOut call also backs
     * withdrawAmount and withdrawCassette in the amount mode.
     */
    public void startCashOut(final BigDecimal amount, final String posId, final String sellerName) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getUser(), params.getPassword(), mainCurrency, currenciesMap);
                    long operationId = cashdro.startCashOut(amount, posId, sellerName);

                    if (listener != null) {
                        listener.onOperationStarted(operationId);
                    }
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }

        }).start();
    }

    /**
     * onOperationAcknowledged echoes the id passed in, and is called only after
     * acknowledgeOperation returned without throwing.
     */
    public void acknowledgeOperation(final long operationId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getUser(), params.getPassword(), mainCurrency, currenciesMap);
                    cashdro.acknowledgeOperation(operationId);

                    if (listener != null) {
                        listener.onOperationAcknowledged(operationId);
                    }
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Gets the status of the specified operation.
     */
    public void askOperation(final long operationId) {
        // Asynchronous twin of askOperationSync: the status object goes to onOperationAnswer, and
        // failures go through handleCommonException. Nothing here repeats the query, so following
        // an operation means calling this again.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getUser(), params.getPassword(), mainCurrency, currenciesMap);
                    CashdroOperationResponse or = cashdro.askOperation(operationId);

                    if (listener != null) {
                        listener.onOperationAnswer(or);
                    }
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Blocks the calling thread for the whole request. Any exception, including a connection
     * failure, yields null and reaches no listener, so a null return means only that no status
     * could be read.
     */
    public CashdroOperationResponse askOperationSync(final long operationId) {
        try {
            CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getUser(), params.getPassword(), mainCurrency, currenciesMap);
            CashdroOperationResponse or = cashdro.askOperation(operationId);
            return or;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The device's alerts are handed to onAlertsLoaded exactly as the remote returns them.
     */
    public void getAlerts() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getUser(), params.getPassword(), mainCurrency, currenciesMap);
                    List<CashDroAlert> alerts = cashdro.getAlerts();

                    if (listener != null) {
                        listener.onAlertsLoaded(alerts);
                    }
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }

            }
        }).start();

    }

    /**
     * cancel is forwarded to the remote, and the boolean the remote returns reaches the listener
     * as uiShowError, together with the operation id.
     */
    public void finishOperation(final long operationId, final boolean cancel) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getUser(), params.getPassword(), mainCurrency, currenciesMap);
                    boolean uiShowError = cashdro.finishOperation(operationId, cancel);

                    if (listener != null) {
                        listener.onOperationFinished(operationId, uiShowError);
                    }
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }

            }
        }).start();
    }

    /**
     * Finishes the operations of the specified POS in cashdro.
     */
    public void finishPosOperations(final String posId) {
        // onPosOperationsFinished echoes the posId once the remote call returns; failures go
        // through handleCommonException.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getUser(), params.getPassword(), mainCurrency, currenciesMap);
                    cashdro.finishPosOperations(posId);

                    if (listener != null) {
                        listener.onPosOperationsFinished(posId);
                    }
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }

            }
        }).start();
    }

    /**
     * There is no callback of any kind: success is silent as well, so callers cannot learn whether
     * the call worked.
     */
    public void finishRunningBatch() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getUser(), params.getPassword(), mainCurrency, currenciesMap);
                    cashdro.finishRunningBatch();

                } catch (Exception ex) {
                    // errors are ignored, nobody is notified
                }

            }
        }).start();
    }

    /**
     * Reads the device's standalone operations for this POS, passing loadWebOperations through,
     * and delivers the list through onPendingOperationsLoaded.
     */
    public void loadPendingOperations(final String posId, final boolean loadWebOperations) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getUser(), params.getPassword(), mainCurrency, currenciesMap);
                    List<CashdroOperationResponse> pendingOperations = cashdro.getStandaloneOperations(posId, loadWebOperations);
                    if (listener != null) {
                        listener.onPendingOperationsLoaded(pendingOperations);
                    }
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }

        }).start();

    }

    /**
     * Asks the remote for the pieces held in the main currency and reports the value with the
     * device id and a success flag. A failure reports null and false and carries no message.
     */
    public void getPiecesCurrency() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getUser(), params.getPassword(), mainCurrency, currenciesMap);
                    BigDecimal piecesOfEachCurrency = cashdro.getPiecesOfEachCurrency(mainCurrency.getIsoCode());

                    if (listener != null) {
                        listener.onPiecesCurrencyLoaded(piecesOfEachCurrency, params.deviceId, true);
                    }
                } catch (Exception ex) {
                    if (listener != null) {
                        listener.onPiecesCurrencyLoaded(null, params.deviceId, false);
                    }
                }

            }
        }).start();
    }

    /**
     * Success or failure comes back as the boolean in onOperationMarkedAsImported; the exception
     * itself is dropped.
     */
    public void markOperationAsImported(final long operationId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getUser(), params.getPassword(), mainCurrency, currenciesMap);
                    cashdro.markStandaloneOperationAsImported(operationId);

                    if (listener != null) {
                        listener.onOperationMarkedAsImported(operationId, true);
                    }
                } catch (Exception ex) {
                    if (listener != null) {
                        listener.onOperationMarkedAsImported(operationId, false);
                    }
                }
            }

        }).start();

    }

    /**
     * Blocking variant: returns true once the remote call returns, and false on any exception.
     */
    public boolean markOperationAsImportedSync(final long operationId) {
        try {
            CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getUser(), params.getPassword(), mainCurrency, currenciesMap);
            cashdro.markStandaloneOperationAsImported(operationId);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * The report list for this POS goes to onPendingPrintReportsLoaded, with the loadWebOperations
     * flag passed to the remote unchanged.
     */
    public void loadPendingPrintReports(final String posId, final boolean loadWebOperations) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getUser(), params.getPassword(), mainCurrency, currenciesMap);
                    List<CashdroReport> reportList = cashdro.getPendingPrintReports(posId, loadWebOperations);

                    if (listener != null) {
                        listener.onPendingPrintReportsLoaded(reportList);
                    }
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    /**
     * Reports the id with true after the remote call returns, or with false on any exception,
     * which is not passed on.
     */
    public void markReportAsPrinted(final long reportId) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getUser(), params.getPassword(), mainCurrency, currenciesMap);
                    cashdro.markReportAsPrinted(reportId);

                    if (listener != null) {
                        listener.onReportMarkedAsPrinted(reportId, true);
                    }
                } catch (Exception ex) {
                    if (listener != null) {
                        listener.onReportMarkedAsPrinted(reportId, false);
                    }
                }
            }
        }).start();

    }

    /**
     * Sets the listener for the device-parameter operations only; the amount operations use the
     * overload below.
     */
    public void setOnCashdroServiceListener(OnCashdroServiceListener listener) {
        this.listener = listener;
    }

    /** A payment of that many cents: reported once the device has finished it, with what went in and what it gave back. */
    @Override
    public void chargeAmount(final int chargeAmount) {
        // The cents become a two-decimal amount, so 1250 starts a payment of 12.50.
        runAmountOperation(CurrentOperation.COLLECT, chargeAmount);
    }

    /** A cash out of that many cents, reported with what the device gave. */
    @Override
    public void withdrawAmount(final int withdrawAmount) {
        // Runs as a cash out of the converted amount; the response's out value is what the device
        // gave, in cents.
        runAmountOperation(CurrentOperation.WITHDRAWN, withdrawAmount);
    }

    /** A cash out of all the device holds in its main currency. */
    @Override
    public void withdrawCassette() {
        // Passes 0 cents. runAmountOperation overwrites that amount with the pieces held in the
        // device's main currency, and keeps zero only if no currency is flagged main.
        runAmountOperation(CurrentOperation.CASSETTE_WITHDRAWN, 0);
    }

    /**
     * This overload takes the api listener type and sets amountListener, which only
     * runAmountOperation uses.
     */
    @Override
    public void setOnCashdroServiceListener(icg.tpv.services.api.cashdro.events.OnCashdroServiceListener listener) {
        this.amountListener = listener;
    }

    /** Starts the operation, acknowledges it and asks for it every half second until it has finished. */
    private void runAmountOperation(final CurrentOperation operation, final int cents) {
        // Each amount operation gets its own thread, so two calls made at once run two independent
        // cycles against the device.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Built from accessParams alone, with an empty user and password and a null
                    // main currency and currency map, unlike the remotes built in the other
                    // methods.
                    CashdroRemote cashdro = new CashdroRemote(WebserviceUtils.getRootURI(accessParams), "", "", null, null);
                    // Scale 2 turns cents into the decimal amount the remote takes: 1250 cents
                    // becomes 12.50.
                    BigDecimal amount = BigDecimal.valueOf(cents, 2);
                    // For a cassette withdrawal, the amount is the pieces total of the currency
                    // flagged main. If several are flagged, the last one wins; if none is, the
                    // amount stays 0 as passed by withdrawCassette.
                    if (operation == CurrentOperation.CASSETTE_WITHDRAWN) {
                        for (CashdroCurrency currency : cashdro.loadCurrencies())
                            if (currency.mainCurrency)
                                amount = cashdro.getPiecesOfEachCurrency(currency.getIsoCode());
                    }
                    // COLLECT starts a payment, and both withdrawal kinds start a cash out. The
                    // POS id and seller name are sent empty.
                    long operationId = operation == CurrentOperation.COLLECT ? cashdro.startPayment(amount, "", "") : cashdro.startCashOut(amount, "", "");
                    // The operation is acknowledged straight after it starts, before its first
                    // status read.
                    cashdro.acknowledgeOperation(operationId);
                    CashdroOperationResponse or = cashdro.askOperation(operationId);
                    // Polls every 500 ms while the operation is enqueued or executing. There is no
                    // time limit, so the thread keeps running for as long as the device reports
                    // either state.
                    while (or.state == ECashdroOperationState.ENQUEUED || or.state == ECashdroOperationState.EXECUTING) {
                        Thread.sleep(500);
                        or = cashdro.askOperation(operationId);
                    }
                    // Any end state other than FINALIZED is turned into an EDetailedMsg, so that
                    // it leaves through the same catch and onError as a failed call.
                    if (or.state != ECashdroOperationState.FINALIZED)
                        throw new EDetailedMsg("CashdroError", null, "operation " + operationId);
                    // Converts the totals back to whole cents, negating the out total: a total in
                    // of 20.00 and a total out of -7.50 give 2000 and 750. intValue drops any
                    // digits past the second decimal.
                    CashdroResponse response = new CashdroResponse(or.getTotalIn().movePointRight(2).intValue(), or.getTotalOut().negate().movePointRight(2).intValue());
                    // The callbacks run inside the try, so an exception thrown by the listener
                    // itself is reported again through onError.
                    if (amountListener != null) {
                        // The final else covers CASSETTE_WITHDRAWN.
                        if (operation == CurrentOperation.COLLECT)
                            amountListener.onAmountCharged(response);
                        else if (operation == CurrentOperation.WITHDRAWN)
                            amountListener.onAmountWithdrawn(response);
                        else
                            amountListener.onAmountWithdrawnWithCassette(response);
                    }
                } catch (Exception ex) {
                    // The error carries the operation kind. Its text is the detailed message of an
                    // EDetailedMsg and getMessage otherwise, and only a WsConnectionException is
                    // typed as a connection error. Unlike handleCommonException, busy and
                    // permission ids get no separate callback here.
                    if (amountListener != null)
                        amountListener.onError(operation, ex instanceof EDetailedMsg ? ((EDetailedMsg) ex).getDetailedMessage() : ex.getMessage(), ex.getStackTrace(),
                                ex instanceof WsConnectionException ? icg.tpv.services.api.events.ServiceErrorType.cashdroConnection : icg.tpv.services.api.events.ServiceErrorType.undefined);
                }
            }
        }).start();
    }
}
