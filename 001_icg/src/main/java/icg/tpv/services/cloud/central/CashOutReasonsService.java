/*
 * Wraps the central server's cash-out-reason facade: each public method hands a lambda to start,
 * which runs it on a new thread where a fresh CashOutReasonsRemote is built from the access params
 * and called. Nothing is returned to the caller, so results reach the program only through the
 * single listener field. With no listener set, successes are dropped and handleCommonException
 * does nothing either. Set the listener before calling, because each worker reads the field when
 * it reports, not when it starts.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cashOutReason.CashOutReason;
import icg.tpv.entities.cashOutReason.CashOutReasonFilter;
import icg.tpv.entities.cashOutReason.CashOutReasonList;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.services.cloud.central.events.OnCashOutReasonsServiceListener;
import icg.webservice.central.client.facades.CashOutReasonsRemote;

/**
 * Cash out reasons on the central server. Each call runs on its own thread and answers the listener
 * there; errors go through handleCommonException.
 */
public class CashOutReasonsService extends CentralService {

    /**
     * Shared by every worker thread and read only at report time, so replacing it while a call is
     * pending redirects that call's answer.
     */
    private OnCashOutReasonsServiceListener listener;

    public CashOutReasonsService(ICloudAccessParams params) {
        super(params);
    }

    public void setOnCashOutReasonsServiceListener(OnCashOutReasonsServiceListener listener) {
        this.listener = listener;
    }

    /**
     * A new facade for every call, built from the params as they read at that moment, so a change
     * of address, port, SSL or webservice name applies from the next call.
     */
    private CashOutReasonsRemote remote() {
        return new CashOutReasonsRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                params.getLocalConfigurationId().toString());
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so the lambdas below need no try
     * block of their own.
     */
    private interface Call {
        void run() throws Exception;
    }

    /**
     * Any exception thrown inside the thread, including one from building the facade, is reported
     * through handleCommonException on that thread; the caller never sees it.
     */
    private void start(Call call) {
        new Thread(() -> {
            try {
                call.run();
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void loadCashOutReasons(int page, int pageSize, CashOutReasonFilter filter) {
        start(() -> {
            // The requested page and pageSize are passed back unchanged; only the list and
            // totalNumRecords come from the server.
            CashOutReasonList list = remote().loadCashOutReasons(page, pageSize, filter);
            if (listener != null)
                listener.onCashOutReasonsLoaded(list.getList(), list.totalNumRecords, page, pageSize);
        });
    }

    public void loadCashOutReason(int cashOutReasonId) {
        start(() -> {
            CashOutReason reason = remote().loadCashOutReason(cashOutReasonId);
            if (listener != null)
                listener.onCashOutReasonLoaded(reason);
        });
    }

    public void saveCashOutReason(CashOutReason cashOutReason) {
        start(() -> {
            // The listener receives the id the server returns for the saved reason.
            int id = remote().setCashOutReason(cashOutReason);
            if (listener != null)
                listener.onCashOutReasonSaved(id);
        });
    }

    public void deleteCashOutReason(int cashOutReasonId) {
        start(() -> {
            remote().deleteCashOutReason(cashOutReasonId);
            if (listener != null)
                listener.onCashOutReasonDeleted();
        });
    }
}
