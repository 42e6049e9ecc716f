/*
 * Moves a shop's hub, the place that holds sales on hold, between the cloud (model 0) and a POS
 * acting as net server (model 1), and keeps a separate model for HioScreen devices. initialize()
 * loads the saved settings into initialConfig and a working copy into currentConfig. Each public
 * switch method then runs on its own thread: it checks the cloud service, moves sales and cash
 * counts between the old and the new server where needed, and stores the result through
 * saveHubConfig. Progress, results and errors reach the registered HubConfigEditorListener from
 * that worker thread, and after a successful change initialConfig is overwritten with
 * currentConfig.
 */
package icg.tpv.business.models.configuration;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.business.models.saleOnHold.hubService.HubServiceWeb;
import icg.tpv.business.models.saleOnHold.hubSynchronizer.HubSynchronizer;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosList;
import icg.tpv.entities.utilities.NetworkUtils;
import icg.tpv.entities.webservice.central.CashCountersData;
import icg.tpv.entities.webservice.central.CashCountersDataList;
import icg.tpv.services.cashCount.DaoCashCountSetter;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.tpv.services.cloud.central.events.OnHioScreensLoadedListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.hub.DaoHub;
import icg.tpv.services.pos.DaoPos;
import icg.tpv.services.shop.DaoShop;

public class HUBConfigEditor implements OnHioScreensLoadedListener {

	/**
	 * Holds the last saved settings. The switch methods compare against it to refuse changes that
	 * would do nothing, and hand it to the listener as the old state before it is overwritten on
	 * success.
	 */
	public HUBConfig initialConfig;
	/**
	 * Working copy that the switch methods edit and saveHubConfig writes; initialize() builds it
	 * from initialConfig.
	 */
	public HUBConfig currentConfig;
	private HubConfigEditorListener listener;
	/**
	 * Set to true only after a successful change of the main hub model (setCurrentPosAsNetServer
	 * or setCloudAsServer); HioScreen changes leave it untouched.
	 */
	public boolean mustRestartApp = false;
	
	private final IConfiguration configuration;
	private final DaoShop daoShop;
	private final DaoHub daoHub;
	private final DaoConfiguration daoConfiguration;
	private final DaoCashCountSetter daoCashCountSetter;
	private final DaoPos daoPos;
	private final HubConfigLoader loader;
	private final HubSynchronizer synchronizer;
	
	private final HubServiceWeb cloudService;
	private final HioScreenService hioScreenService;

	@Inject
	public HUBConfigEditor(IConfiguration configuration, DaoShop daoShop, DaoHub daoHub, DaoConfiguration daoConfiguration, 
				 DaoPos daoPos, DaoCashCountSetter daoCashCountSetter, HubConfigLoader loader, HubSynchronizer synchronizer) {
		this.configuration = configuration;
		this.daoShop= daoShop;
		this.daoHub = daoHub;
		this.daoConfiguration= daoConfiguration;
		this.daoCashCountSetter = daoCashCountSetter;
		this.daoPos = daoPos;
		this.loader = loader;
		this.synchronizer = synchronizer;
		
		// The local configuration is read once here, so both services keep these connection params
		// until notifyServerChange reloads them into cloudService.
		LocalConfiguration localConfig = daoConfiguration.getLocalConfiguration();
		
		cloudService= new HubServiceWeb();
		cloudService.setConnectionParams(localConfig);
		
		hioScreenService = new HioScreenService(localConfig);
		// Because this editor registers itself, HioScreen list results and service errors come
		// back through onHioScreensLoaded and onError.
		hioScreenService.setOnHioScreensLoadedListener(this);
	}
	
	public void setListener(HubConfigEditorListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Must run before any switch method or getPosServerName, since all of them dereference
	 * initialConfig or currentConfig.
	 */
	public void initialize() {
		initialConfig= loader.getHubConfig();
		currentConfig= new HUBConfig(initialConfig);
	}
		
	public void setCurrentPosAsNetServer() {
		// The method returns at once; the work and every listener callback happen on this new
		// thread.
		new Thread(() -> {
			sendProgressChanged(HubChangeProgress.START_PROGRESS);
			
			// The change is refused when the cloud service is inactive, because saveHubConfig
			// stores the settings through it. It is also refused when the stored server IP equals
			// this device's IP.
			if (!cloudService.isActive())
				sendException(new Exception(MsgCloud.getMessage("UnableToChangeConnectionModel")));
			else if (initialConfig.netServiceParams.getIPAddress() != null && initialConfig.netServiceParams.getIPAddress().equals(NetworkUtils.getIPAddress())) {
				sendException(new Exception(MsgCloud.getMessage("PosIsAlreadyNetServer")));
			}
			else {
				boolean success = false;
				
				// Coming from the cloud (model 0), sales are pulled down first, and only that
				// download decides success; the three cash-count calls after it are not checked.
				if (initialConfig.hubModel == 0) {
					success = downloadHubSalesFromCloud();
					
					synchronizer.downloadOpenCashCounts();
					synchronizer.deleteOpenCashCounts();
					synchronizer.downloadCashCounters();
				}
				else if (initialConfig.hubModel == 1) {
					WebServiceParams newServerParams = getCurrentPosParams();
					newServerParams.setPort(8081); //our new port
					success = notifyServerChange(1, newServerParams, currentConfig.hioScreenHubModel, currentConfig.hioScreenNetServiceParams);
					
					if (success) {
						//if there is a previous server, we must update open cash counts
						
						downloadOpenCashCountsFromNetServer();
						downloadCashCountersFromNetServer();
					}
				}
				else
					success = true;
				
				// Any other model value skips migration and goes straight to saving. Port 8081
				// replaces whatever getCurrentPosParams picked, e.g. stored port 0 gives 8080,
				// then 8081.
				if (success) {
					currentConfig.hubModel = 1;
					currentConfig.netServiceParams = getCurrentPosParams();
					currentConfig.netServiceParams.setPort(8081); //our new port
					success = saveHubConfig(currentConfig);
				}
				
				if (success) {
					sendProgressChanged(HubChangeProgress.END_SUCCES);
					// The listener is called before assign, so the old values are still in
					// initialConfig during the callback; a listener keeping that reference sees
					// them replaced right after.
					sendConfigSaved(initialConfig, currentConfig, false);
					initialConfig.assign(currentConfig);
					mustRestartApp = true;
				}
				else
					sendProgressChanged(HubChangeProgress.END_FAIL);		
			}
		}).start();
	}
	
	public void setHioscreenPosAsNetServer(Pos hioscreenPos) {
		new Thread(() -> {
			sendProgressChanged(HubChangeProgress.START_PROGRESS);
			
			// The change is refused when the cloud is inactive or when the chosen POS id already
			// equals the stored HioScreen server POS id.
			if (!cloudService.isActive())
				sendException(new Exception(MsgCloud.getMessage("UnableToChangeConnectionModel")));
			else if (initialConfig.hioScreenNetServiceParams.getServerPosId() == hioscreenPos.posId)
				sendException(new Exception(MsgCloud.getMessage("SelectedHioScreenIsAlreadyNetServer")));
			else {
				boolean success = true;

				//we don't download or remove any sale on hold
				//we only save the preferences value in cloud
				
				currentConfig.hioScreenHubModel = 1;
				// The new params point to the selected POS's own name and IP on port 8080 without
				// SSL; the main hub settings are left as they were.
				currentConfig.hioScreenNetServiceParams = getCurrentHioScreenPosParams(hioscreenPos);
				success = saveHubConfig(currentConfig);
				
				if (success) {
					sendProgressChanged(HubChangeProgress.END_SUCCES);
					// isHioScreen true lets the listener tell this change apart from a main hub
					// change; mustRestartApp is not set here.
					sendConfigSaved(initialConfig, currentConfig, true);
					initialConfig.assign(currentConfig);
				}
				else
					sendProgressChanged(HubChangeProgress.END_FAIL);		
			}
		}).start();
	}
	
	public void setCloudAsServer() {
		new Thread(() -> {
			sendProgressChanged(HubChangeProgress.START_PROGRESS);
			
			// The change is refused when the cloud is inactive or the stored model is already 0
			// (cloud).
			if (!cloudService.isActive())
				sendException(new Exception(MsgCloud.getMessage("UnableToChangeConnectionModel")));
			else if (initialConfig.hubModel == 0)
				sendException(new Exception(MsgCloud.getMessage("CloudIsAlreadyNetServer")));
			else {
				boolean success = false;
	
				// currentConfig is changed before any migration. If a later step fails, it keeps
				// model 0 and the cloud params while initialConfig still holds the old settings.
				currentConfig.hubModel = 0;
				currentConfig.netServiceParams.assign(currentConfig.cloudServiceParams);
				
				if (initialConfig.hubModel == 1) {
					// If another POS was the server, that POS is only notified. If this POS was
					// the server, its local data is sent to the cloud before it is cleared.
					if (initialConfig.netServiceParams.getServerPosId() != configuration.getPos().posId) {
						success = notifyServerChange(0, currentConfig.netServiceParams, currentConfig.hioScreenHubModel, currentConfig.hioScreenNetServiceParams);
					}
					else {
						sendProgressChanged(HubChangeProgress.REMOVING_SALES);
						// Each upload runs before the matching local delete, so the data is sent
						// before it is removed. None of these results is checked, and success
						// becomes true regardless.
						synchronizer.synchronizeUp();
						daoHub.emptyHubSale();
						
						//also open cash registers have to go to the server
						synchronizer.uploadOpenCashCounts();
						daoHub.deleteOpenCashCounts();
						//add or update cash counters in server
						synchronizer.uploadCashCounters();
						
						success = true;
					}
				}
				else
					success = true;
				
				// A failed notification skips the save, so no setting is written to the cloud.
				if (success)
					success = saveHubConfig(currentConfig);
				
				if (success) {
					sendProgressChanged(HubChangeProgress.END_SUCCES);
					sendConfigSaved(initialConfig, currentConfig, false);
					initialConfig.assign(currentConfig);
					mustRestartApp = true;
				}
				else
					sendProgressChanged(HubChangeProgress.END_FAIL);		
			}
		}).start();
	}
	
	public void setCloudAsHioScreenServer() {
		new Thread(() -> {
			sendProgressChanged(HubChangeProgress.START_PROGRESS);
			
			if (!cloudService.isActive())
				sendException(new Exception(MsgCloud.getMessage("UnableToChangeConnectionModel")));
			else if (initialConfig.hioScreenHubModel == 0)
				sendException(new Exception(MsgCloud.getMessage("CloudIsAlreadyHioScreenNetServer")));
			else {
				boolean success = true;
				
				currentConfig.hioScreenHubModel = 0;
				
				//IF the current pos is a net server, we must erase every initial sale on hold on the local server
				//but never download cloud sales
				WebServiceParams cloudHioscreenParams = new WebServiceParams();
				// The cloud connection fields are copied one by one into a new object, so
				// cloudServiceParams itself is not shared; the server POS id is set to 0 instead
				// of any device id.
				cloudHioscreenParams.setLocalConfigurationId(currentConfig.cloudServiceParams.getLocalConfigurationId());
				cloudHioscreenParams.setWebServiceName(currentConfig.cloudServiceParams.getWebserviceName());
				cloudHioscreenParams.setIpAddress(currentConfig.cloudServiceParams.getIPAddress());
				cloudHioscreenParams.setPort(currentConfig.cloudServiceParams.getPort());
				cloudHioscreenParams.setUseSSL(currentConfig.cloudServiceParams.useSSL());
				cloudHioscreenParams.setServerPosId(0);
				currentConfig.hioScreenNetServiceParams = cloudHioscreenParams;
					
				// Only the device that was the HioScreen server empties its local hub sales; any
				// other device goes straight to saving.
				if (initialConfig.usesHioScreenNetServer() && initialConfig.hioScreenNetServiceParams.getServerPosId() == configuration.getPos().posId) {
					sendProgressChanged(HubChangeProgress.REMOVING_SALES);
					//we erase, but never upload to cloud
					daoHub.emptyHubSale();
				}
				
				// success is still true here, so the save always runs.
				if (success)
					success = saveHubConfig(currentConfig);
				
				if (success) {
					sendProgressChanged(HubChangeProgress.END_SUCCES);
					sendConfigSaved(initialConfig, currentConfig, true);
					initialConfig.assign(currentConfig);
				}
				else
					sendProgressChanged(HubChangeProgress.END_FAIL);		
			}
		}).start();
	}

	/**
	 * Sends the new main and HioScreen settings to the old server at
	 * initialConfig.netServiceParams through a short-lived client. It returns false only on KO,
	 * after reporting the error. CONNECTION_LOST is reported and treated as success, and any other
	 * result also returns true.
	 */
	private boolean notifyServerChange(int newHubModel, WebServiceParams netServiceParams, int newHioScreenHubModel, WebServiceParams hioScreenNetServiceParams) {
		sendProgressChanged(HubChangeProgress.OLD_SERVER_NOTIFY);
		HubServiceWeb oldServerService= new HubServiceWeb();
		oldServerService.setConnectionParams(initialConfig.netServiceParams); //old server address
		cloudService.setConnectionParams(daoConfiguration.getLocalConfiguration());

		CommandResult result = oldServerService.notifyServerChange(configuration.getShop().shopId, newHubModel, netServiceParams, newHioScreenHubModel, hioScreenNetServiceParams);
		
		switch (result.executionResult) {
		case CONNECTION_LOST: //the old server is unreachable, the change goes on
			sendProgressChanged(HubChangeProgress.OLD_SERVER_NOT_CONNECTED);
			return true;
		case KO:
			sendProgressChanged(HubChangeProgress.ERROR, result.errorMessage);
			return false;
		}
		return true;
	}
		
	/**
	 * Runs the synchronizer's initialize. Only a KO result fails, with its message reported; any
	 * other outcome counts as success.
	 */
	private boolean downloadHubSalesFromCloud() {
		sendProgressChanged(HubChangeProgress.DOWNLOADING_SALES);
		
		CommandResult result = synchronizer.initialize();
		
		if (result.executionResult == ExecutionResult.KO) {
			sendProgressChanged(HubChangeProgress.ERROR, result.errorMessage);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Asks the old server for the shop's current cash counters, then fetches and stores locally
	 * the open cash count of each listed POS, one request per POS. A non-OK or empty listing does
	 * nothing and a null count is skipped. Any exception silently ends the loop and keeps the
	 * counts already stored. Nothing is returned, so the caller cannot see failures.
	 */
	private void downloadOpenCashCountsFromNetServer() {
		HubServiceWeb previousServerService = new HubServiceWeb();
		previousServerService.setConnectionParams(initialConfig.netServiceParams); //old server address
		CommandResult result = previousServerService.getShopCurrentCashCounters(configuration.getShop().shopId);
		
		if (result.executionResult == ExecutionResult.OK) { //we make a, not very efficient, but simple use of services
			CashCountersDataList list = (CashCountersDataList) result.resultData;
			
			if (list != null && !list.list.isEmpty()) {
				try {
					for (CashCountersData countersData : list.list) {
						result = previousServerService.getOpenCashCount(countersData.posId);
						
						if (result.executionResult == ExecutionResult.OK) {
							if (result.resultData != null) {
								CashCount cashCount = (CashCount) result.resultData;
								daoCashCountSetter.setCashCount(daoCashCountSetter.getConnection(), cashCount);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Copies the shop's cash counters from the old server into local storage with one
	 * setCashCounter call per entry. A non-OK result or an empty list leaves local data unchanged,
	 * and exceptions are not caught here.
	 */
	private void downloadCashCountersFromNetServer() {
		HubServiceWeb previousServerService = new HubServiceWeb();
		previousServerService.setConnectionParams(initialConfig.netServiceParams); //old server address
		CommandResult result = previousServerService.getShopCashCounters(configuration.getShop().shopId);
		
		if (result.executionResult == ExecutionResult.OK) { //we make a, not very efficient, but simple use of services
			CashCountersDataList list = (CashCountersDataList) result.resultData;
			
			if (list != null && !list.list.isEmpty()) {
				for (CashCountersData countersData : list.list) {
					daoCashCountSetter.setCashCounter(countersData);
				}
			}
		}
	}
	
	/**
	 * Writes each setting as a cloud shop parameter in a fixed chain: each write runs only if the
	 * one before returned OK, so the first non-OK result stops the chain and leaves earlier writes
	 * in place. HubConfigLoader reads back the same ids. The method returns true only when every
	 * cloud write and the local save succeed.
	 */
	public boolean saveHubConfig(HUBConfig newConfig) {
		sendProgressChanged(HubChangeProgress.SAVING_CONFIG);
		
		CommandResult result = cloudService.saveShopIntParam(400, newConfig.hubModel);
		if (result.executionResult == ExecutionResult.OK)
			result = cloudService.saveShopIntParam(403, newConfig.netServiceParams.getServerPosId());
		if (result.executionResult == ExecutionResult.OK)
			result = cloudService.saveShopStringParam(401, newConfig.netServiceParams.getIPAddress());
		if (result.executionResult == ExecutionResult.OK)
			result = cloudService.saveShopIntParam(402, newConfig.netServiceParams.getPort());
		
		if (result.executionResult == ExecutionResult.OK)
			result = cloudService.saveShopIntParam(404, newConfig.hioScreenHubModel);
		if (result.executionResult == ExecutionResult.OK)
			result = cloudService.saveShopIntParam(407, newConfig.hioScreenNetServiceParams.getServerPosId());
		// Id 407 is written twice, first as an int holding the server POS id and then as a string
		// holding the web service name; the loader reads it back both ways.
		if (result.executionResult == ExecutionResult.OK)
			result = cloudService.saveShopStringParam(407, newConfig.hioScreenNetServiceParams.getWebserviceName());

		if (result.executionResult == ExecutionResult.OK)
			result = cloudService.saveShopStringParam(405, newConfig.hioScreenNetServiceParams.getIPAddress());
		if (result.executionResult == ExecutionResult.OK)
			result = cloudService.saveShopIntParam(406, newConfig.hioScreenNetServiceParams.getPort());
		
		if (result.executionResult == ExecutionResult.OK) {
			try {
				// Local copies are updated only after every cloud write has succeeded; an
				// exception here reports its message and returns false.
				daoShop.saveNetServerConnectionParams(newConfig.shopId, newConfig.hubModel, newConfig.netServiceParams, newConfig.hioScreenHubModel, newConfig.hioScreenNetServiceParams);
				configuration.setHubConfig(currentConfig);
				return true;
			} catch (Exception e) {
				sendProgressChanged(HubChangeProgress.ERROR, e.getMessage());
				return false;
			}
		}
		else if (result.executionResult == ExecutionResult.KO)
			sendProgressChanged(HubChangeProgress.ERROR, result.errorMessage);
		else
			sendProgressChanged(HubChangeProgress.ERROR, "Error de conexión con CLOUD");
		
		return false;
	}

	/**
	 * Builds the params that announce this POS as net server: the cloud configuration id and
	 * service name, this POS's id and current IP, and no SSL. The port is the stored one, or 8080
	 * when it was 0 (stored 8090 gives 8090, stored 0 gives 8080). Both callers then set 8081.
	 */
	private WebServiceParams getCurrentPosParams() {
		WebServiceParams currentPosParams = new WebServiceParams();
		currentPosParams.setLocalConfigurationId(initialConfig.cloudServiceParams.getLocalConfigurationId());
		currentPosParams.setWebServiceName(initialConfig.cloudServiceParams.getWebserviceName());
		currentPosParams.setServerPosId(configuration.getPos().posId);
		currentPosParams.setIpAddress(NetworkUtils.getIPAddress());
		
		if (initialConfig.netServiceParams.getPort() == 0) {
			currentPosParams.setPort(8080);
		}
		else
			currentPosParams.setPort(initialConfig.netServiceParams.getPort()); //we use initial port

		currentPosParams.setUseSSL(false);
		//default local port 8080. We use the port given as connection data
		
		return currentPosParams;
	}

	/**
	 * Builds HioScreen server params from the chosen POS's name, id and IP, always on port 8080
	 * without SSL.
	 */
	private WebServiceParams getCurrentHioScreenPosParams(Pos pos) {
		WebServiceParams currentPosParams = new WebServiceParams();
		
		currentPosParams.setLocalConfigurationId(initialConfig.cloudServiceParams.getLocalConfigurationId());
		currentPosParams.setWebServiceName(pos.getPosName());
		currentPosParams.setServerPosId(pos.posId);
		currentPosParams.setIpAddress(pos.ip);
		currentPosParams.setPort(8080);
		currentPosParams.setUseSSL(false);
		
		return currentPosParams;
	}


	/**
	 * Returns the alias of the server POS when the model is 1. With any other model, a null alias
	 * or a failed lookup, it returns an empty string.
	 */
	public String getPosServerName() {
		String serverName = "";
		
		if (currentConfig.hubModel == 1) {
			try {
				Pos serverPos = daoPos.getPosById(currentConfig.netServiceParams.getServerPosId());
				
				if (serverPos.alias != null)
					serverName = serverPos.alias;
			} catch (Exception e) {
				//Exception accessing Pos Table
			}
		}
		return serverName;
	}

	private void sendProgressChanged(int stepId) {
		sendProgressChanged(stepId, null);
	}

	/**
	 * Appends any extra text to the step's fixed message after a space; for example ERROR with
	 * "timeout" gives the ERROR text, a space, then "timeout". Null or empty extra text sends the
	 * fixed message alone, and nothing is sent without a listener.
	 */
	private void sendProgressChanged(int stepId, String stepmessage) {
		if (listener != null) {
			String message;
			
			if (stepmessage != null && !stepmessage.isEmpty())
				message = HubChangeProgress.getMessage(stepId) + " " + stepmessage;
			else
				message = HubChangeProgress.getMessage(stepId);
			
			listener.onHubConfigChangeProgress(stepId, message, HubChangeProgress.getIsOk(stepId));
		}
	}

	private void sendConfigSaved(HUBConfig oldConfig, HUBConfig newConfig, boolean isHioScreen) {
		if (listener != null)
			listener.onHubConfigSaved(oldConfig, newConfig, isHioScreen);
	}

	private void sendException(Exception ex) {
		if (listener != null)
			listener.onException(ex);
	}

	@Override
	public void onHioScreensLoaded(PosList list) {
		if (listener != null)
			listener.onHioscreensLoaded(list);
	}

	@Override
	public void onError(String mensaje, StackTraceElement[] stacktrace,	ServiceErrorType type, String moreInfo) {
		sendException(new Exception(mensaje));
	}

	/**
	 * The list or an error comes back through the two callbacks above, which forward it to the
	 * listener.
	 */
	public void loadHioScreens() {
		hioScreenService.getHioScreensList();
	}
}
