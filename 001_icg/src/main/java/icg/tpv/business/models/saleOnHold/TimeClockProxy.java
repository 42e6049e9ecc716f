/*
 * Routes seller login, logout and logged-seller queries to a local or web time-clock service,
 * chosen once in the constructor, and reports results to a TimeClockProxyListener. Connection
 * state is shared through the ConnectionStatus singleton. A lost connection marks the hub offline,
 * and while it stays offline getLoggedSellersSync answers without calling the service. login,
 * logout and performSellerCheck run on new threads, so their callbacks arrive off the caller's
 * thread, while the Sync methods run on the calling thread.
 */
package icg.tpv.business.models.saleOnHold;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.HUBConfig;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.business.models.saleOnHold.timeClockService.ITimeClockService;
import icg.tpv.business.models.saleOnHold.timeClockService.TimeClockServiceLocal;
import icg.tpv.business.models.saleOnHold.timeClockService.TimeClockServiceWeb;
import icg.tpv.entities.timeClock.LoggedSellersList;
import icg.tpv.entities.timeClock.LogoutResponse;
import icg.tpv.entities.timeClock.TimeClock;
import icg.tpv.services.timeClock.DaoTimeClock;

import java.util.UUID;

/* Proxy to call methods on TimeClockService depending on Hub Config (NetServer or CloudServer), and to manage the connection state
 * through ConnectionStatus object*/

public class TimeClockProxy 
{
	private final HUBConfig hubConfig;
	
	private final ITimeClockService service;
	private TimeClockProxyListener listener;
		
	@Inject
	public TimeClockProxy(IConfiguration configuration, DaoTimeClock daoTimeClock)
	{
		this.hubConfig = configuration.getHubConfig();
		
		//hub model 1 is the net server, 0 the cloud
		boolean isLocalCall = (hubConfig.hubModel == 1 && hubConfig.netServiceParams.getServerPosId() == configuration.getPos().posId);

		// The service is local only when the hub is the net server and this POS is that server's
		// POS. Every other case gets a web service, including hub models other than 0 or 1, and
		// for those models no connection params are set.
		if (isLocalCall)
		{
			//create local service
			this.service = new TimeClockServiceLocal(daoTimeClock);
		}
		else 
		{
			//create web service
			this.service = new TimeClockServiceWeb();
			
			switch (hubConfig.hubModel)
			{
				case 0:
					((TimeClockServiceWeb) this.service).setConnectionParams(hubConfig.cloudServiceParams);
					break;
				case 1:
					((TimeClockServiceWeb) this.service).setConnectionParams(hubConfig.netServiceParams);
					break;
			}
		}
	}
	
	public void setListener(TimeClockProxyListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Hub models other than 0 and 1 count as connected.
	 */
	private boolean isServiceConnected() 
	{
		switch (hubConfig.hubModel)
		{
			case 0:
				return ConnectionStatus.INSTANCE.isCloudServerOnLine();
			case 1:
				return ConnectionStatus.INSTANCE.isNetServerOnLine();
		}

		return true;
	}

	/**
	 * Marks the hub offline in the shared ConnectionStatus, which later isServiceConnected checks
	 * read.
	 */
	private void notifyDisconnection() 
	{
		switch (hubConfig.hubModel)
		{
			case 0:
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				break;
			case 1:
				ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
				break;
		}
	}
	
	/**
	 * Only this call checks the stored connection state before calling the service; login, logout
	 * and performSellerCheck always go to the service.
	 */
	public CommandResult getLoggedSellersSync()
	{
		if (isServiceConnected())
		{
			CommandResult result = service.getLoggedSellers();

			if (result.executionResult == ExecutionResult.CONNECTION_LOST)
				notifyDisconnection();
			
			return result;
		}
		else
		{
			//we fake a connection lost error
			return new CommandResult(ExecutionResult.CONNECTION_LOST, null, MsgCloud.getMessage("CantAccessNetServer"));
		}
	}
	
	public void login(int sellerId)
	{
		new Thread(() -> loginSync(sellerId)).start();
	}
	
	/**
	 * On OK it casts resultData to Integer, so the service must put the new time-clock id there.
	 * Failures put 7 for connection loss and -1 for KO in the result slot. Unlike logoutSync, a
	 * connection loss here leaves ConnectionStatus unchanged.
	 */
	public void loginSync(int sellerId)
	{
		CommandResult result = service.login(sellerId);

		switch (result.executionResult)
		{
			case OK:
				int timeClockId = (Integer)result.resultData;
				
				if (listener != null)
					listener.onLoginFinished(ExecutionResult.OK, timeClockId, sellerId, "");
				break;
			case CONNECTION_LOST:
				//there was a problem in the net
				if (listener != null)
					listener.onLoginFinished(ExecutionResult.CONNECTION_LOST, 7, sellerId, MsgCloud.getMessage("CantAccessNetServer"));
				break;
			case KO:
				if (listener != null)
					listener.onLoginFinished(ExecutionResult.KO, -1, sellerId, result.errorMessage);
				break;
			default:
				break;
		}
	}
	
	public void logout(final int sellerId,final int shopId, final int posId)
	{
		new Thread(() -> logoutSync(sellerId, shopId, posId)).start();
	}

	/**
	 * On OK the TimeClock is taken from the server only when the response state is 3; otherwise a
	 * blank one is built for the seller. Either way it gets a fresh random id plus the given shop
	 * and POS ids, replacing any the server sent.
	 */
	public void logoutSync(int sellerId, int shopId, int posId)
	{
		CommandResult result = service.logout(sellerId, shopId, posId);

		switch (result.executionResult)
		{
			case OK:
				LogoutResponse logoutResponse = (LogoutResponse)result.resultData;
				
				TimeClock timeClock;
				
				if (logoutResponse.state == 3)
					timeClock = logoutResponse.timeClock;
				else
				{
					timeClock = new TimeClock();
					timeClock.sellerId = sellerId;
				}	
	
				//we have to send the ids as well
				timeClock.id = UUID.randomUUID();
				timeClock.shopId = shopId;
				timeClock.posId = posId;
				
				if (listener != null)
					listener.onLogoutFinished(ExecutionResult.OK, logoutResponse.state, timeClock, "");
				
				break;
			case CONNECTION_LOST:
				// Hub model 1 marks the net server offline, and any other model marks the cloud
				// server offline. notifyDisconnection, by contrast, changes nothing for models
				// other than 0 and 1.
				if (hubConfig.hubModel == 1)
					ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
				else
					ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				
				if (listener != null)
					listener.onLogoutFinished(ExecutionResult.CONNECTION_LOST, 7, null, 
							MsgCloud.getMessage("CantAccessNetServer"));
				break;
			case KO:
				if (listener != null)
					listener.onLogoutFinished(ExecutionResult.KO, -1, null, result.errorMessage);
				break;
			default:
				break;
		}
	}

	/**
	 * Toggles the seller's clock state: if the seller id is in the logged list it runs logoutSync,
	 * otherwise loginSync, both on this background thread. Success is reported through
	 * onLoginFinished or onLogoutFinished. onLoggedSellersLoaded is called only on failure, always
	 * with a null list.
	 */
	public void performSellerCheck(final int sellerId, final int shopId, final int posId)
	{
		new Thread(() -> {
			CommandResult result = service.getLoggedSellers();

			switch (result.executionResult)
			{
				case OK:
					LoggedSellersList loggedSellersList = (LoggedSellersList)result.resultData;
					
					//we check if the seller is logged in		
					boolean found = false;
					for (int id : loggedSellersList.list)
					{
						if (id == sellerId)
						{
							found = true;
							break;
						}
					}

					//logout or login
					if (found)
					{
						logoutSync(sellerId, shopId, posId);
					}
					else
					{
						loginSync(sellerId);
					}
					
					break;
				case CONNECTION_LOST:
					if (listener != null)
						listener.onLoggedSellersLoaded(ExecutionResult.CONNECTION_LOST, null, MsgCloud.getMessage("CantAccessNetServer"));
					break;
				case KO:
					if (listener != null)
						listener.onLoggedSellersLoaded(ExecutionResult.KO, null, result.errorMessage);
					break;
				default:
					break;
			}
		}).start();
	}
}
