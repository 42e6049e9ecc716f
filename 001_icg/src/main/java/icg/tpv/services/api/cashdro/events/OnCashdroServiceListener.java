/*
 * Receives the outcome of each device operation: one success callback per operation, each handed a
 * CashdroResponse, and one error callback shared by all three.
 */
package icg.tpv.services.api.cashdro.events;

import icg.tpv.entities.cashdro.CashdroResponse;
import icg.tpv.services.api.cashdro.ICashdroService;
import icg.tpv.services.api.events.ServiceErrorType;

public interface OnCashdroServiceListener {
	/**
	 * The operation argument tells the caller which of the three calls the error belongs to.
	 */
	public void onError(ICashdroService.CurrentOperation operation, String errorMessage,
			StackTraceElement[] stackTrace, ServiceErrorType serviceErrorType);

	public void onAmountCharged(CashdroResponse response);

	public void onAmountWithdrawn(CashdroResponse response);

	public void onAmountWithdrawnWithCassette(CashdroResponse response);

}
