/*
 * Runs each operation of a CashDro cash device through a CashdroRemote web-service client and
 * reports the outcome to one registered listener. Every operation method builds a fresh
 * CashdroRemote from the stored device settings (address, port, SSL flag, webservice name,
 * credentials), the main currency and the currency map, so no connection or login state is kept
 * between calls. Apart from the two Sync methods, each call runs on a new thread and its callback
 * fires on that thread, not the caller's. Most failures go through handleCommonException, which
 * turns exception types into specific listener callbacks. A few methods report failure through a
 * success flag instead, and finishRunningBatch reports nothing.
 */
package icg.android.database.services.cloud.cashdro;

import icg.android.database.services.cloud.cashdro.events.OnCashdroServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.cloud.messages.EDetailedMsg;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cashdro.CashDroAlert;
import icg.tpv.entities.cashdro.CashdroCurrency;
import icg.tpv.entities.cashdro.CashdroCurrencyAmount;
import icg.tpv.entities.cashdro.CashdroOperationResponse;
import icg.tpv.entities.cashdro.CashdroReport;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.currency.Currency;
import icg.webservice.external.client.facades.CashdroRemote;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class CashdroService {

    /**
     * Device connection settings and default user and password. They are read again on every call
     * to build the root URI and the client, so later changes inside this object show up in the
     * next call.
     */
    private final CashdroDevice params;
    /**
     * Passed to every CashdroRemote; getPiecesCurrency also takes its ISO code to choose which
     * currency to count.
     */
    private final Currency mainCurrency;
    /**
     * Kept as the reference the caller passed and handed to every client as is.
     */
    private final Map<String, Currency> currenciesMap;
    /**
     * Stays null until setOnCashdroServiceListener is called. Every callback checks it for null,
     * so results and errors from calls made before a listener is set are dropped without a trace.
     */
    private OnCashdroServiceListener listener = null;

    /**
     * Only stores the three references. No network access happens here, and nothing is checked, so
     * bad settings surface later as an exception inside an operation thread.
     */
    public CashdroService(CashdroDevice params, Currency mainCurrency, Map<String, Currency> currenciesMap) {
        this.params = params;
        this.mainCurrency = mainCurrency;
        this.currenciesMap = currenciesMap;
    }

    /**
     * Maps a failure to one listener callback, checked in this order. WsConnectionException gives
     * a "CashDro: " prefixed localized network message with type cashdroConnection. EDetailedMsg
     * is split by message id: "OperationNotEnqueued" means the device is busy,
     * "UserNotHavePermissions" carries the detailed message to the permissions callback, and any
     * other id becomes an undefined error with the detailed message. Anything else becomes an
     * undefined error with getMessage(), which may be null. With a null listener the exception is
     * dropped.
     */
    private void handleCommonException(Exception e, OnCashdroServiceListener listener) {
        if (listener != null) {
            if (e instanceof WsConnectionException) {
                listener.onError("CashDro: " + MsgCloud.getMessage("NetworkUnreachable"), e.getStackTrace(), ServiceErrorType.cashdroConnection, "");
            } else if (e instanceof EDetailedMsg) {
                EDetailedMsg cashdroException = (EDetailedMsg) e;
                // Ids are compared with equalsIgnoreCase, so "operationnotenqueued" also counts as
                // busy.
                if (cashdroException.getMessageId().equalsIgnoreCase("OperationNotEnqueued")) {
                    listener.onCashdroBusy();
                } else if (cashdroException.getMessageId().equalsIgnoreCase("UserNotHavePermissions")) {
                    listener.onNoPermissionsException(cashdroException.getDetailedMessage());
                } else {
                    listener.onError(cashdroException.getDetailedMessage(), e.getStackTrace(), ServiceErrorType.undefined, "");
                }
            }
            else {
                // This branch catches every other exception from inside the try blocks, including
                // runtime ones such as a NullPointerException, so they still reach the listener as
                // undefined errors.
                listener.onError(e.getMessage(), e.getStackTrace(), ServiceErrorType.undefined, "");
            }
        }
    }

    /**
     * Checks the credentials against the device. onLoginOk fires only when cashdroRemote.login()
     * returns without throwing. The client is then thrown away, so later calls do not depend on
     * this one having run.
     */
    public void login() {
        // Each call starts its own thread, so several calls made in a row run at the same time and
        // their callbacks may come back in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Root URI comes from IP, port, SSL flag and webservice name; credentials are
                    // the device's stored user and password.
                    CashdroRemote cashdroRemote = new CashdroRemote(
                        WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getUser(), params.getPassword(), mainCurrency, currenciesMap);
                    cashdroRemote.login();
                    if (listener != null) {
                        listener.onLoginOk();
                    }
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * Fetches the device's currency list and hands it to onCurrenciesLoaded as returned by the
     * client.
     */
    public void loadCurrencies() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CashdroRemote cashdroRemote = new CashdroRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getUser(), params.getPassword(), mainCurrency, currenciesMap);

                    List<CashdroCurrency> currencyList = cashdroRemote.loadCurrencies();

                    if (listener != null) {
                        listener.onCurrenciesLoaded(currencyList);
                    }
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * Unlike most methods, failures here skip handleCommonException. The listener gets
     * onAmountsByCurrencyLoaded(null, false, message), so a connection error or a busy device
     * arrives only as an exception message.
     */
    public void loadAmountsByCurrency() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CashdroRemote cashdroRemote = new CashdroRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getUser(), params.getPassword(), mainCurrency, currenciesMap);

                    List<CashdroCurrencyAmount> amountsToCirculation = cashdroRemote.loadAmountsByCurrency();

                    if (listener != null) {
                        // Success passes true and a null error text alongside the list.
                        listener.onAmountsByCurrencyLoaded(amountsToCirculation, true, null);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onAmountsByCurrencyLoaded(null, false, e.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * Asks the device to collect the given amount. The operation id it returns goes to
     * onOperationStarted. That id is what askOperation, acknowledgeOperation, finishOperation and
     * the mark methods take later.
     */
    public void startPayment(final BigDecimal amount, final String tpvName, final String sellerName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CashdroRemote cashdroRemote = new CashdroRemote(
                        WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getUser(), params.getPassword(), mainCurrency, currenciesMap);

                    long opId = cashdroRemote.startPayment(amount, tpvName, sellerName);
                    if (listener != null) {
                        listener.onOperationStarted(opId);
                    }
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * Starts a cash-in with no target amount, using the device's stored credentials; only the POS
     * and seller names are sent.
     */
    public void startCashIn(final String tpvName, final String sellerName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CashdroRemote cashdroRemote = new CashdroRemote(
                        WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getUser(), params.getPassword(), mainCurrency, currenciesMap);

                    long opId = cashdroRemote.startCashIn(tpvName, sellerName);
                    if (listener != null) {
                        listener.onOperationStarted(opId);
                    }
                }catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * Same as startCashIn, but the client logs in with couponUser and couponPassword instead of
     * the stored ones. The device address still comes from params.
     */
    public void startCashInWithCredentials(final String tpvName, final String sellerName, final String couponUser, final String couponPassword) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CashdroRemote cashdroRemote = new CashdroRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            couponUser, couponPassword, mainCurrency, currenciesMap);

                    long opId = cashdroRemote.startCashIn(tpvName, sellerName);
                    if (listener != null) {
                        listener.onOperationStarted(opId);
                    }
                }catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * Cash-in with a target amount, using the stored credentials; the resulting id goes to
     * onOperationStarted.
     */
    public void startCashInByAmount(final BigDecimal amount, final String tpvName, final String sellerName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CashdroRemote cashdroRemote = new CashdroRemote(
                        WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getUser(), params.getPassword(), mainCurrency, currenciesMap);

                    long opId = cashdroRemote.startCashInByAmount(amount, tpvName, sellerName);
                    if (listener != null) {
                        listener.onOperationStarted(opId);
                    }
                }catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * Cash-in by amount under the given coupon credentials rather than the stored user.
     */
    public void startCashInByAmountWithCredentials(final BigDecimal amount, final String tpvName, final String sellerName, final String couponUser, final String couponPassword) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CashdroRemote cashdroRemote = new CashdroRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            couponUser, couponPassword, mainCurrency, currenciesMap);

                    long opId = cashdroRemote.startCashInByAmount(amount, tpvName, sellerName);
                    if (listener != null) {
                        listener.onOperationStarted(opId);
                    }
                }catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * Pays out the amount under coupon credentials. A permission refusal for that user reaches
     * onNoPermissionsException through handleCommonException.
     */
    public void startCashOutWithCredentials(final BigDecimal amount, final String tpvName, final String sellerName, final String couponUser, final String couponPassword) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CashdroRemote cashdroRemote = new CashdroRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            couponUser, couponPassword, mainCurrency, currenciesMap);

                    long opId = cashdroRemote.startCashOut(amount, tpvName, sellerName);

                    if (listener != null) {
                        listener.onOperationStarted(opId);
                    }
                }catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * Pays out the amount with the device's stored credentials and reports the new operation id.
     */
    public void startCashOut(final BigDecimal amount, final String tpvName, final String sellerName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CashdroRemote cashdroRemote = new CashdroRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getUser(), params.getPassword(), mainCurrency, currenciesMap);

                    long opId = cashdroRemote.startCashOut(amount, tpvName, sellerName);
                    if (listener != null) {
                        listener.onOperationStarted(opId);
                    }
                }catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * Acknowledges the operation on the device. On success the callback echoes the id that was
     * passed in, not a value read back from the device.
     */
    public void acknowledgeOperation(final long operationId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CashdroRemote cashdroRemote = new CashdroRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getUser(), params.getPassword(), mainCurrency, currenciesMap);

                    cashdroRemote.acknowledgeOperation(operationId);
                    if (listener != null) {
                        listener.onOperationAcknowledged(operationId);
                    }
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * Fetches the current state of one operation in the background. Polling is up to the caller,
     * since each call returns one answer.
     */
    public void askOperation(final long operationId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CashdroRemote cashdroRemote = new CashdroRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getUser(), params.getPassword(), mainCurrency, currenciesMap);

                    CashdroOperationResponse answer = cashdroRemote.askOperation(operationId);
                    if (listener != null) {
                        listener.onOperationAnswer(answer);
                    }
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * Blocking variant: the remote call runs on the caller's thread and the listener is not used.
     * Any exception, including a busy device or a network error, returns null. So null only means
     * the answer could not be obtained, not why.
     */
    public CashdroOperationResponse askOperationSync(long operationId) {
        try {
            CashdroRemote cashdroRemote = new CashdroRemote(
                    WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                    params.getUser(), params.getPassword(), mainCurrency, currenciesMap);

            CashdroOperationResponse answer = cashdroRemote.askOperation(operationId);
            return answer;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Loads the device's current alerts and passes the list to onAlertsLoaded.
     */
    public void getAlerts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CashdroRemote cashdroRemote = new CashdroRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getUser(), params.getPassword(), mainCurrency, currenciesMap);

                    List<CashDroAlert> alerts = cashdroRemote.getAlerts();
                    if (listener != null) {
                        listener.onAlertsLoaded(alerts);
                    }
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * keepOperation is passed to the device as given. The listener gets the boolean the device
     * returns, so false is a normal answer and differs from an exception, which goes to
     * handleCommonException instead.
     */
    public void finishOperation(final long operationId, final boolean keepOperation) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CashdroRemote cashdroRemote = new CashdroRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getUser(), params.getPassword(), mainCurrency, currenciesMap);

                    boolean isOperationFinished = cashdroRemote.finishOperation(operationId, keepOperation);
                    if (listener != null) {
                        listener.onOperationFinished(operationId, isOperationFinished);
                    }
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * Closes the device's operations for the named POS; on success the callback echoes tpvName.
     */
    public void finishPosOperations(final String tpvName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CashdroRemote cashdroRemote = new CashdroRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getUser(), params.getPassword(), mainCurrency, currenciesMap);

                    cashdroRemote.finishPosOperations(tpvName);
                    if (listener != null) {
                        listener.onPosOperationsFinished(tpvName);
                    }
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * Fire-and-forget: no callback on success, and failures are swallowed. The caller cannot learn
     * whether the batch was finished.
     */
    public void finishRunningBatch() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CashdroRemote cashdroRemote = new CashdroRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getUser(), params.getPassword(), mainCurrency, currenciesMap);

                    cashdroRemote.finishRunningBatch();
                } catch (Exception e) {
                    // failures are ignored silently
                }
            }
        }).start();
    }

    /**
     * Loads the operations stored on the device for the named POS through getStandaloneOperations.
     * duringDay is passed through unchanged.
     */
    public void loadPendingOperations(final String tpvName, final boolean duringDay) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CashdroRemote cashdroRemote = new CashdroRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getUser(), params.getPassword(), mainCurrency, currenciesMap);

                    List<CashdroOperationResponse> pendingOperations = cashdroRemote.getStandaloneOperations(tpvName, duringDay);
                    if (listener != null) {
                        listener.onPendingOperationsLoaded(pendingOperations);
                    }
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * Asks for the piece count of the main currency only. The device id goes back with the result,
     * so a listener serving several devices can tell which one answered.
     */
    public void getPiecesCurrency() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CashdroRemote cashdroRemote = new CashdroRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getUser(), params.getPassword(), mainCurrency, currenciesMap);

                    // A null mainCurrency throws here, inside the try, and is reported as a failed
                    // load rather than crashing the thread.
                    BigDecimal piecesCurrency = cashdroRemote.getPiecesOfEachCurrency(mainCurrency.getIsoCode());
                    if (listener != null) {
                        listener.onPiecesCurrencyLoaded(piecesCurrency, params.deviceId, true);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        // Failure gives a null value and false, with no error text and no
                        // handleCommonException mapping.
                        listener.onPiecesCurrencyLoaded(null, params.deviceId, false);
                    }
                }
            }
        }).start();
    }

    /**
     * Marks one stored operation as imported. The result arrives as a true/false flag with the id;
     * the exception itself is not reported.
     */
    public void markOperationAsImported(final long operationId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CashdroRemote cashdroRemote = new CashdroRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getUser(), params.getPassword(), mainCurrency, currenciesMap);

                    cashdroRemote.markStandaloneOperationAsImported(operationId);
                    if (listener != null) {
                        listener.onOperationMarkedAsImported(operationId, true);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onOperationMarkedAsImported(operationId, false);
                    }
                }
            }
        }).start();
    }

    /**
     * Blocking variant on the caller's thread. It returns true only if the remote call completed
     * without throwing; the listener is not told.
     */
    public boolean markOperationAsImportedSync(final long operationId) {
        try {
            CashdroRemote cashdroRemote = new CashdroRemote(
                    WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                    params.getUser(), params.getPassword(), mainCurrency, currenciesMap);

            cashdroRemote.markStandaloneOperationAsImported(operationId);
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Loads reports waiting to be printed for the named POS; duringDay is passed through to the
     * client unchanged.
     */
    public void loadPendingPrintReports(final String tpvName, final boolean duringDay) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CashdroRemote cashdroRemote = new CashdroRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getUser(), params.getPassword(), mainCurrency, currenciesMap);

                    List<CashdroReport> pendingPrintReports = cashdroRemote.getPendingPrintReports(tpvName, duringDay);
                    if (listener != null) {
                        listener.onPendingPrintReportsLoaded(pendingPrintReports);
                    }
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * Marks one report as printed. As with marking operations, failure is only a false flag with
     * the report id.
     */
    public void markReportAsPrinted(final long reportId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CashdroRemote cashdroRemote = new CashdroRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getUser(), params.getPassword(), mainCurrency, currenciesMap);

                    cashdroRemote.markReportAsPrinted(reportId);
                    if (listener != null) {
                        listener.onReportMarkedAsPrinted(reportId, true);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onReportMarkedAsPrinted(reportId, false);
                    }
                }
            }
        }).start();
    }

    /**
     * Replaces any earlier listener. Worker threads read this field when they finish rather than
     * when they start, so a listener set or cleared while a call is running may receive that
     * call's result.
     */
    public void setOnCashdroServiceListener(OnCashdroServiceListener listener) {
        this.listener = listener;
    }
}
