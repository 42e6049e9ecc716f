/*
 * Loads pages of cash transactions and asks whether a cash count has a deposit, both against the
 * central server. Each public method builds an anonymous Runnable that run starts on a new thread.
 * The Runnable creates a fresh CashTransactionsRemote, calls it and reports to the listener,
 * catching every Exception itself and passing it to handleCommonException. Results never return to
 * the caller, and with no listener set both results and errors are dropped.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.cashCount.CashTransactionFilter;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.services.cloud.central.events.OnCashTransactionLoaderServiceListener;
import icg.webservice.central.client.facades.CashTransactionsRemote;

import java.util.UUID;

/**
 * Every call starts its own thread with a fresh CashTransactionsRemote; results and errors reach the listener on that
 * background thread.
 */
public class CashTransactionsService extends CentralService {

    /**
     * Read by the worker threads only when they report, so it should be set before the first call.
     */
    private OnCashTransactionLoaderServiceListener listener = null;

    public CashTransactionsService(ICloudAccessParams params) {
        super(params);
    }

    public void setOnCashTransactionsServiceListener(OnCashTransactionLoaderServiceListener listener) {
        this.listener = listener;
    }

    private CashTransactionsRemote remote() {
        return new CashTransactionsRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
    }

    /**
     * Only starts the thread and adds no catch, which is why each Runnable below wraps its own
     * work in try/catch.
     */
    private void run(final Runnable call) {
        new Thread(call).start();
    }

    public void loadCashTransactions(final int pageNumber, final int pageSize, final CashTransactionFilter filter) {
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    // The listener gets the page number and page count as the server returns them,
                    // not the requested ones. totalNumRecords is unboxed with intValue, so a null
                    // count throws NullPointerException, which the catch reports.
                    DocumentList transactions = remote().loadCashTransactions(pageNumber, pageSize, filter);
                    if (listener != null)
                        listener.onCashTransactionsLoaded(transactions.list, transactions.pageNumber, transactions.totalNumPages, transactions.totalNumRecords.intValue());
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
    }

    public void cashCountHasDeposit(final int cashCountId) {
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    // The server's yes or no for the given cash count is passed straight to
                    // onDepositChecked.
                    boolean hasDeposit = remote().cashCountHasDeposit(cashCountId);
                    if (listener != null)
                        listener.onDepositChecked(hasDeposit);
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
    }
}
