/*
 * Answers two cash count questions for this POS: whether sales exist outside a closed cash count,
 * and whether an automatic cash count must run. The constructor reads the hub configuration once,
 * points the hub web service at the network or cloud parameters, and caches the POS role flags.
 * Each method branches on those cached flags: a stand-alone POS and the network hub server query
 * local DAOs, and every other POS asks the hub service. Exceptions in the queries end in false.
 */
package icg.tpv.business.models.cashCountSummary;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.HUBConfig;
import icg.tpv.business.models.configuration.HubConfigLoader;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.saleOnHold.hubService.HubServiceWeb;
import icg.tpv.services.cashCount.DaoCashCountGetter;
import icg.tpv.services.cashCount.DaoCashType;

import java.util.Date;

public class CashCountChecker {

	private final IConfiguration configuration;
	private final DaoCashCountGetter daoGetter;
	private final DaoCashType daoCashType;
	private final HubServiceWeb hubService;
	/**
	 * Fixed at construction, so configuration changes made later are not seen by this instance.
	 */
	private final boolean isNetServer, isCashCountServer, isCashCountClient, isStandAlone; 
	
	@Inject
    public CashCountChecker(HubConfigLoader hubConfigLoader, IConfiguration configuration, DaoCashCountGetter dao, DaoCashType daoCashType) {  
		this.configuration = configuration;
		this.daoGetter = dao;
		this.daoCashType = daoCashType;
		HUBConfig hubConfig = hubConfigLoader.getHubConfig();
		
		hubService = new HubServiceWeb();
		// hub model 1 uses the local network hub, any other the cloud hub
		if(hubConfig.hubModel == 1)
			hubService.setConnectionParams(hubConfig.netServiceParams);
		else
			hubService.setConnectionParams(hubConfig.cloudServiceParams);
		
		// True only with hub model 1 and when this POS's id equals the server POS id in the
		// network hub parameters.
		isNetServer = hubConfig.hubModel == 1 && hubConfig.netServiceParams.getServerPosId() == configuration.getPos().posId;
		isCashCountServer = configuration.isCashCountServer();
		isCashCountClient = configuration.isCashCountClient();
		isStandAlone = configuration.isStandAlone();
	}
	
	/**
	 * Returns true when sales exist that no cash count has closed yet; any exception gives false
	 * rather than propagating.
	 */
	public boolean existsSalesWithoutCashCount() {
		try {
			if (isStandAlone) {
				// document type 6 is the Z cash count
				int zType = 6;
				// The next Z number is the one not yet closed, so documents carrying it are sales
				// still outside a cash count.
				int newZ = daoCashType.getNextNumber(zType, configuration.getPos().posId);
				return daoGetter.existsDocumentsFromZ(configuration.getPos().posId, newZ);
			}
			else {
				if (isCashCountServer) {
					if (isNetServer)
						return daoGetter.existsOpenCashCount(configuration.getPos().posId);
					else
						return hubService.existsOpenCashCount(configuration.getPos().posId);
				}
				else {
					// A POS that is not the cash count server asks about the cash count of its
					// cashCountPosId, not its own posId.
					return hubService.existsOpenCashCount(configuration.getPos().cashCountPosId);
				}
			}
		}
		catch (Exception ex) {
			//When calling this method, if an exception is thrown,
			//We just ignore it and give no opinion
		}
		return false;	
	}
	
	/**
	 * Only applies when the shop enables automatic Z after rupture; a cash count client, or a POS
	 * that is neither stand-alone nor cash count server, gets false.
	 */
	public boolean mustExecuteCashCount() {
		if (configuration.getShop().isZAutoAfterRupture()) {
			if (isCashCountClient)
				return false;
			
			if (isStandAlone) {
				try {
					// The current date is shifted by the rupture time, so sales before the rupture
					// hour count as the previous day.
					Date currentDate = configuration.getShopConfiguration().getCurrentDateUsingRuptureTime();
					
					int maxZFromPreviousDates = daoGetter.getZFromPreviousDateSales(configuration.getPos().posId, currentDate);
					int maxClosedZ = daoGetter.getMaxClosedZ(configuration.getPos().posId);
					
					// Example: if the highest Z holding sales from earlier dates is 12 and the
					// highest closed Z is 11, the result is true; if both are 12, it is false.
					return maxZFromPreviousDates > maxClosedZ;
				}
				catch (Exception ex) {
					//When calling this method, if an exception is thrown,
					//We just ignore it and give no opinion
				}
			}
			else {
				if (isCashCountServer) {
					Date currentDate = configuration.getShopConfiguration().getCurrentDateUsingRuptureTime();
					if (isNetServer)
						return daoGetter.existsOpenCashCountFromPreviousDate(configuration.getPos().posId, currentDate);
					else {
						return hubService.existsOpenCashCountFromPreviousDate(configuration.getPos().posId, currentDate);
					}
				}
			}
		}
		return false;
	}

}
