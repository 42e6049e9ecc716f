/*
 * Sends a customer's pending-payment requests to the central webservice. Each public method hands
 * a lambda to start, which opens a new thread, builds a PendingPaymentsRemote from the shared
 * access params and runs the lambda against it. Results go to the single listener field, which is
 * read when the request finishes. Any exception, including one thrown while building the remote,
 * goes to handleCommonException with that listener. Calls may overlap and finish in any order.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.Receivable;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.webservice.central.client.facades.PendingPaymentsRemote;

import java.util.List;
import java.util.UUID;

/**
 * A customer's pending payments on the central server. Each call runs on its own thread and
 * answers the listener there; errors go through handleCommonException.
 */
public class PendingPaymentsService extends CentralService {

    /**
     * Read on the worker thread after the reply arrives, so a listener set or replaced after a
     * call starts still gets that call's answer. While null, results are not passed on.
     */
    private OnPendingPaymentsServiceListener listener;

    public PendingPaymentsService(ICloudAccessParams params) {
        super(params);
    }

    public void setOnPendingPaymentsServiceListener(OnPendingPaymentsServiceListener listener) {
        this.listener = listener;
    }

    /**
     * One remote request against a ready-built remote. It is allowed to throw so that start can
     * route every failure through one catch.
     */
    private interface Call {
        void run(PendingPaymentsRemote remote) throws Exception;
    }

    private void start(Call call) {
        new Thread(() -> {
            try {
                // The remote is built inside the try, so anything its construction throws is
                // reported through handleCommonException on the worker thread instead of reaching
                // the caller.
                call.run(new PendingPaymentsRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                        params.getLocalConfigurationId().toString()));
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void loadCustomerPendingPayments(int customerId) {
        start(remote -> {
            List<Receivable> receivables = remote.loadCustomerPendingPayments(customerId);
            if (listener != null)
                listener.onCustomerPendingPaymentsLoaded(receivables);
        });
    }

    /**
     * The caller's list goes to the server as given, and the listener gets only the server's
     * boolean answer.
     */
    public void checkCustomerPendingPaymentsHasChanged(List<Receivable> receivables) {
        start(remote -> {
            boolean changed = remote.checkCustomerPendingPaymentsHasChanged(receivables);
            if (listener != null)
                listener.onCheckCustomerPendingPaymentsHasChanged(changed);
        });
    }

    public void changeCustomerPendingPayments(List<Receivable> receivables, PaymentMean paymentMean) {
        start(remote -> {
            remote.changeCustomerPendingPayments(receivables, paymentMean);
            if (listener != null)
                listener.onCustomerPendingPaymentsChanged();
        });
    }

    /** Voids up to amount of the receivable of a sale's payment line; the listener hears the amount asked and the amount voided. */
    public void voidReceivable(UUID documentId, int lineNumber, double amount) {
        start(remote -> {
            // The listener gets both the requested amount and what the server reports as voided.
            // Example: asking to void 50.0 when the server returns 30.0 reports (50.0, 30.0), so a
            // partial void can be told from a full one.
            double voided = remote.voidReceivable(documentId, lineNumber, amount);
            if (listener != null)
                listener.onReceivableVoided(amount, voided);
        });
    }
}
