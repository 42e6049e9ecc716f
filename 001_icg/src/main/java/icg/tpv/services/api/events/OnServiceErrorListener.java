package icg.tpv.services.api.events;

/**
 * Base of every service listener here; failures arrive through onError with their
 * ServiceErrorType.
 */
public interface OnServiceErrorListener {
    /** Notificación de un mensaje de error
     * @param stackTrace Pila de llamadas externas que han causado el error
     */
    void onError(String messageError, StackTraceElement[] stackTrace, ServiceErrorType errorType);
}
