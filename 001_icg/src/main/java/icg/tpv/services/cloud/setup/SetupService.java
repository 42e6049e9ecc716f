/*
 * Client for the cloud setup web service that initializes and validates a POS, loads the logo and
 * updates shop, customer, company and demo-customer data. Most public methods start a new thread,
 * build a SetupRemote against the current cloud licence host using port, SSL and service name from
 * the shared params, make one remote call and report through the single registered
 * OnSetupServiceListener. On failure, when WebserviceUtils.retyRequest accepts the exception, the
 * method calls itself again, which starts a fresh thread; otherwise handleCommonException forwards
 * the error. The Sync methods and the version and company helpers block on the caller's thread and
 * return fallback values instead of throwing.
 */
package icg.tpv.services.cloud.setup;

import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.Company;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cloud.ValidationResponse;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfigInfo;
import icg.tpv.entities.shop.PosParams;
import icg.tpv.entities.shop.Shop;
import icg.tpv.services.cloud.setup.events.OnSetupServiceListener;
import icg.webservice.setup.client.facades.SetupRemote;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class SetupService extends SetupBaseService {
	/**
	 * Single receiver of the asynchronous results; when null, successes and errors go unreported,
	 * though retries still take place.
	 */
	private OnSetupServiceListener listener = null;
	
	public SetupService(ICloudAccessParams params){
		super(params);
	}
	
	/**
	 * Builds the local configuration from the server's POS data, copying connection settings and
	 * feature flags and starting it uninitialized, with no reset pending and no previous
	 * configuration id. It also writes the migration id into the static
	 * LocalConfiguration.CLOUDLICENSE_MIGRATIONID, so that value is shared by every
	 * LocalConfiguration. A posGuid that is not a valid UUID string makes UUID.fromString throw,
	 * and initializePos then treats it like a remote failure.
	 */
	private LocalConfiguration mapPosConfigInfoDataToBusinessEntity(PosConfigInfo posConfigInfo, String user, String password, int languageId){
		LocalConfiguration lc=new LocalConfiguration();
		lc.setLocalConfigurationId(UUID.fromString(posConfigInfo.posGuid));
		lc.shopId=posConfigInfo.shopId;
		lc.posId=posConfigInfo.posId;
        lc.setUser(user);
        lc.setPassword(password);
        lc.languageId=languageId;
		lc.setIPAddress(posConfigInfo.ip);
		lc.setPort(posConfigInfo.port);
		lc.setUseSSL(posConfigInfo.useSSL);
		lc.usePortalRest = posConfigInfo.usePortalRest;
		lc.useOrderChannels = posConfigInfo.useOrderChannels;
		lc.configMode=posConfigInfo.isConfigMode;
		lc.oldConfigurationId=null;
		lc.initialized=false;
		lc.resetPending=false;
		lc.customerId=posConfigInfo.customerId;
		LocalConfiguration.CLOUDLICENSE_MIGRATIONID = posConfigInfo.migrationId;
		LicenseType licenseType = Pos.getLicenseType(posConfigInfo.posModules);
		// A BASIC licence, derived from the module list, forces lite mode; for example, a BASIC
		// licence with isLiteMode false from the server still yields true.
		lc.isLiteMode=posConfigInfo.isLiteMode || licenseType ==LicenseType.BASIC;
		lc.useCustomerCall=posConfigInfo.useSmsCentral;
		lc.useReservations = posConfigInfo.useReservations;
		lc.useHioPay = posConfigInfo.useHioPay;
		return lc;
	}

	/**
	 * Registers this device with the cloud on a worker thread, maps the reply to a
	 * LocalConfiguration and passes it to onPosInitialized with the configured and super-user
	 * flags and the licence type. Each retry repeats the whole remote initialization with the same
	 * arguments.
	 */
	public void initializePos(final String user, final String password, final String customerPassword, final UUID posGuid, final Language language, final boolean resetPos, final String deviceVersion, final String deviceModel, final String applicationName, final String apkVersion){
		new Thread(new Runnable(){
			public void run(){
				try {
					SetupRemote rm=new SetupRemote(WebserviceUtils.getRootURI(WebserviceUtils.getCurrentCloudlicense(), params.getPort(), params.useSSL(), params.getWebserviceName()));
					PosConfigInfo posConfigInfo=rm.initializePos(user, password, customerPassword, posGuid.toString(), language.getIsoCode(), resetPos, deviceVersion, deviceModel, applicationName);
					
					LocalConfiguration config=mapPosConfigInfoDataToBusinessEntity(posConfigInfo, user, password, language.getId());
					LicenseType licenseType = Pos.getLicenseType(posConfigInfo.posModules);
					
					// The version is reported only when deviceVersion is non-empty; the value sent
					// is apkVersion, with insertNewPos true. That call swallows its own
					// exceptions, so it cannot stop the initialized callback from being sent.
					if (deviceVersion!=null && !"".equals(deviceVersion))
						updatePosInstalledVersion(config.getLocalConfigurationId(), apkVersion, deviceModel, config, true);
					
					if (listener!=null)
						listener.onPosInitialized(posConfigInfo.isConfigured, config, posConfigInfo.isSuperUser, licenseType);
					
				} catch (Exception e) {
					// If params is null, the earlier use of params inside the try has already
					// thrown; this check then fails, no retry happens and the exception is
					// reported.
					if (params!=null && WebserviceUtils.retyRequest(e, WebserviceUtils.getCurrentCloudlicense()))
						SetupService.this.initializePos(user, password, customerPassword, posGuid, language, resetPos, deviceVersion, deviceModel, applicationName, apkVersion);
					else
						if (listener!=null)
							handleCommonException(e, listener);
				}
			}
		}).start();
	}

	/**
	 * Validates an existing POS against the licence server on a worker thread, reading guid,
	 * licence shop, POS id and language iso code from localConfiguration before the thread starts.
	 * The response is changed before it reaches onPosValidated: a BASIC licence forces lite mode,
	 * and the accounting company's details, when one is found, replace the company fields.
	 */
	public void validatePos(final LocalConfiguration localConfiguration, final String version, final String applicationName, final boolean isTQuioskKindOfHardware,
			final String deviceVersion, final String deviceModel)
	{
		final UUID posGuid=localConfiguration.getLocalConfigurationId();
		final int licenseShopId=localConfiguration.licenseShopId;
		final int posId=localConfiguration.posId;
		final String language=LanguageUtils.getLanguageIsoCode(localConfiguration.languageId);
		
		new Thread(new Runnable(){
			public void run(){
				try {
					SetupRemote rm=new SetupRemote(WebserviceUtils.getRootURI(WebserviceUtils.getCurrentCloudlicense(), params.getPort(), params.useSSL(), params.getWebserviceName()));
					ValidationResponse validationResponse=rm.validatePos(posGuid.toString(),licenseShopId,posId,language,version, applicationName, deviceVersion, deviceModel);
					LicenseType type=Pos.getLicenseType(validationResponse.modules);
					if (type==LicenseType.BASIC)
						validationResponse.isLiteMode=true;
					
					// Version reporting goes to the host stored in the configuration rather than
					// the current cloud licence host, with insertNewPos false, and ignores its own
					// failures.
					if (version!=null && !"".equals(version))
						updatePosInstalledVersion(posGuid, version, deviceModel, localConfiguration, false);
					
					// A null result, whether no company was returned or the lookup failed, leaves
					// the server's company fields as they are and does not set the two accounting
					// flags.
					Company accountingCompany = getAccountingCompany(posGuid, localConfiguration.shopId, localConfiguration);
					if (accountingCompany!=null){
						validationResponse.setCompanyTradeName(accountingCompany.name);
						validationResponse.setCompanyFiscalId(accountingCompany.fiscalId);
						validationResponse.setCompanyAddress(accountingCompany.address);
						validationResponse.setCompanyPostalCode(accountingCompany.postalCode);
						validationResponse.setCompanyCity(accountingCompany.city);
						validationResponse.setCompanyEmail(accountingCompany.email);
						validationResponse.setCompanyPhone(accountingCompany.phone);
						validationResponse.setCompanySocialCapital(accountingCompany.socialCapital);
						validationResponse.useAccountingCompany=true;
						validationResponse.accountingCompanyModified=true;
					}

					if (listener!=null)
						listener.onPosValidated(validationResponse);
						
				} catch (Exception e) {
					// Kiosk-type hardware waits sixty seconds on this worker thread after a
					// connection failure and then retries without asking retyRequest. The retry
					// passes false for the kiosk flag, so later failures go through retyRequest:
					// for example, a kiosk that fails twice waits once, and after the second
					// failure it is retried only if retyRequest accepts that error.
					if (isTQuioskKindOfHardware && e instanceof WsConnectionException) {
						try{Thread.sleep(60000);}catch(Exception ex){}
						SetupService.this.validatePos(localConfiguration, version, applicationName, false, deviceVersion, deviceModel);
					}
					else if (params!=null && WebserviceUtils.retyRequest(e, WebserviceUtils.getCurrentCloudlicense()))
						SetupService.this.validatePos(localConfiguration, version, applicationName, false, deviceVersion, deviceModel);
					else if (listener!=null)
						handleCommonException(e, listener);
				}
			}
		}).start();
	}
	
	/**
	 * Sends the current local time, formatted as yyyy-MM-dd HH:mm:ss, together with the app
	 * version and terminal type, to the host stored in configurationData. It runs synchronously on
	 * the caller's thread, and any exception is discarded so that callers carry on either way.
	 */
	public void updatePosInstalledVersion(final UUID posGuid, String appVersion, final String terminalType, LocalConfiguration configurationData, boolean insertNewPos){
		try {
			SetupRemote rm=new SetupRemote(WebserviceUtils.getRootURI(configurationData.getIPAddress(), configurationData.getPort(), configurationData.useSSL(),
					configurationData.getWebserviceName()));
			
			// A new SimpleDateFormat per call keeps one instance from being shared across the
			// worker threads that call this method, since that class is not thread-safe.
			SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date=sf.format(new Date());
			rm.updatePosInstalledVersion(posGuid.toString(), appVersion, date, terminalType, insertNewPos);
		} catch (Exception e) {}//Silent error
	}
	
	/**
	 * Blocking lookup of a shop's accounting company at the host stored in configurationData; any
	 * failure returns null, so a null result alone does not show that no company exists.
	 */
	public Company getAccountingCompany(UUID posGuid, int shopId, LocalConfiguration configurationData){
		try {
			SetupRemote rm=new SetupRemote(WebserviceUtils.getRootURI(configurationData.getIPAddress(), configurationData.getPort(), configurationData.useSSL(),
					configurationData.getWebserviceName()));
			return rm.getAccountingCompany(posGuid.toString(), shopId);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Fetches the customer's logo bytes on a worker thread. Failures that are not retried call
	 * onLogoCannotBeLoaded rather than handleCommonException, so no message or stack trace reaches
	 * the listener.
	 */
	public void loadLogo(final int customerId){
		new Thread(new Runnable(){
			public void run(){
				try {
					SetupRemote rm=new SetupRemote(WebserviceUtils.getRootURI(WebserviceUtils.getCurrentCloudlicense(), params.getPort(), params.useSSL(), params.getWebserviceName()));
					byte[] pictureBinary=rm.getLogo(customerId);
					
					if (listener!=null)
						listener.onLogoLoaded(pictureBinary);
				} catch (Exception e) {
					if (params!=null && WebserviceUtils.retyRequest(e, WebserviceUtils.getCurrentCloudlicense()))
						SetupService.this.loadLogo(customerId);
					else
						if (listener!=null)
							listener.onLogoCannotBeLoaded();
				}
			}
		}).start();
	}

    /**
     * Blocking fetch of POS parameters from the current cloud licence host; any failure, a null
     * params included, yields null and is not retried.
     */
    public PosParams getPosInfoSync(final String posGuid, final String appType){
        try {
            SetupRemote rm=new SetupRemote(WebserviceUtils.getRootURI(WebserviceUtils.getCurrentCloudlicense(), params.getPort(), params.useSSL(), params.getWebserviceName()));
            return rm.getPosInfo(posGuid, appType);
        } catch (Exception ex) {
            return null;
        }
    }

	/**
	 * Asks a fixed primary host whether the customer's database is migrating, and asks a fixed
	 * backup host if that call throws. It returns false only when both calls throw, so false also
	 * covers an unreachable service.
	 */
	public boolean isMigratingDatabaseSync(int customerId){
		try {
			SetupRemote rm = new SetupRemote(WebserviceUtils.getRootURI("license-primary.example", params.getPort(), params.useSSL(), params.getWebserviceName()));
			return rm.isMigratingDatabase(customerId);
		} catch (Exception e) {
			try {
				SetupRemote rm = new SetupRemote(WebserviceUtils.getRootURI("license-backup.example", params.getPort(), params.useSSL(), params.getWebserviceName()));
				return rm.isMigratingDatabase(customerId);
			}catch(Exception e1){
				return false;
			}
		}
	}

	/**
	 * Runs the blocking check on a worker thread and passes its boolean to onIsMigratingDatabase;
	 * there is no error callback because the sync method catches every exception.
	 */
	public void isMigratingDatabase(final int customerId){
		new Thread(new Runnable(){
			public void run(){
				boolean isMigratingDatabase = isMigratingDatabaseSync(customerId);

				if (listener!=null)
					listener.onIsMigratingDatabase(isMigratingDatabase);
			}
		}).start();
	}
	
	/**
	 * Sends this POS's shop data on a worker thread and calls onShopUpdated on success; failures
	 * are retried or reported as in the other methods.
	 */
	public void updateShop(final UUID posGuid, final Shop shopData){
		new Thread(new Runnable(){
			public void run(){
				try {
					SetupRemote rm=new SetupRemote(WebserviceUtils.getRootURI(WebserviceUtils.getCurrentCloudlicense(), params.getPort(), params.useSSL(), params.getWebserviceName()));
					rm.updateShop(posGuid.toString(), shopData);
					
					if (listener!=null)
						listener.onShopUpdated();
				} catch (Exception e) {
					if (params!=null && WebserviceUtils.retyRequest(e, WebserviceUtils.getCurrentCloudlicense()))
						SetupService.this.updateShop(posGuid, shopData);
					else
						if (listener!=null)
							handleCommonException(e, listener);
				}
			}
		}).start();
	}
	
	/**
	 * Sends customer data, typed as a Shop, and reports success through onShopUpdated, the same
	 * callback used by updateShop and updateShopCoordinates, so the listener cannot tell these
	 * three apart.
	 */
	public void updateCustomer(final UUID posGuid, final Shop customerData){
		new Thread(new Runnable(){
			public void run(){
				try {
					SetupRemote rm=new SetupRemote(WebserviceUtils.getRootURI(WebserviceUtils.getCurrentCloudlicense(), params.getPort(), params.useSSL(), params.getWebserviceName()));
					rm.updateCustomer(posGuid.toString(), customerData);
					
					if (listener!=null)
						listener.onShopUpdated();
				} catch (Exception e) {
					if (params!=null && WebserviceUtils.retyRequest(e, WebserviceUtils.getCurrentCloudlicense()))
						SetupService.this.updateCustomer(posGuid, customerData);
					else
						if (listener!=null)
							handleCommonException(e, listener);
				}
			}
		}).start();
	}
	
	/**
	 * Creates a demo customer from an activation code and shop data, then calls
	 * onDemoCustomerCreated; no POS guid is sent with this request.
	 */
	public void createNewDemoCustomer(final String activationCode, final Shop shopData){
		new Thread(new Runnable(){
			public void run(){
				try {
					SetupRemote rm=new SetupRemote(WebserviceUtils.getRootURI(WebserviceUtils.getCurrentCloudlicense(), params.getPort(), params.useSSL(), params.getWebserviceName()));
					rm.createNewDemoCustomer(activationCode, shopData);
					
					if (listener!=null)
						listener.onDemoCustomerCreated();
				} catch (Exception e) {
					if (params!=null && WebserviceUtils.retyRequest(e, WebserviceUtils.getCurrentCloudlicense()))
						SetupService.this.createNewDemoCustomer(activationCode, shopData);
					else
						if (listener!=null)
							handleCommonException(e, listener);
				}
			}
		}).start();
	}
	
	/**
	 * Sends the shop's latitude and longitude for this POS, and a retry sends the same values
	 * again.
	 */
	public void updateShopCoordinates(final UUID posGuid, final int shopId, final double latitude, final double longitude){
		new Thread(new Runnable(){
			public void run(){
				try {
					SetupRemote rm=new SetupRemote(WebserviceUtils.getRootURI(WebserviceUtils.getCurrentCloudlicense(), params.getPort(), params.useSSL(), params.getWebserviceName()));
					rm.updateShopCoordinates(posGuid.toString(), shopId, latitude, longitude);
					
					if (listener!=null)
						listener.onShopUpdated();
				} catch (Exception e) {
					if (params!=null && WebserviceUtils.retyRequest(e, WebserviceUtils.getCurrentCloudlicense()))
						SetupService.this.updateShopCoordinates(posGuid, shopId, latitude, longitude);
					else
						if (listener!=null)
							handleCommonException(e, listener);
				}
			}
		}).start();
	}
	
	/**
	 * Sends company data and calls onCompanyUpdated on success; failures are retried or passed to
	 * handleCommonException like the other update methods.
	 */
	public void updateCompany(final UUID posGuid, final Company company){
		new Thread(new Runnable(){
			public void run(){
				try {
					SetupRemote rm=new SetupRemote(WebserviceUtils.getRootURI(WebserviceUtils.getCurrentCloudlicense(), params.getPort(), params.useSSL(), params.getWebserviceName()));
					rm.updateCompany(posGuid.toString(), company);
					
					if (listener!=null)
						listener.onCompanyUpdated();
				} catch (Exception e) {
					if (params!=null && WebserviceUtils.retyRequest(e, WebserviceUtils.getCurrentCloudlicense()))
						SetupService.this.updateCompany(posGuid, company);
					else
						if (listener!=null)
							handleCommonException(e, listener);
				}
			}
		}).start();
	}
	
	/**
	 * Replaces the single listener; threads that are already running read this field only when
	 * their remote call ends, so they report to whichever listener is set at that moment.
	 */
	public void setOnSetupServiceListener(OnSetupServiceListener listener){
		this.listener=listener;
	}
}
