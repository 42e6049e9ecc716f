/*
 * Lets a UI load and edit the company record through two cloud services, and reports results
 * through OnCompanyConfigurationEditorListener. getCompany asks the config service and hands the
 * loaded company to the listener. updateCompany stores the edited company and sends it to the
 * setup service. The onCompanyUpdated callback then sends that stored company to the config
 * service. The onCompanySaved callback copies its fields into the local configuration and persists
 * them. The company field is the state these steps share, so updateCompany must come before either
 * callback. The listener must be set before any callback fires.
 */
package icg.tpv.business.models.companyConfiguration;

import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.cloud.Company;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cloud.ValidationResponse;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosParams;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;
import icg.tpv.services.cloud.central.ConfigService;
import icg.tpv.services.cloud.central.events.OnConfigServiceListener;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.cloud.setup.SetupService;
import icg.tpv.services.cloud.setup.events.OnSetupServiceListener;
import icg.tpv.services.configuration.DaoConfiguration;

import java.util.List;

/**
 * Registers itself as listener on both services, so success and error callbacks from either one
 * arrive here.
 */
public class CompanyConfigurationEditor implements OnConfigServiceListener, OnServiceErrorListener, OnSetupServiceListener{

	/**
	 * Receives every result and error, and is dereferenced without a null check in each forwarding
	 * callback.
	 */
	private OnCompanyConfigurationEditorListener listener;
	
	private IConfiguration configuration;
	private DaoConfiguration daoConfiguration;
	private ConfigService configService;
	private SetupService setupService;
	/**
	 * Set only by updateCompany and read by the later save callbacks. If it is still null,
	 * onCompanySaved fails on its first field copy, and the catch reports that as an editor error.
	 */
	private Company company;
 	
	public CompanyConfigurationEditor(IConfiguration configuration, DaoConfiguration daoConfiguration){

		this.configuration = configuration;
		this.daoConfiguration = daoConfiguration;
		// The config service is built from the local configuration, while the setup service below
		// uses the static cloud setup access parameters instead.
		configService = new ConfigService(configuration.getLocalConfiguration());
		configService.setOnConfigServiceListener(this);
		setupService = new SetupService(Configuration.getCloudSetupAccessParams());
		setupService.setOnSetupServiceListener(this);
		
	}
	
	public void setListener(OnCompanyConfigurationEditorListener listener){
		
		this.listener = listener;
	}
	
	public void getCompany(){
		
		// Requests the company for the stored customer id; the result arrives asynchronously in
		// onCompanyLoaded or onError.
		configService.getCompany(configuration.getLocalConfiguration().customerId);
	}
	
	public void updateCompany(Company company){
		
		this.company = company;
		// The company is kept before the call, so the update callbacks can reuse it once the
		// request completes.
		setupService.updateCompany(configuration.getLocalConfiguration().getLocalConfigurationId(), company);
	}

	@Override
	public void onCompanyLoaded(Company company) {

		listener.onCompanyLoaded(company);	
	}

	@Override
	public void onCompanyUpdated() {

		try{
			// Sends the same company object to the config service, keyed by customer id rather
			// than by the local configuration id used in updateCompany.
			configService.updateCompany(configuration.getLocalConfiguration().customerId, company);
			
		}catch(Exception ex){
			listener.onCompanyEditorError(ex.getMessage());
		}
	}
	
	@Override
	public void onCompanySaved() {

		try{
			// Mirrors the saved company into the cached local configuration, so local data matches
			// the remote copy before it is written to the database.
			configuration.getLocalConfiguration().companyName = company.name;
			configuration.getLocalConfiguration().companyFiscalId = company.fiscalId;
			configuration.getLocalConfiguration().companyTradeName = company.tradeName;
			configuration.getLocalConfiguration().companyPhone = company.phone;
			configuration.getLocalConfiguration().companyAddress = company.address;
			configuration.getLocalConfiguration().companyCity = company.city;
			configuration.getLocalConfiguration().companyPostalCode = company.postalCode;
			daoConfiguration.updateLocalConfiguration(configuration.getLocalConfiguration());
			
			// Notified only after the local database update succeeds; any exception above skips
			// this and reports its message instead.
			listener.onCompanySaved();
			
		}catch(Exception ex){
			listener.onCompanyEditorError(ex.getMessage());
		}
	}

	@Override
	public void onError(String errorMessage, StackTraceElement[] javaStack, ServiceErrorType errorType, String exceptionClassName) {

		// Only the message is forwarded; the stack, error type and exception class name are
		// dropped.
		listener.onCompanyEditorError(errorMessage);
	}

	/**
	 * These overrides satisfy the listener interfaces; their events do nothing in this editor.
	 */
	@Override
	public void onWebserviceConfigurationLoaded(LocalConfiguration configuration) {}

	@Override
	public void onPosInitialized(boolean success, LocalConfiguration localConfiguration, boolean isWinPOSRegister, LicenseType licenseType) {}

	@Override
	public void onShopListLoaded(List<Shop> shops) {}

	@Override
	public void onShopLoaded(ShopEntity shopEntity) {}

	@Override
	public void onShopSaved() {}

	@Override
	public void onShopUpdated() {}

	@Override
	public void onStartConfigurationSaved() {}

	@Override
	public void onDemoCustomerCreated() {}

	@Override
	public void onPosListLoaded(List<Pos> posList) {}

	@Override
	public void onPosListSaved() {}

	@Override
	public void onPosLoaded(Pos pos) {}

	@Override
	public void onPosSaved() {}

	@Override
	public void onPosSharedDevicesSaved(int posId, List<Integer> posIdList, int sendArticleAction) {}

	@Override
	public void onPosInfoLoaded(PosParams posParams) {}

	@Override
	public void onPosModulesSaved() {}

	@Override
	public void onCashBoxesLoaded(List<CashBox> cashBoxes) {}

	@Override
	public void onPosValidated(ValidationResponse validationResponse) {}

	@Override
	public void onCashDroListLoaded(List<CashdroDevice> cashDroList) {}

	@Override
	public void onIsMigratingDatabase(boolean isMigrating) {}

	@Override
	public void onSeriesFromAPISaved() {}

	@Override
	public void onSerieSaved(int serialId) {}

	@Override
	public void onSerieApplyLinkedTax(int serialId, int taxId, boolean forAll) {}

	@Override
	public void onLogoCannotBeLoaded() {}

	@Override
	public void onLogoLoaded(byte[] imageBytes) {}

	@Override
	public void onShopGroupListLoaded(List<ShopGroup> shopGroups) {}

	@Override
	public void onShopGroupSaved(int shopGroupId) {}

	@Override
	public void onShopGroupDeleted() {}

	@Override
	public void onShopRelationsChanged(ShopRelationType shopRelationType) {}

	@Override
	public void onRecordListLoaded(ShopRelationType shopRelationType, List<ShopRelationRecord> recordList) {}
}
