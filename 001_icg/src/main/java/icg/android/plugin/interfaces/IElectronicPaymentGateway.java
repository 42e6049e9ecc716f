package icg.android.plugin.interfaces;

import icg.gateway.PaymentMethodsByCurrency;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.OnElectronicPaymentListener;
import icg.gateway.entities.TransactionRequest;

/**
 * A card-payment gateway plug-in: what it supports, and the operation itself, which reports its
 * notices, prompts and result to the listener.
 */
public interface IElectronicPaymentGateway {
    Gateway getGateway();
    boolean needExternalCardInput();
    boolean needSpecialPaymentMethodsSelection();
    PaymentMethodsByCurrency getSpecialPaymentMethods();
    boolean supportsPartialRefund();
    boolean supportsTipAdjustment();
    boolean supportsCancel();
    boolean supportsManualCardInput();
    boolean managesCashTaxFree();

    /** Runs the request's operation; the result goes to listener.onReturnCode. */
    void transaction(TransactionRequest request, OnElectronicPaymentListener listener) throws ElectronicPaymentException;
    void cancel();
    void startCardReading();
    void stopCardReading();
}
