/*
 * Callback for service errors, carrying message, stack trace, category and transaction ID.
 */
package icg.tpv.services.cloud.events;

public interface OnDoorServiceErrorListener {
	void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType serviceErrorType, String transactionID);
}
