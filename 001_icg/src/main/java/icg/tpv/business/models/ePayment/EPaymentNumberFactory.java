package icg.tpv.business.models.ePayment;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.services.cashCount.DaoCashType;

/**
 * Numbers the electronic payments of the pos: a counter of its own in CashCounters, kept apart
 * from the cash count (6) and X (7) counters.
 */
public class EPaymentNumberFactory {

    public static final int EPAYMENT_COUNTER = 8;

    private final DaoCashType daoCashType;
    private final IConfiguration configuration;
    private OnExceptionListener listener;

    @Inject
    public EPaymentNumberFactory(DaoCashType daoCashType, IConfiguration configuration) {
        this.daoCashType = daoCashType;
        this.configuration = configuration;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    /** The number the next electronic payment takes, or 0 when the counter cannot be read. */
    public int getNextEPaymentNumber() {
        try {
            return daoCashType.getNextNumber(EPAYMENT_COUNTER, configuration.getPos().posId);
        } catch (Exception e) {
            sendException(e);
            return 0;
        }
    }

    public void setLastEPaymentNumber(int ePaymentNumber) {
        try {
            daoCashType.updateInsertCashCounters(EPAYMENT_COUNTER, configuration.getPos().posId, ePaymentNumber);
        } catch (Exception e) {
            sendException(e);
        }
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }
}
