package icg.tpv.business.models.saleOnHold.timeClockService;

import icg.tpv.business.models.saleOnHold.hubService.CommandResult;

/**
 * The hub's time clock: sellers' log in and log out. login gives an Integer (1 logged in, 2 already
 * logged), logout a LogoutResponse (3 with the closed time clock, 4 not logged), getLoggedSellers a
 * LoggedSellersList.
 */
public interface ITimeClockService {
	CommandResult getLoggedSellers();
	CommandResult login(int sellerId);
	CommandResult logout(int sellerId, int shopId, int posId);
}
