/*
 * Checks the POS license with the cloud setup service, copies the granted settings into the local
 * configuration and reports one EValidationResult to the listener. A successful reply stores a
 * time token and then goes through ConfigService. If the modules changed, they are saved first and
 * onPosModulesSaved triggers the webservice configuration load; otherwise the load starts at once.
 * onWebserviceConfigurationLoaded checks the clock and reports OK. A rejection maps the reply
 * status to LOCKED, DELETED or NOT_VALIDATED. When the service fails or sends no reply, the token
 * from the last success decides between a grace result and NOT_VALIDATED.
 */
package icg.tpv.business.models.validation;

import com.google.inject.Inject;

import icg.android.hwdetection.HWDetector;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.ConnectionStatus;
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
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.NetworkUtils;
import icg.tpv.services.cloud.central.ConfigService;
import icg.tpv.services.cloud.central.events.OnConfigServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.cloud.setup.SetupService;
import icg.tpv.services.cloud.setup.events.OnSetupServiceListener;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.pos.DaoPos;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LicenseValidator implements OnSetupServiceListener, OnConfigServiceListener {
	
	private OnLicenseValidatorListener listener;
	/**
	 * localTime and serverTime hold the last clock comparison. isTimeOutOfSynch is set when the
	 * two differ by more than 60 seconds, and each validation clears it first.
	 */
	public Date localTime;
	public Date serverTime;
	public boolean isTimeOutOfSynch = false;
	private final IConfiguration configuration;
	private final DaoPos daoPos;
	private final DaoConfiguration daoConfiguration;
	/**
	 * Created anew on every accepted validation, so onPosModulesSaved does nothing before the
	 * first one.
	 */
	private ConfigService configService;
	private final SetupService setupService;
	// placeholder key
	private final byte[] keyBytes = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
		
	@Inject
	public LicenseValidator(IConfiguration configuration, DaoPos daoPos, DaoConfiguration daoConfiguration) {
		this.configuration = configuration;
		this.daoPos = daoPos;
		this.daoConfiguration = daoConfiguration;
		
		// The setup service reports back through this object's onError and onPosValidated.
		setupService = new SetupService(Configuration.getCloudSetupAccessParams());
		setupService.setOnSetupServiceListener(this);
	}

	public void setOnLicenseValidatorListener(OnLicenseValidatorListener listener){
		this.listener = listener;
	}

	/**
	 * The answer arrives asynchronously in onPosValidated or onError. The kiosk flag is true only
	 * for the two listed hardware kinds.
	 */
	public void validateLicense(String user, String pwd, String cityCode, String countryCode){
			setupService.validatePos(configuration.getLocalConfiguration(), user, pwd,
				(HWDetector.getKindOfHardware() == HWDetector.POSHardware.SELF_QUIOSK_1) || (HWDetector.getKindOfHardware() == HWDetector.POSHardware.MASUNG_TQUIOSK), cityCode, countryCode);
	}
	
	@Override
	public void onError(String errorMessage, StackTraceElement[] w, ServiceErrorType serviceErrorType, String messageToUser) {
		System.out.println("HIOPOS > Error validating license " + errorMessage);
		// Without a connection, a token less than five days old gives OK_WITHOUT_CONNECTION; an
		// old, future-dated or unreadable token gives NOT_VALIDATED.
		sendLicenseValidated(isLastValidationLapsed()? EValidationResult.NOT_VALIDATED : EValidationResult.OK_WITHOUT_CONNECTION, "");
	}
	
	@Override
	public void onPosValidated(ValidationResponse response) {

	    try {
            isTimeOutOfSynch = false;
            // A reply whose modules value is anything but "-1" counts as granted; otherwise the
            // reply status decides the refusal below.
            if (response != null && response.modules != null && !response.modules.equals("-1")) {
                // The token is written first, so later offline checks measure from this success
                // even if a later step throws.
                setValidationToken();
                daoConfiguration.setValidationInfo(response);

                configuration.getLocalConfiguration().setERestPassword(response.shopPassword);
                configuration.getLocalConfiguration().isDemo = response.isDemo;
                configuration.getLocalConfiguration().daysLeft = response.daysLeft;
                configuration.getLocalConfiguration().setDistributorUrl(response.getDistributorUrl());
                configuration.getLocalConfiguration().customerId = response.customerId;
                configuration.getLocalConfiguration().licenseShopId = response.shopId;
                configuration.getLocalConfiguration().setIPAddress(response.getIPAddress());
                configuration.getLocalConfiguration().setPort(response.getPort());
                configuration.getLocalConfiguration().setUseSSL(response.useSSL);
                configuration.getLocalConfiguration().usePortalRest = response.usePortalRest;
                configuration.getLocalConfiguration().useOrderChannels = response.useOrderChannels;
                LocalConfiguration.CLOUDLICENSE_MIGRATIONID = response.migrationId;

                // Example: if the local setup uses an accounting company and the reply says it was
                // not modified, the local company fields are kept.
                if (!configuration.getLocalConfiguration().useAccountingCompany || response.accountingCompanyModified) { //update company fields
                    configuration.getLocalConfiguration().companyName = response.getCompanyName();
                    configuration.getLocalConfiguration().companyTradeName = response.getCompanyTradeName();
                    configuration.getLocalConfiguration().companyFiscalId = response.getCompanyFiscalId();
                    configuration.getLocalConfiguration().companyAddress = response.getCompanyAddress();
                    configuration.getLocalConfiguration().companyPostalCode = response.getCompanyPostalCode();
                    configuration.getLocalConfiguration().companyCity = response.getCompanyCity();
                    configuration.getLocalConfiguration().companyEmail = response.getCompanyEmail();
                    configuration.getLocalConfiguration().companyPhone = response.getCompanyPhone();
                    configuration.getLocalConfiguration().setCompanySocialCapital(response.getCompanySocialCapital());
                    configuration.getLocalConfiguration().useAccountingCompany = response.useAccountingCompany;
                }

                configuration.getLocalConfiguration().isLiteMode = response.isLiteMode;
                configuration.getLocalConfiguration().isSample = response.isSample;
                configuration.getLocalConfiguration().useAnalytics = response.useAnalytics;
                configuration.getLocalConfiguration().useHiOffice = response.useHiOffice;
                configuration.getLocalConfiguration().customerPosCount = response.customerPosCount;
                configuration.getLocalConfiguration().isMailServiceActive = response.isMailServiceActive;
                configuration.getLocalConfiguration().hasMixAndMatch = response.hasMixAndMatch;

                configuration.getLocalConfiguration().useCustomerCall = response.useSmsCentral;
                configuration.getLocalConfiguration().useReservations = response.useReservations;
                configuration.getLocalConfiguration().useSitting = response.useSitting;
                configuration.getLocalConfiguration().useHioPay = response.useHioPay;
                configuration.getLocalConfiguration().useHioBot = response.useHiobot;
                configuration.getLocalConfiguration().isClientBooking = response.isClientBooking;

                // Only ever switched on here; this method never resets it.
                if (response.isMigrating) {
                    ConnectionStatus.INSTANCE.setMigratingCloudDatabase(true);
                }

                configService = new ConfigService(configuration.getLocalConfiguration());
                configService.setOnConfigServiceListener(this);

                // Changed modules are saved locally and remotely and the devices are reloaded; the
                // webservice load then follows from onPosModulesSaved. Unchanged modules skip
                // straight to the load.
                if (configuration.getPos().modules == null || !configuration.getPos().modules.equals(response.modules)) {
                    configuration.getPos().modules = response.modules;
                    daoPos.setPosModules(response.modules, configuration.getLocalConfiguration().posId);
                    configService.savePosModules(response.modules);
                    configuration.loadPosDevices();
                } else {
                    configService.loadWebserviceConfiguration();
                }

                // Called right after the load request, without waiting for its result.
                configService.savePosIp(NetworkUtils.getIPAddress());
                
            } else if (response != null) {
                // Status 3 maps to LOCKED and 2 to DELETED; any other status is NOT_VALIDATED, and
                // the server message is passed on in each case.
                if (response.status == 3){
                    sendLicenseValidated(EValidationResult.LOCKED, response.getMessage());
                }
                else if (response.status == 2){
                    sendLicenseValidated(EValidationResult.DELETED, response.getMessage());
                }
                else {
                    sendLicenseValidated(EValidationResult.NOT_VALIDATED, response.getMessage());
                }
            } else {
                // No reply at all, or an exception above, is handled like a lost connection, but a
                // recent token here reports OK rather than OK_WITHOUT_CONNECTION.
                sendLicenseValidated(isLastValidationLapsed() ? EValidationResult.NOT_VALIDATED : EValidationResult.OK, "");
            }
        } catch (Exception ex) {
	        sendLicenseValidated(isLastValidationLapsed() ? EValidationResult.NOT_VALIDATED : EValidationResult.OK, "");
	    }
	}

	@Override
	public void onWebserviceConfigurationLoaded(LocalConfiguration localConfiguration) {

		try {
			//comprobar que la hora del servidor y del TPV coinciden. de momento permitir un desfase máximo de 60 segundos
			//serverTimeOffset contiene la diferencia de los milisegundos desde 1 de enero de 1970
			configuration.getLocalConfiguration().erpLinkEnabled = localConfiguration.erpLinkEnabled;
			configuration.getLocalConfiguration().hiOfficeType = localConfiguration.hiOfficeType;

			localTime = DateUtils.getCurrentTime();
			// As the comment above says, the incoming serverTimeOffset holds the server's epoch
			// milliseconds, not an offset.
			serverTime = DateUtils.getDateTimeFromMillis(localConfiguration.serverTimeOffset);

			long difference = DateUtils.getSecondsBetweenDates(localTime, serverTime);

			// Only a difference above 60 seconds flags the clock, and the validation still reports
			// OK.
			isTimeOutOfSynch = difference > 60;

			//establecer diferencia de milisegundos entre el reloj global y el local
			configuration.getLocalConfiguration().serverTimeOffset = System.currentTimeMillis() - localConfiguration.serverTimeOffset;

			// Saves the offset just computed as local milliseconds minus server milliseconds.
			// Example: a local clock at 1,000,000 ms and a server at 940,000 ms store 60,000,
			// meaning the local clock runs 60 seconds ahead.
			daoConfiguration.setWebserviceConfiguration(configuration.getLocalConfiguration());
			sendLicenseValidated(EValidationResult.OK, "");
		} catch (Exception ex) {
			// A failure here falls back to the same recent-token rule as a missing reply.
			sendLicenseValidated(isLastValidationLapsed() ? EValidationResult.NOT_VALIDATED : EValidationResult.OK, "");
		}
	}
	
	@Override
	public void onPosModulesSaved() {
		if (configService != null)
			configService.loadWebserviceConfiguration();
	}

	/**
	 * This and the following empty callbacks belong to the two listener interfaces and take no
	 * part in validation.
	 */
	@Override
	public void onCashDroListLoaded(List<CashdroDevice> cashDroDeviceList) { }

	@Override
	public void onCompanySaved() { }

	@Override
	public void onPosInfoLoaded(PosParams posParams) { }

	@Override
	public void onLogoLoaded(byte[] logo) {	}

	@Override
	public void onCashBoxesLoaded(List<CashBox> cashBoxList) { }

	@Override
	public void onPosListSaved() { }

	@Override
	public void onLogoCannotBeLoaded() { }

	@Override
	public void onStartConfigurationSaved() { }

	@Override
	public void onDemoCustomerCreated() { }

	@Override
	public void onCompanyUpdated() { }

	@Override
	public void onShopUpdated() { }

	@Override
	public void onPosSharedDevicesSaved(int posId, List<Integer> deviceIdList, int numPos) { }
	
	@Override
	public void onPosLoaded(Pos pos) { }
	
	@Override
	public void onPosListLoaded(List<Pos> posList) { }

	@Override
	public void onPosSaved() { }

	@Override
	public void onCompanyLoaded(Company company) { }
	
	@Override
	public void onShopListLoaded(List<Shop> shopList) { }
	
	@Override
	public void onShopLoaded(ShopEntity shop) { }

	@Override
	public void onShopSaved() { }
	
	@Override
	public void onPosInitialized(boolean initializedOk, LocalConfiguration localConfiguration, boolean isFirstTime, LicenseType licenseType) {
	}

	@Override
	public void onShopGroupListLoaded(List<ShopGroup> shopGroupList) { }

	@Override
	public void onShopGroupSaved(int shopGroupId) { }

	@Override
	public void onRecordListLoaded(ShopRelationType relationType, List<ShopRelationRecord> recordList) { }

	@Override
	public void onShopRelationsChanged(ShopRelationType relationType) { }

	@Override
	public void onSerieSaved(int serieId) { }

	@Override
	public void onSeriesFromAPISaved() { }

	@Override
	public void onSerieApplyLinkedTax(int serieId, int taxId, boolean updateDocuments) { }

	@Override
	public void onShopGroupDeleted() { }
	
	@Override
	public void onIsMigratingDatabase(boolean hasBeenModified) { }


	/**
	 * Encrypts the current epoch milliseconds, as decimal text, with DES under keyBytes and stores
	 * the resulting bytes. isLastValidationLapsed reverses this with the same key, so changing
	 * keyBytes makes stored tokens unreadable and offline checks then give NOT_VALIDATED. On
	 * failure only a message is printed, and the previous token stays.
	 */
	public void setValidationToken(){
		//Crea el token de validacion cifrando la fecha actual.
		try {
			long currentDate = new Date().getTime();
			Cipher cipher = Cipher.getInstance("DES");
			SecretKeySpec spec = new SecretKeySpec(keyBytes, "DES");
			cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, spec);
			byte[] bytes = cipher.doFinal(String.valueOf(currentDate).getBytes());
			daoConfiguration.setValidationToken(bytes);
		}
		catch (Exception ex){
			System.out.println("Error " + ex.getMessage());
		}
	}

	/**
	 * Returns true when the stored token cannot be read, decrypted or parsed, or when its date
	 * falls outside the window from five days ago to one day ahead. Example: a token from six days
	 * ago is before the lower bound and gives true; one from three days ago gives false.
	 */
	private boolean isLastValidationLapsed(){
		//Comprueba si la fecha de validación tiene mas de 5 días
		boolean result = false;

		try {
		    //recupera el token para comprobar si la última validación está en la franja de fechas
		    byte[] encryptedBytes = daoConfiguration.getValidationToken();

		    Cipher cipher = Cipher.getInstance("DES");
		    SecretKeySpec spec = new SecretKeySpec(keyBytes, "DES");
		    cipher.init(Cipher.DECRYPT_MODE, spec);
		    byte[] bytes = cipher.doFinal(encryptedBytes);

		    Date lastValidationDate = new Date(Long.parseLong(new String(bytes)));

		    //forma una franja entre  5 días atras y un día adelante
		    Date currentDate = new Date();

		    Calendar calendar = Calendar.getInstance();
		    calendar.setTime(currentDate);
		    // Calendar day arithmetic carries across month and year boundaries.
		    calendar.add(Calendar.DAY_OF_MONTH, -5);
		    Date min = calendar.getTime();

		    calendar.setTime(currentDate);
		    calendar.add(Calendar.DAY_OF_MONTH, 1);
		    Date max = calendar.getTime();

		    // A date more than one day ahead also counts as lapsed, since it means the local clock
		    // is behind.
		    if (lastValidationDate.before(min) || lastValidationDate.after(max)){ //la fecha de validación es muy vieja o la del TPV va atrasada -> resincronizar
		        return true;
            }
        }
		catch(Exception ex){
            return true;
        }

		return result;
	}

    /**
     * With no listener set, the result is dropped.
     */
    private void sendLicenseValidated(EValidationResult result, String message){
	    if (listener != null){
	        listener.onLicenseValidated(result, message);
        }
    }
}
