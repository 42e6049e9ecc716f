/*
 * Keeps sellers' time clock records in the local database through DaoTimeClock. Each method wraps
 * its answer in a CommandResult: OK with its payload, or KO with the exception's message, so no
 * exception leaves a method. login looks for an open record before it inserts a new one with a
 * random id and the current start time. logout closes the seller's open record with the end time,
 * the whole minutes worked, and the shop and POS, and returns the record in a LogoutResponse.
 */
package icg.tpv.business.models.saleOnHold.timeClockService;

import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.entities.timeClock.LoggedSellersList;
import icg.tpv.entities.timeClock.LogoutResponse;
import icg.tpv.entities.timeClock.TimeClock;
import icg.tpv.services.timeClock.DaoTimeClock;

import java.util.Date;
import java.util.UUID;

/** The time clock kept in the database of the POS that is the hub (TimeClock table). */
public class TimeClockServiceLocal implements ITimeClockService {

	private final DaoTimeClock daoTimeClock;

	public TimeClockServiceLocal(DaoTimeClock daoTimeClock) {
		this.daoTimeClock = daoTimeClock;
	}

	@Override
	public CommandResult getLoggedSellers() {
		try {
			return new CommandResult(ExecutionResult.OK, new LoggedSellersList(daoTimeClock.getLoggedSellers()));
		} catch (Exception e) {
			return new CommandResult(ExecutionResult.KO, null, e.getMessage());
		}
	}

	@Override
	public CommandResult login(int sellerId) {
		try {
			// A seller who already has an open record does not get a second one; the answer is 2
			// and nothing is written.
			if (daoTimeClock.isSellerLogged(sellerId))
				return new CommandResult(ExecutionResult.OK, 2);
			TimeClock timeClock = new TimeClock();
			timeClock.id = UUID.randomUUID();
			timeClock.sellerId = sellerId;
			timeClock.setStartTime(new Date());
			daoTimeClock.login(timeClock);
			return new CommandResult(ExecutionResult.OK, 1);
		} catch (Exception e) {
			return new CommandResult(ExecutionResult.KO, null, e.getMessage());
		}
	}

	@Override
	public CommandResult logout(int sellerId, int shopId, int posId) {
		try {
			LogoutResponse response = new LogoutResponse();
			TimeClock timeClock = daoTimeClock.getOpenedTimeClockRecord(sellerId);
			// With no open record the state is 4 and nothing is written, yet the CommandResult is
			// still OK.
			if (timeClock == null) {
				response.setState(4);
			} else {
				timeClock.setEndTime(new Date());
				// Whole minutes, cut down by integer division: a start at 9:00:00 and an end at
				// 10:29:59 give 5399000 ms / 60000 = 89.
				timeClock.minutes = (int) ((timeClock.getEndTime().getTime() - timeClock.getStartTime().getTime()) / 60000);
				timeClock.shopId = shopId;
				timeClock.posId = posId;
				daoTimeClock.logout(timeClock);
				response.setTimeClock(timeClock);
				response.setState(3);
			}
			return new CommandResult(ExecutionResult.OK, response);
		} catch (Exception e) {
			return new CommandResult(ExecutionResult.KO, null, e.getMessage());
		}
	}
}
