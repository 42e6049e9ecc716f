/*
 * Base error callback; OnFrontRestOrdersServiceListener extends it with a success callback.
 */
package icg.tpv.services.cloud.events;

public interface OnServiceErrorListener {	
	void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String transactionID);
}
