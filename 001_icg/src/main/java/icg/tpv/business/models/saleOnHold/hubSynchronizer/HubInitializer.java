/*
 * Fills the local hub tables from the cloud when this terminal acts as the hub server. It first
 * downloads every sale on hold for the shop and replaces the local copies in one transaction,
 * recording the highest sale version. It then fetches each open cash count and stores it locally.
 * cloudService is created in initializeIfNetServer before both steps run, so the two private
 * methods rely on that order.
 */
package icg.tpv.business.models.saleOnHold.hubSynchronizer;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.HUBConfig;
import icg.tpv.business.models.configuration.HubConfigLoader;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.business.models.saleOnHold.hubService.HubServiceWeb;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.OpenCashCountInfo;
import icg.tpv.entities.cashCount.OpenCashCountInfoList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.hub.HubSaleFilter;
import icg.tpv.services.cashCount.DaoCashCountSetter;
import icg.tpv.services.hub.DaoHub;

public class HubInitializer 
{
    private final HubConfigLoader hubConfigLoader;
    private final DaoHub daoHub;
    private final DaoCashCountSetter daoCashCountSetter;
	private HubServiceWeb cloudService;
	
	
	@Inject
	public HubInitializer(HubConfigLoader hubConfigLoader, DaoHub daoHub, DaoCashCountSetter daoCashCountSetter)
	{
        this.hubConfigLoader = hubConfigLoader;
        this.daoHub = daoHub;
        this.daoCashCountSetter=daoCashCountSetter;
	}
	
	/**
	 * With hubModel 1, only the terminal whose id matches the net server POS id continues. With
	 * any other model, every terminal continues.
	 */
	public void initializeIfNetServer()
	{
		HUBConfig hubConfig=hubConfigLoader.getHubConfig();
		
		if (hubConfig.hubModel==1)
		{
			int localPos=hubConfig.currentPosId;
			if (hubConfig.netServiceParams.getServerPosId() != localPos)
				return;
		}
        
		cloudService = new HubServiceWeb();
		cloudService.setConnectionParams(hubConfig.cloudServiceParams);
		
		//we download the sales on hold from the cloud
		initializeSalesOnHold(hubConfig);
		
		//we download the open cash counts
		initializeOpenCashCounts();
	}
	
	/**
	 * Each cash count is saved in its own transaction, so a ConnectionException rolls back only
	 * that count. Any other exception goes to the outer catch and skips the remaining counts.
	 */
	private void initializeOpenCashCounts()
	{
		try
		{
			//get the open cash counts from the service
			OpenCashCountInfoList openCashCountInfoList = cloudService.getOpenCashCounts();

			if (openCashCountInfoList != null && !openCashCountInfoList.list.isEmpty())
			{
				for (OpenCashCountInfo openCashCountInfo : openCashCountInfoList.list)
				{
					CashCount cashCount = cloudService.calculateAndGetOpenCashCount(openCashCountInfo.posId, openCashCountInfo.z);

					//save the cash count in the local db
					if (cashCount != null)
					{
						Connection connection = daoCashCountSetter.getConnection();
						
						try
						{
							connection.transactionOpen();
							daoCashCountSetter.setCashCount(connection, cashCount);
							connection.transactionCommit();
						}
						catch(ConnectionException ex)
						{
							ex.printStackTrace();
							connection.transactionRollback();
						}						
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	//downloads the sales on hold and set them into the local db
	private CommandResult initializeSalesOnHold(HUBConfig hubConfig)
	{
		Connection connection = daoHub.getConnection();
		
		try
		{
			HubSaleFilter filter = new HubSaleFilter();
			filter.shopId = hubConfig.shopId;
			filter.isFilteredBySynchPosId = false;
			filter.isFilteredByMinVersion = false;
			CommandResult result = cloudService.getHubSales(filter);
			
			DocumentList sales = null;
			long newVersionId = 0;
			
			// CONNECTION_LOST is turned into KO with a user message, and any KO returns before the
			// transaction opens, so the local sales stay as they were.
			switch (result.executionResult)
			{
				case CONNECTION_LOST:
					result.executionResult = ExecutionResult.KO;
					result.errorMessage = MsgCloud.getMessage("CantAccessCloudServer");
					return result;
				case KO:
					return result;
				case OK:
					sales = (DocumentList) result.resultData;
					break;
			}
			
			
	        // Emptying and refilling share one transaction, so a failure part way through rolls
	        // back to the previous local sales instead of leaving a partial set.
	        connection.transactionOpen();
	        daoHub.emptyHubSale(connection);
			
			if (sales != null && sales.list != null && !sales.list.isEmpty())
			{
				for (Document doc : sales.list)
				{
					// Downloaded sales are flagged as synchronized, since they already match the
					// cloud.
					doc.getHeader().isSynchronized = true;
					daoHub.insertSale(connection, doc);

					// Keeps the highest version seen. For sale versions 5, 12 and 9 it stores 12,
					// and with no sales it stores 0.
					if (doc.getHeader().version > newVersionId)
						newVersionId = doc.getHeader().version;
				}
			}
		
			//set the version with the last sale version
			daoHub.saveSynchVersion(connection, 100, newVersionId);
			
			//set the room states version to zero
			daoHub.saveSynchVersion(connection, 200, 0);
			
	        connection.transactionCommit();
			
			return result;
		}
		catch (Exception e)
		{
			// The rollback error, if any, is appended to the original message, for example
			// "timeout. RollBack: closed".
			CommandResult resultError = new CommandResult();
			resultError.executionResult = ExecutionResult.KO;
			resultError.errorMessage = e.getMessage();

			try
			{
				connection.transactionRollback();
			}
			catch (Exception e2)
			{
				resultError.errorMessage += ". RollBack: " + e2.getMessage();
			}
			
			return resultError;
		}
	}
}
