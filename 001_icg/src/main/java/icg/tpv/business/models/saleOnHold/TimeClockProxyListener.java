/*
 * Callbacks through which TimeClockProxy reports logged-seller loading, login and logout outcomes.
 * The int result carries a time-clock id, a logout state, or a failure code.
 */
package icg.tpv.business.models.saleOnHold;

import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.entities.timeClock.LoggedSellersList;
import icg.tpv.entities.timeClock.TimeClock;

public interface TimeClockProxyListener 
{
	 void onLoggedSellersLoaded(ExecutionResult executionResult, LoggedSellersList loggedSellersList, String errorMessage);
	 void onLoginFinished(ExecutionResult executionResult, int result, int sellerId, String errorMessage);
	 void onLogoutFinished(ExecutionResult executionResult, int result, TimeClock timeClock, String errorMessage);
}
