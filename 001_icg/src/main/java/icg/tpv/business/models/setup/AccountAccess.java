/*
 * Runs the POS setup and login flow as a chain of callbacks. initializePos sends the credentials
 * to the setup service, and onPosInitialized receives the loaded configuration. It checks that the
 * POS type suits the device, then saves the configuration and loads it into memory. Outside config
 * mode it continues through logo, shop and POS list loading, and ends with
 * listener.onPosInitialized. Results and errors go to the registered OnAccountAccessListener. The
 * fields isConfigured and initializingVerticalDevice carry state from the first call to the later
 * callbacks.
 */
package icg.tpv.business.models.setup;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.family.FamilyEditor;
import icg.tpv.business.models.validation.LicenseValidator;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.cloud.Company;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cloud.ValidationResponse;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.StartConfiguration;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosParams;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;
import icg.tpv.services.cloud.central.ConfigService;
import icg.tpv.services.cloud.central.events.OnConfigServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.cloud.setup.SetupService;
import icg.tpv.services.cloud.setup.events.OnSetupServiceListener;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.room.DaoRoom;

import java.util.List;
import java.util.UUID;

public class AccountAccess implements OnSetupServiceListener, OnConfigServiceListener {

	/**
	 * Created in the constructor with this object as its listener, so the setup results arrive in
	 * the callbacks below.
	 */
	private SetupService setupService;
	/**
	 * Rebuilt on each loadShop; onShopLoaded uses this same instance to request the POS list.
	 */
	private ConfigService configService;
	private IConfiguration configuration;
	private OnAccountAccessListener listener;
	private FamilyEditor familyEditor;
	private final LicenseValidator licenseValidator;
	private final DaoConfiguration daoConfiguration;
	private final DaoRoom daoRoom;
	/**
	 * Stored when the POS is initialized and passed to listener.onPosInitialized once the POS list
	 * arrives.
	 */
	private boolean isConfigured = false;
	/**
	 * Set by initializePos and read later, when the vertical flag is persisted and when the POS
	 * orientation is compared after the POS list loads.
	 */
	private boolean initializingVerticalDevice;
	/**
	 * Screen-size flags set by the caller before initialization; they reject POS types unsuited to
	 * large screens.
	 */
	private boolean hasMoreThan8Inches;
	private boolean hasMoreThan10Inches;

	public void setOnAccountAccessListener(OnAccountAccessListener listener) {
		this.listener = listener;
	}

	@Inject
	public AccountAccess(DaoConfiguration daoConfiguration, IConfiguration configuration, DaoRoom daoRoom, LicenseValidator licenseValidator, FamilyEditor familyEditor) {
		super();

		setupService = new SetupService(Configuration.getCloudSetupAccessParams());
		setupService.setOnSetupServiceListener(this);

		this.licenseValidator = licenseValidator;
		this.configuration = configuration;
		this.daoConfiguration = daoConfiguration;
		this.daoRoom = daoRoom;
		this.familyEditor = familyEditor;
	}
	
	public void setHasMoreThan8Inches (boolean hasMoreThan8Inches) {
		this.hasMoreThan8Inches = hasMoreThan8Inches;
	}
	
	public void setHasMoreThan10Inches (boolean hasMoreThan10Inches) {
		this.hasMoreThan10Inches = hasMoreThan10Inches;
	}
	
	/**
	 * Returns true only when rooms are used (the room screen in the POS type, or the room screen
	 * as main) and no room exists yet. If an error occurs, it is reported and the method returns
	 * false.
	 */
	public boolean hasToConfigureRooms() {
		boolean needsConfigureRooms = false;

		try {
			if (configuration.getPosTypeConfiguration().useRoomScreen || configuration.useRoomScreenAsMain()) {
				if (daoRoom.getRoomList().isEmpty()) {
					needsConfigureRooms = true;
				}
			}
		} catch (Exception ex) {
			if (listener != null) {
				listener.onException(ex.getMessage());
			}
		}

		return needsConfigureRooms;
	}

	/**
	 * Starts the flow; the setup service's answer comes back through onPosInitialized or onError.
	 */
	public void initializePos(String user, String password, String language, Language languageCode, boolean isPasswordMD5, boolean initializingVerticalDevice, String macAddress, String strHardParams, String strSoftParams, String apkVersion, String serialNumber) {
		this.initializingVerticalDevice = initializingVerticalDevice;
		
		// With a null user or password nothing is sent and the listener is not called.
		if (user != null && password != null) {
			try {
				// A fresh random key on every call, so two attempts never share one.
				UUID idempotenceKey = UUID.randomUUID();
				setupService.initializePos(user, password, language, idempotenceKey, languageCode, isPasswordMD5, macAddress, strHardParams, strSoftParams, apkVersion);
			} catch (Exception ex) {
				if (listener != null) {
					listener.onException(ex.getMessage());
				}
			}
		}
	}

	/**
	 * Validates the POS type against the device, then decides between three cases. Either the same
	 * POS is reloaded and initialization is cancelled, or the configuration is switched and
	 * loaded, or config mode is entered. Only the middle branch starts the logo, shop and POS list
	 * chain.
	 */
	private void initializePosLocal(boolean isConfigured, LocalConfiguration loadedConfiguration, boolean superUserValidated, LicenseType posType) throws ConnectionException {
		// Example: a HIORDER license on a device with hasMoreThan8Inches set is rejected, and the
		// type name replaces the {0} placeholder in the message. These rejections only notify the
		// listener and do not throw.
		if ((posType == LicenseType.HIORDER || posType == LicenseType.RETAIL_MOBILE) && hasMoreThan8Inches) {
			if (listener != null) {
				listener.onException(MsgCloud.getMessage("PosTypeNoSupportedByDevice").replaceFirst("\\{0\\}", posType.getName()));
			}
		}
		else if ((posType == LicenseType.S_ELECTRONICMENU || posType == LicenseType.KIOSKTABLET || posType == LicenseType.HIOSTOCK) && hasMoreThan10Inches) {
			if (listener != null) {
				listener.onException(MsgCloud.getMessage("PosTypeNoSupportedByDevice").replaceFirst("\\{0\\}", posType.getName()));
			}
		}
		else if (posType == LicenseType.TS20 && loadedConfiguration.isLiteMode) {
			if (listener != null) {
				listener.onException(MsgCloud.getMessage("PosTypeNoSupportedByLiteVersion").replaceFirst("\\{0\\}", posType.getName()));
			}
		}
		else {
			boolean initializingSamePos;
			LocalConfiguration localConfiguration = daoConfiguration.getLocalConfiguration();
			this.isConfigured = isConfigured;

			// Same POS: the local configuration is initialized and its id compares equal to the
			// loaded id. Nothing is overwritten, and only a pending reset is cleared.
			if (localConfiguration.initialized && localConfiguration.getLocalConfigurationId() != null && localConfiguration.getLocalConfigurationId().compareTo(loadedConfiguration.getLocalConfigurationId()) == 0) {
				//we are loading configuration in the same pos
				if (localConfiguration.resetPending) {
					//the pending reset is cancelled
					daoConfiguration.setResetPending(false);
				}

				if (listener != null) {
					listener.onInitializationCancelled();
				}
			} else {
				// On the first entry into config mode, the current id is kept as
				// oldConfigurationId so config mode can later return to this POS. In other cases
				// the existing old id is carried forward.
				if (loadedConfiguration.configMode && !localConfiguration.configMode) {
					//we are entering in config mode for the first time
					loadedConfiguration.oldConfigurationId = localConfiguration.getLocalConfigurationId();
				} else {
					//we are loading another pos's configuration or we are in configuration mode
					//conserve the old configuration id to exit from configuration mode
					loadedConfiguration.oldConfigurationId = localConfiguration.oldConfigurationId;
				}

				// In config mode, if the loaded id matches the old id or the current id, the user
				// is returning to the original POS, so config mode is turned off for it.
				if (loadedConfiguration.configMode && ((localConfiguration.oldConfigurationId != null
								&& loadedConfiguration.getLocalConfigurationId().compareTo(localConfiguration.oldConfigurationId) == 0)
							|| (localConfiguration.getLocalConfigurationId() != null)
								&& loadedConfiguration.getLocalConfigurationId().compareTo(localConfiguration.getLocalConfigurationId()) == 0)) {
					//we are going to the pos we were initially
					loadedConfiguration.configMode = false;
					loadedConfiguration.oldConfigurationId = null;
				}

				//the new configuration is not in reset mode
				loadedConfiguration.resetPending = false;

				//now we have to switch the local configuration for those used in the new server
				if (!loadedConfiguration.configMode) {
					// Counts as the same POS only if the local configuration was initialized and
					// the loaded user and password both equal those of the in-memory
					// configuration.
					initializingSamePos = localConfiguration.initialized && configuration.getLocalConfiguration() != null
						&& loadedConfiguration.getUser().equals(configuration.getLocalConfiguration().getUser())
						&& loadedConfiguration.getPassword().equals(configuration.getLocalConfiguration().getPassword());

					configuration.setInitializingSamePos(initializingSamePos);
					// Must be persisted and then loaded before loadLogo, because loadShop later
					// reads the shopId and connection data from the in-memory configuration.
					daoConfiguration.updateLocalConfiguration(loadedConfiguration);

					//load the configuration in memory
					configuration.loadLocalConfiguration();
					
					// Starts the chain: the logo callbacks call loadShop, which leads to
					// onShopLoaded and onPosListLoaded.
					setupService.loadLogo(loadedConfiguration.customerId);
				} else {

					//we are reentering in configuration mode again
					if (superUserValidated) {
						// Config mode is reached only after the super user has been validated;
						// otherwise the listener is asked for the password and nothing is saved
						// here.
						configuration.setInitializingSamePos(false);

						daoConfiguration.updateLocalConfiguration(loadedConfiguration);

						//load the configuration in memory
						configuration.load();

						if (listener != null) {
							listener.onConfigModeInitialization();
						}
					} else {
						if (listener != null) {
							listener.onSuperUserPasswordRequired();
						}
					}
				}

				// These settings are written whichever branch ran above, including when the super
				// user password was requested.
				if (loadedConfiguration.isLiteMode) {
					familyEditor.saveDimension(ShopConfiguration.ProductDimension.dim3x4);
				}

				daoConfiguration.setLiteMode(loadedConfiguration.isLiteMode);
				
				if (initializingVerticalDevice) {					
					daoConfiguration.setVerticalPos();
				}

				daoConfiguration.setMigrationId(LocalConfiguration.CLOUDLICENSE_MIGRATIONID);
			}
		}
	}
	
	@Override
	public void onPosInitialized(boolean isConfigured, LocalConfiguration loadedConfiguration, boolean superUserValidated, LicenseType posType) {
		try {
			initializePosLocal(isConfigured, loadedConfiguration, superUserValidated, posType);
			
			// Runs after initializePosLocal returns, including when the POS type was rejected,
			// because those cases do not throw.
			licenseValidator.setValidationToken();
		} catch (Exception ex) {
			if (listener != null) {
				listener.onException(ex.getMessage());
			}
		}
	}

	@Override
	public void onLogoLoaded(byte[] logo){
		if (listener != null) {
			listener.onLogoLoaded(logo);
		}
		loadShop();
	}

	@Override
	public void onLogoCannotBeLoaded(){
		loadShop();
	}

	private void loadShop(){
		// A new service is built from the configuration just loaded, so it uses the new POS's
		// credentials and shop.
		configService = new ConfigService(configuration.getLocalConfiguration());
		configService.setOnConfigServiceListener(this);
		configService.loadShop(configuration.getLocalConfiguration().shopId);
	}

	@Override
	public void onShopLoaded(ShopEntity shopEntity) {
		try {
			this.configuration.setShop(shopEntity.shop);

			configService.loadPosList(daoConfiguration.getShopId());
		} catch (Exception ex) {
			if (listener != null) {
				listener.onException(ex.getMessage());
			}
		}
	}

	@Override
	public void onPosListLoaded(List<Pos> posList) {
		try {		
			// Finds the entry whose posId equals the stored POS id. Only the first match is used.
			int posId = daoConfiguration.getPosId();
			
			if (posList != null) {
				for (Pos pos : posList) {
					if (pos.posId == posId) {
						// The orientation is corrected when it disagrees with the device. Example:
						// a vertical device (true) with isHorizontalMode true sets
						// isHorizontalMode to false and saves the POS.
						if ((initializingVerticalDevice && pos.isHorizontalMode) || (!initializingVerticalDevice && !pos.isHorizontalMode)) {	
							//we are configuring this vertical device as a horizontal device or vice-versa
							pos.isHorizontalMode = !initializingVerticalDevice;
							pos.setModified(true);
							configService.savePos(pos);
						}
						
						this.configuration.setPos(pos);
						break;
					}
				}
			}

			// Called even when the list is null or has no matching POS, in which case no POS is
			// set in the configuration.
			if (listener != null) {
				listener.onPosInitialized(isConfigured);
			}
			
		} catch (Exception ex) {
			if (listener != null) {
				listener.onException(ex.getMessage());
			}
		}
	}

	/**
	 * Uses its own ConfigService instance, separate from the field used by the shop loading chain.
	 */
	public void setCompanyConfigured() {
		try {
			ConfigService cloudConfigService = new ConfigService(configuration.getLocalConfiguration());
			cloudConfigService.setOnConfigServiceListener(this);
			cloudConfigService.setCompanyConfigured();
		} catch (Exception ex) {
			if (listener != null) {
				listener.onException(ex.getMessage());
			}
		}
	}

	/**
	 * The parameter hides the field, so the in-memory configuration is reached through
	 * this.configuration.
	 */
	public void saveStartConfiguration(StartConfiguration configuration) {
		try {
			ConfigService cloudConfigService = new ConfigService(this.configuration.getLocalConfiguration());
			cloudConfigService.setOnConfigServiceListener(this);
			cloudConfigService.saveStartConfiguration(configuration);
		} catch (Exception ex) {
			if (listener != null) {
				listener.onException(ex.getMessage());
			}
		}
	}

	@Override
	public void onStartConfigurationSaved() {
		if (listener != null) {
			listener.onStartConfigurationSaved();
		}
	}

    @Override
    public void onError(String response, StackTraceElement[] stackTraceElements, ServiceErrorType serviceType, String method) {
        // Connection status is updated before the error text is passed to the listener.
        CloudConnectionStatusHelper.doConnectionControl(serviceType, method);
        listener.onException(response);
    }

    public void setTpvInitialized() {

		try {
			// Marks the in-memory configuration and the stored one, so both agree that the POS is
			// initialized.
			configuration.getLocalConfiguration().initialized = true;
			daoConfiguration.setTpvInitialized();
		} catch (Exception ex) {
			if (listener != null) {
				listener.onException(ex.getMessage());
			}
		}
	}

	/**
	 * The remaining service callbacks are not part of this flow and are ignored.
	 */
	@Override public void onShopListLoaded(List<Shop> shopsList) {}
	@Override public void onShopSaved() {}
	@Override public void onPosLoaded(Pos pos) {}
	@Override public void onPosInfoLoaded(PosParams posParams) {}
	@Override public void onCompanyLoaded(Company company) {}
	@Override public void onPosModulesSaved(){}
	@Override public void onPosListSaved(){}
	@Override public void onPosSaved() {}
	@Override public void onCompanySaved() {	}
	@Override public void onCompanyUpdated() {	}
	@Override public void onPosValidated(ValidationResponse validationToken) {}
	@Override public void onWebserviceConfigurationLoaded(LocalConfiguration localConfiguration) {}
	@Override public void onShopUpdated() {}
	@Override public void onCashBoxesLoaded(List<CashBox> cashBoxes) {}
	@Override public void onDemoCustomerCreated() { }
	@Override public void onCashDroListLoaded(List<CashdroDevice> cashdroDeviceList) {}
	@Override public void onSerieSaved(int serieId) {}
	@Override public void onSeriesFromAPISaved(){}
	@Override public void onSerieApplyLinkedTax(int serieId, int linkedTaxId, boolean applyTax) {}
	@Override public void onShopGroupListLoaded(List<ShopGroup> shopGroupList) {}
	@Override public void onShopGroupSaved(int id) {}
	@Override public void onShopGroupDeleted() {}
	@Override public void onRecordListLoaded(ShopRelationType relationType, List<ShopRelationRecord> records) {}
	@Override public void onShopRelationsChanged(ShopRelationType shopRelationType) {}
	@Override public void onIsMigratingDatabase(boolean isMigratingDatabase) {}
	@Override public void onPosSharedDevicesSaved(int posId, List<Integer> assignedDeviceIdList, int posMode) {}
}
