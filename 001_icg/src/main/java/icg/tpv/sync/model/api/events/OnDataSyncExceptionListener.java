/*
 * Error callback receiving a message and an array of stack-trace elements.
 */
package icg.tpv.sync.model.api.events;

public interface OnDataSyncExceptionListener {
    void onError(String message, StackTraceElement[] stackTrace);
}
