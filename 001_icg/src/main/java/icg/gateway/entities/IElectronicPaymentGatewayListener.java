/*
 * Callbacks a gateway invokes while it runs an operation: resources ready, card read, PIN entered,
 * user prompts, notices, failures and results. A result arrives either singly or as a list,
 * through the two onOperationResponse overloads.
 */
package icg.gateway.entities;

import java.util.List;

/**
 * Events a gateway sends to the ElectronicPayment that drives it.
 */
public interface IElectronicPaymentGatewayListener {
    void onResourcesAreInitialized();
    void onCreditCardReaded(String stripData);
    void onPinIntroduced(String encriptedData);
    void onUserResponse(TransactionType transType, CallbackResponse callbackResponse);
    void onNotifyEvent(String message, NotificationType notificationType);
    void onException(String message);
    void onOperationResponse(TransactionType responseId, TransactionResponse response);
    void onOperationResponse(TransactionType responseId, List<TransactionResponse> response);
}
