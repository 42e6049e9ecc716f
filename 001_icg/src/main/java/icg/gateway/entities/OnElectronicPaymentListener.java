package icg.gateway.entities;

import java.util.List;

/**
 * Receives what an electronic payment reports: notices, prompts, results and failures.
 */
public interface OnElectronicPaymentListener {
    void onNotifyEvent(String message, NotificationType notificationType);
    void onReturnCode(TransactionType type, TransactionResponse response);
    void onException(ElectronicPaymentException e);
    void onUserActionRequired(TransactionType type, CallbackResponse response);

    default void onException(String message) {
        onException(new ElectronicPaymentException(message));
    }

    /** A list of results (a search) is delivered one result at a time. */
    default void onReturnCode(TransactionType type, List<TransactionResponse> responses) {
        for (TransactionResponse response : responses)
            onReturnCode(type, response);
    }
}
