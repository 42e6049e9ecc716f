package icg.gateway.management;

import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.OnElectronicPaymentListener;
import icg.gateway.entities.TransactionRequest;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Drives one gateway plug-in: each transaction runs on its own thread and reports to the listener.
 */
public class ElectronicPayment {
    /** Set by the listener when a failure leaves the last transaction's outcome unknown. */
    public final AtomicBoolean isThereAnInconsistentTransaction = new AtomicBoolean(false);

    private final IElectronicPaymentGateway gateway;
    private OnElectronicPaymentListener listener;

    public ElectronicPayment(IElectronicPaymentGateway gateway) {
        this.gateway = gateway;
    }

    public IElectronicPaymentGateway getIElectronicPaymentGateway() { return gateway; }

    public void setOnElectronicPaymentListener(OnElectronicPaymentListener listener) { this.listener = listener; }

    public void sendTransaction(final TransactionRequest request) {
        new Thread(() -> {
            try {
                gateway.transaction(request, listener);
            } catch (ElectronicPaymentException e) {
                if (listener != null) listener.onException(e);
            }
        }, "electronic payment").start();
    }

    public void cancelTransaction() { gateway.cancel(); }
    public void startCardReading() { gateway.startCardReading(); }
    public void stopCardReading() { gateway.stopCardReading(); }
}
