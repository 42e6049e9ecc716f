/*
 * Runs the POS first-run setup wizard in one RelativeLayout that holds a menu, a message box and a
 * city selector, while SetupNavigator swaps numbered frames: 1 language, 2 identification, 3
 * synchronization, 4 congratulations, 5 configuration, 6 register and 7 user terms. Menu buttons
 * are dispatched by the visible frame number, and message-box answers by the MSGBOX_ ids given
 * when each box was shown. AccountAccess, VersionValidator, CountryService and SetupController
 * report back through listener callbacks that may arrive off the UI thread, so most UI work is
 * wrapped in runOnUiThread. The usual path is identification, initializePos, onPosInitialized, a
 * version check, then either an APK download or user terms, shop and tax editors. After that it
 * reaches the synchronization frame, then afterSynchronization, then editor activities or the
 * congratulations frame. The flags isConfigured, isReplacing, isRecoveryMode and autoInstall,
 * shared across these callbacks, choose the branches.
 */
package icg.android.setup;

import icg.guice.GuiceActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.citySelector.CitySelector;
import icg.android.controls.citySelector.OnCitySelectorListener;
import icg.android.controls.highlight.HighlightGuide;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.android.database.models.dynamic.DynamicSync;
import icg.tpv.business.models.setup.AccountAccess;
import icg.tpv.business.models.setup.OnAccountAccessListener;
import icg.tpv.sync.model.GroupExport;
import icg.tpv.business.models.validation.OnVersionValidatorListener;
import icg.tpv.business.models.validation.VersionValidator;
import icg.tpv.services.cloud.central.CountryService;
import icg.tpv.services.cloud.central.events.OnCountryServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.android.device.DevicesProvider;
import icg.android.fileimport.FileImportActivity;
import icg.android.fonts.CustomTypeFace;
import icg.android.hardwareConfig.HardwareConfigActivity;
import icg.android.hwdetection.HWDetector;
import icg.android.imageselection.ImageSelectionActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.print.PrintManagement;
import icg.android.productEditor.ProductEditorActivity;
import icg.android.roomEditor.RoomEditorActivity;
import icg.android.setup.frameNavigator.SetupNavigator;
import icg.android.shiftConfiguration.ShiftConfigurationActivity;
import icg.android.shop.ShopActivity;
import icg.android.start.Android10APKInstallerActivity;
import icg.android.start.OnAndroid10APKInstaledListener;
import icg.android.taxList.TaxListActivity;
import icg.android.utils.AppUtils;
import icg.android.web.CustomWebActivity;
import icg.android.wifi.WifiConfigActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.VersionMode;
import icg.tpv.entities.audit.GlobalAudit;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.StartConfiguration;
import icg.tpv.entities.country.ImageCountry;
import icg.tpv.entities.country.PostalCode;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.gallery.GalleryFamily;
import icg.tpv.entities.localization.Language;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import javax.inject.Inject;

@AndroidEntryPoint(GuiceActivity.class)
public class SetupMainActivity extends Hilt_SetupMainActivity
    implements OnMenuSelectedListener, OnAccountAccessListener, OnMessageBoxEventListener, OnVersionValidatorListener, OnAndroid10APKInstaledListener,
        OnCountryServiceListener, OnCitySelectorListener, OnOptionsPopupListener, SetupControllerListener{

	protected RelativeLayout layout;
	protected MessageBox messageBox;
    protected CitySelector citySelector;
	protected HighlightGuide highlightGuide;
    protected KeyboardPopup keyboardPopup;
	protected NumericKeyboard keyboard;
	protected CountryService countryService;
    protected OptionsPopup businessFamiliesPopup;
    protected OptionsPopup versionsPopup;

	protected LayoutHelperSetup layoutHelper;	
	
	/**
	 * Its Continue, Close and Cancel buttons are shown or hidden by showFrame for each frame, and
	 * onMenuSelected reads the visible frame to decide what each press does.
	 */
	protected SetupMainMenu mainMenu;
    protected SetupNavigator navigator;

	/**
	 * Result ids passed to messageBox.show or showQuery; the pressed option comes back as
	 * optionPressed in onMessageBoxResult, which matches it against these constants.
	 */
	public final static int MSGBOX_RETRY_SYNCHRONIZATION = 1;
	public final static int MSGBOX_CLOSE_APPLICATION = 2;
	public final static int MSGBOX_CONFIGURATION_MODE = 3;
	public final static int MSGBOX_RESET_POS = 4;
	public final static int MSGBOX_CREATE_PRODUCTS_MANUALLY = 5;
	public final static int MSGBOX_CREATE_PRODUCTS_FROM_FILE = 6;
	public final static int MSGBOX_DOWNLOAD_VERSION_ERROR = 7;
	public final static int MSGBOX_NO_USERTERMS = 11;
	public final static int MSGBOX_YES_USERTERMS = 12;
	public final static int MSGBOX_NO_WORKS_BY_DEVICE = 13;
	public final static int MSGBOX_EXCEPTION = 14;
	public final static int MSGBOX_RECOVER_PASSWORD_YES = 15;
	public static final int MSGBOX_DELETE_FAMILY_YES = 17;
	public static final int MSGBOX_DELETE_FAMILY_PRODUCT_YES = 19;
	/**
	 * Name of the private SharedPreferences file where the user, password and language id are
	 * stored when Continue passes validation on the identification frame.
	 */
	public final static String MY_PREF = "BDCorruption";
	
	/**
	 * Request codes for startActivityForResult; IMAGE_SELECTION_ACTIVITY works out to 600, and
	 * NEW_CUSTOMER_WEB is the only one of these that onActivityResult reacts to.
	 */
	public final static int COUNTRY_REGION_SELECTION = 500;
	protected final int IMAGE_SELECTION_ACTIVITY = COUNTRY_REGION_SELECTION + 100;
	protected final int NEW_CUSTOMER_WEB = 10000;
	
    /**
     * English until setLanguage is called; its id is saved with the credentials, it is passed to
     * initializePos, and its ISO code goes into the new-customer web link.
     */
    protected Language language = Language.ENGLISH;

	protected StartConfiguration startConfiguration = new StartConfiguration();
	/**
	 * Set from onPosInitialized; when true, afterVersionChecked goes straight to the
	 * synchronization frame, and frame 4 skips setCompanyConfigured.
	 */
	protected boolean isConfigured = false;
	/**
	 * Set when the user picks Replace on the super-user prompt; it then routes the version check
	 * to the shop editor (140) and afterSynchronization to the congratulations frame.
	 */
	protected boolean isReplacing = false;
	protected int currentEditionColumn;
	/**
	 * When true, onVersionChecked and afterVersionChecked both lead straight to the
	 * synchronization frame.
	 */
	protected boolean isRecoveryMode = false;
	/**
	 * When true, afterSynchronization only marks the terminal as initialized and finishes with
	 * RESULT_OK, skipping the remaining setup screens.
	 */
	protected boolean autoInstall;

    @Inject AccountAccess accountAccess;
    @Inject GroupExport groupExport;
    @Inject VersionValidator versionValidator;
    @Inject SetupController controller;
    @Inject DynamicSync dynamicSync;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first: Hilt injection happens here, and everything below uses the injected
        // accountAccess, versionValidator, controller and the inherited configuration.
        super.onCreate(savedInstanceState);
        ScreenHelper.Initialize(this);
        layout = new RelativeLayout(this);
        setContentView(layout);
        mainMenu = new SetupMainMenu(this, null);
        mainMenu.setOnMenuSelectedListener(this);
        // The menu is added before the city selector and message box, and RelativeLayout draws
        // later children on top, so those overlays cover the menu.
        layout.addView(mainMenu);
        messageBox = new MessageBox(this, null);
        messageBox.setOnMessageBoxEventListener(this);
        citySelector = new CitySelector(this, null);
        citySelector.setOnCitySelectorListener(this);

        navigator = new SetupNavigator(this, configuration);

        // Registers this activity for version callbacks before any check can start;
        // onPosInitialized later calls checkForNewVersion.
        versionValidator.setOnVersionValidatorListener(this);
        countryService = new CountryService(configuration.getLocalConfiguration());
        countryService.setOnCountryServiceListener(this);

        layoutHelper = new LayoutHelperSetup(this);

        accountAccess.setOnAccountAccessListener(this);
        // Screen-size flags are handed to AccountAccess before any account call is made.
        accountAccess.setHasMoreThan8Inches(ScreenHelper.hasMoreThan8Inches(this));
        accountAccess.setHasMoreThan10Inches(ScreenHelper.hasMoreThan10Inches(this));

        controller.setContext(this);
        // The controller gets the activity as both context and listener, so its results come back
        // through the SetupControllerListener methods here.
        controller.setListener(this);

        layout.addView(citySelector);
        layout.addView(messageBox);
        // Placement is computed only after the overlays are in the layout; showFrame(1) then
        // starts the wizard on the language frame.
        configureLayout();
        showFrame(1);
    }

    /**
     * Returns an empty string if the package lookup fails; initializePos and onDemoCreated pass
     * this value on.
     */
    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    protected String getDeviceName() {
        // Manufacturer and model joined by one space, passed to initializePos as the device name.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** A system property (android.os.SystemProperties), or the default when it can't be read. */
    protected String getSystemProperties(String key, String defaultValue) {
        try {
            // SystemProperties is reached through reflection because it is not part of the public
            // SDK; invoke gets a null target since get is static. Any failure, including a missing
            // class, returns the default.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    protected boolean isThereAnyNetworkConnected() {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports false when the connectivity service is unavailable or there is no active
        // network; showFrame(2) then opens Wi-Fi settings.
        android.net.NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Handheld devices are locked to portrait on every configuration change, and then the
		// layout and the visible frame are laid out again.
		if (configuration.isHandheldDevice())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		configureLayout();
		navigator.updateLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {													 
		super.onActivityResult(requestCode, resultCode, data);
		// Placement is recomputed on each return from a child activity, because the screen may
		// have been rotated while the child was in front.
		configureLayout();

		switch (requestCode) {
			// Coming back from the web signup page resets the identification frame; coming back
			// from the shop editor (140) continues the setup through afterVersionChecked. Other
			// request codes are ignored here.
			case NEW_CUSTOMER_WEB -> navigator.resetIdentificationFrame();
			case 140 -> afterVersionChecked();
		}
	}

    @Override
    public void onMenuSelected(Object source, int actionId) {
        switch(actionId) {
            case SetupMainMenu.CONTINUE:

                // A running highlight guide is stopped on any Continue press, whatever frame is
                // visible.
                if (highlightGuide != null)
                    highlightGuide.stop();

                if (navigator.getVisibleFrame() == 2) {

                    // The credentials are saved only when the identification frame accepts them;
                    // text boxes 100 and 105 hold the user and the password. apply() writes the
                    // file in the background.
                    if (navigator.getIdentificationFrame().validate(false)) {

                        SharedPreferences.Editor sp = getSharedPreferences(MY_PREF, MODE_PRIVATE).edit();
                        sp.putString("USR", navigator.getIdentificationFrame().getTextBoxValue(100));
                        sp.putString("PWD", navigator.getIdentificationFrame().getTextBoxValue(105));
                        sp.putString("LNG", String.valueOf(language.getId()));
                        sp.apply();
                    }

                } else if (navigator.getVisibleFrame() == 6) {

                    // The register frame has two modes: while promotional data is being requested,
                    // Continue validates it; otherwise it accepts the registration.
                    if (navigator.getRegisterFrame().isRequestingPromotional())
                        navigator.getRegisterFrame().validate();
                    else
                        navigator.getRegisterFrame().accept();

                } else if (navigator.getVisibleFrame() == 5) {

                    navigator.getConfigurationFrame().accept();

                } else if (navigator.getVisibleFrame() == 7) {

                    // Continue on the user terms frame asks for acceptance; the Yes id leads to
                    // afterVersionChecked through onMessageBoxResult.
                    messageBox.showQuery(MsgCloud.getMessage("UserTerms"), MsgCloud.getMessage("AcceptUserTerms"),
                            MSGBOX_YES_USERTERMS, MsgCloud.getMessage("Yes"), 1,
                            MSGBOX_NO_USERTERMS, MsgCloud.getMessage("No"), 2);

                }
                break;
            case SetupMainMenu.CLOSE:
                // Close on the language, identification or register frame finishes with
                // RESULT_CANCELED; on the congratulations frame it finishes with RESULT_OK. On
                // other frames Close does nothing.
                if (navigator.getVisibleFrame() == 2
                        || navigator.getVisibleFrame() == 6
                        || navigator.getVisibleFrame() == 1 ) {
                    this.closeProgram();
                } else if (navigator.getVisibleFrame() == 4) {
                    close();
                }
                break;
            case SetupMainMenu.CANCEL:
                int visibleFrame = navigator.getVisibleFrame();
                // Cancel on the register frame first steps back from the business-type choice to
                // the register form, and only then back to identification; on the user terms frame
                // it quits.
                if (visibleFrame == 6) {
                    if (navigator.getRegisterFrame().isChoosingBusinessType())
                        navigator.getRegisterFrame().showRegisterLayout();
                    else
                        showFrame(2);
                } else if (visibleFrame == 7) {
                    this.closeProgram();
                }
                break;
        }
    }

	public void saveStartConfiguration(StartConfiguration startConfiguration) {
		// The progress dialog is left up for the result callbacks; a failure hides it through
		// onException and showException.
		showProgressDialog();
		accountAccess.saveStartConfiguration(startConfiguration);	
	}

    public void createDemo() {

        // Printer setup runs only on hardware with an integrated printer; the progress dialog
        // below is shown in all cases.
        if (HWDetector.hasIntegratedPrinter()) {
            PrinterDevice printerDevice = new PrinterDevice();
            printerDevice.connection = DevicesProvider.getDefaultDeviceConnection();

            DevicesProvider.instantiatePrinter(printerDevice, null);
            DevicesProvider.getPrinter(this);

            // The device is read back from DevicesProvider after instantiation and can be null,
            // which the condition below checks before reading its ids.
            printerDevice = DevicesProvider.getPrinterDevice();
            if ((HWDetector.getKindOfHardware() == HWDetector.POSHardware.TECKTRONIC_PRINTER ||
                    HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_GO) &&
                    printerDevice != null &&
                    printerDevice.vendorId.equals("1137") &&
                    printerDevice.productId.equals("85")) {

                CashDrawerDevice cashDrawerDevice = new CashDrawerDevice();
                cashDrawerDevice.connection = 6;
            }
        }

        showProgressDialog(MsgCloud.getMessage("GeneratingDatabase"), MsgCloud.getMessage("WaitPlease"));
    }

    protected void newRoom() {
        String roomName = MsgCloud.getMessage("MainRoom");
        executeRoomActivity(roomName);
    }

    public void showBusinessFamiliesPopup() {

        // Does nothing until businessFamiliesPopup has been created; each option carries its
        // GalleryFamily as the value handed back on selection.
        if (businessFamiliesPopup != null){

            List<GalleryFamily> businessFamilies = controller.getGalleryFamilies();
            businessFamiliesPopup.clearOptions();

            if (businessFamilies != null && !businessFamilies.isEmpty()) {
                for (GalleryFamily item : businessFamilies) {
                    businessFamiliesPopup.addOption(0, item.getName(), item);
                }
                businessFamiliesPopup.centerInScreen();
                businessFamiliesPopup.show();
            } else {
                showMessage(MsgCloud.getMessage("Warning"), "No se ha encontrado familias disponibles diposnibles");
            }
        }

    }

    public boolean isConfigured() {
        return isConfigured;
    }

    //region *** AccountAccess events ***

	@Override
	public void onEmailChecked(String error) {
        runOnUiThread(() -> {
            // The string is a status, not only an error: "false" means the email is free and setup
            // goes on, "true" means it is already in use, and any other text is shown as the
            // error.
            if (error.equals("false")) {
                // For the SelfQuiosk and TS20 app names the demo database is created at once; all
                // other apps first load business-type templates through the controller.
                if (AppUtils.getAppName(this).equals("SelfQuiosk") ||
                        AppUtils.getAppName(this).equals("TS20")) {
                    showProgressDialog(MsgCloud.getMessage("GeneratingDatabase"), MsgCloud.getMessage("WaitPlease"));
                    createDemo();
                } else {
                    showProgressDialog(MsgCloud.getMessage("LoadingBusinessTypes"), MsgCloud.getMessage("WaitPlease"));
                    int templateId = 15;

                    if (AppUtils.getAppName(this).equals("SelfQuiosk"))
                        templateId = 100;
                    else if (AppUtils.getAppName(this).equals("TS20"))
                        templateId = 102;

                    controller.loadTemplates(templateId);
                }
            } else if (error.equals("true")) {
                this.showException(MsgCloud.getMessage("CannotUseExistingEmail"));
            } else {
                this.showException(error);
            }
        });
	}

    @Override
    public void onCountriesLoaded(List<ImageCountry> countries) {

    }

    @Override
    public void onUserTermsLoaded(String terms) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // Null or empty terms show a warning instead of filling the terms frame; the progress
            // dialog is hidden in both cases.
            if (terms != null && !terms.isEmpty())
                navigator.getUserTermsFrame().loadUserTerms(terms);
            else
                showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorLoadingUserTerms"));
        });
    }

    @Override
    public void onDemoCreated() {

        runOnUiThread(() -> {
            showProgressDialog();
            // The sync creating flag is set before initialization starts, as initializePos also
            // does; the outcome arrives in onPosInitialized, onSuperUserPasswordRequired,
            // onConfigModeInitialization or onInitializationCancelled.
            dynamicSync.setCreating(true);
            accountAccess.initializePos(controller.getCurrentUser(), controller.getCurrentPassword(),
                    "", language, false, !ScreenHelper.isHorizontal, getVersionName(), getDeviceName(),
                    AppUtils.getAppName(this), "14.2.0.0", getSystemProperties("ro.serialno", ""));

        });
    }

    @Override
    public void onPasswordRecovered(String encryptedPassword) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // A null or empty result only hides the progress dialog; otherwise the returned string
            // is shown in a confirmation box.
            if (encryptedPassword != null && !encryptedPassword.isEmpty())
                messageBox.show(MsgCloud.getMessage("Confirmed"), encryptedPassword);
        });

    }

    @Override
	public void onStartConfigurationSaved() {

	}

	@Override
	public void onException(String exception) {
		this.showException(exception);
	}

	public void showException(String exception) {		
		// Always posted to the UI thread, so callbacks from background workers can call it; any
		// open progress dialog is hidden first.
		runOnUiThread(() -> {
			hideProgressDialog();
			messageBox.show(MsgCloud.getMessage("Warning"), exception);
		});
	}

	public void showSynchronizationException(String exception) {
		runOnUiThread(() -> {
			hideProgressDialog();
			// The final false argument is passed to showQuery; Retry calls
			// navigator.retrySynchronization and Close ends the program through
			// onMessageBoxResult.
			messageBox.showQuery(MsgCloud.getMessage("Warning"), exception, MSGBOX_RETRY_SYNCHRONIZATION,
					MsgCloud.getMessage("Retry"), 1, MSGBOX_CLOSE_APPLICATION, MsgCloud.getMessage("Close"), 2, false);

			// Each synchronization failure is also recorded as a "START - ERROR" audit built by
			// the inherited globalAuditManager, and is exported right away.
			GlobalAudit audit = globalAuditManager.getAudit("START - ERROR", exception);
			groupExport.exportGlobalAuditManually(audit);
		});	
	}

	@Override
	public void onPosInitialized(boolean isConfigured) {
		// Stored before posting to the UI thread, so afterVersionChecked and showFrame(4) already
		// see the new value when the version result arrives.
		this.isConfigured = isConfigured;

        runOnUiThread(() -> {
            String versionName = "99.99.99.99";
            try {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            }
            catch(Exception ignored) {
            }

            hideProgressDialog();
            // The answer comes back in onVersionChecked, or in onVersionValidatorException if the
            // check fails.
            versionValidator.checkForNewVersion(versionName);
        });

    }

	@Override
	public void onInitializationCancelled() {
		runOnUiThread(() -> {
			hideProgressDialog();
			// A cancelled initialization still finishes with RESULT_OK through close(), not
			// closeProgram().
			close();
		});

	}

	@Override
	public void onConfigModeInitialization() {
		runOnUiThread(() -> {
			hideProgressDialog();
			// Config-mode initialization skips user terms and editors and goes straight to the
			// synchronization frame.
			showFrame(3);
		});		
	}

    @Override
    public void onSuperUserPasswordRequired() {

        runOnUiThread(() -> {
            hideProgressDialog();
            // The customer password box is shown first, so that after Replace, validate(true) can
            // include the super-user password.
            navigator.getIdentificationFrame().setCustomerPasswordVisible();

            messageBox.showQuery("", MsgCloud.getMessage("CustomerPasswordRequired"),
                    MSGBOX_CONFIGURATION_MODE, MsgCloud.getMessage("Configure"), 1,
                    MSGBOX_RESET_POS, MsgCloud.getMessage("Replace"), 2, false);
        });
    }

    @Override
	public void onLogoLoaded(byte[] logo) {
		
    	try {	    
    		// Any old logo is deleted first, so a null logo leaves no file behind; openFileOutput
    		// writes to the same files directory under the same "logo" name.
    		File file = new File(getApplication().getFilesDir(), "logo");
    		if (file.exists())
    			file.delete();

    		if (logo != null) { 
	    		FileOutputStream fos;
		        fos = openFileOutput("logo", Context.MODE_PRIVATE);
		        fos.write(logo);
		        fos.close();
    		}		        
    	}
	    catch (Exception e ){
	    	// Write failures are only printed to standard output; setup goes on without a logo.
	    	System.out.println("ERROR: " + e.getMessage());
	    }

	}
	//endregion

    //region *** Messagebox events ***

	@Override
	public void onMessageBoxResult(int resultId, boolean accepted, int optionPressed) {
		switch (optionPressed) {
            case MSGBOX_RETRY_SYNCHRONIZATION:
                navigator.retrySynchronization();
                break;

            case MSGBOX_CLOSE_APPLICATION:
            case MSGBOX_NO_WORKS_BY_DEVICE:
                closeProgram();
                break;

            // Password recovery shows progress, and its result comes back in onPasswordRecovered.
            case MSGBOX_RECOVER_PASSWORD_YES:
                showProgressDialog(MsgCloud.getMessage("WaitPlease"));
                controller.recoverPasswordBySerialNumber();

                break;

            case MSGBOX_DELETE_FAMILY_YES:
                controller.deleteCurrentFamily();
                break;

            case MSGBOX_DELETE_FAMILY_PRODUCT_YES:
                controller.deleteCurrentFamilyProduct();
                break;

            case MSGBOX_YES_USERTERMS:
                this.afterVersionChecked();
                break;

            case MSGBOX_CREATE_PRODUCTS_MANUALLY:

                // Same editor launch as executeActivity(70), reached after the user declines
                // creating products from a file.
                Intent productIntent = new Intent(this, ProductEditorActivity.class);
                productIntent.putExtra("isInitialization", true);

                startActivityForResult(productIntent, 70);
                overridePendingTransition(0, 0);
                break;

            case MSGBOX_CREATE_PRODUCTS_FROM_FILE:

                Intent fileIntent = new Intent(this, FileImportActivity.class);
                // KIND_OF_IMPORT 1 is passed to FileImportActivity as given; its result uses
                // request code 75.
                fileIntent.putExtra("KIND_OF_IMPORT", 1);

                startActivityForResult(fileIntent, 75);
                overridePendingTransition(0, 0);
                break;

            case MSGBOX_RESET_POS:
                // Replace marks the run as replacing and not a new user, then revalidates the
                // identification with the super-user flag set, which restarts initialization.
                isReplacing = true;
                controller.setNewUser(false);
                navigator.getIdentificationFrame().validate(true);
                break;
        }
	}

    @Override
	public void onVersionChecked(boolean isNewVersionAvailable, String versionNumber) {

		if (isNewVersionAvailable) {

			showProgressDialog(MsgCloud.getMessage("DownloadingNewVersion"), MsgCloud.getMessage("WaitPlease"));
			// Removing the old APK and downloading the new one run on a new thread, so the UI
			// thread isn't blocked; completion arrives in onNewVersionDownloaded or
			// onVersionValidatorException.
			new Thread() {
				@Override
				public void run() {
					// The APK goes to the public Downloads directory; the extension code is 1
					// normally, 2 for SelfQuiosk and 3 for TS20, and the same code is used to
					// remove the old file and fetch the new one.
					String destinationPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

                    int extension = 1; //normal
                    if (AppUtils.getAppName(SetupMainActivity.this).equals("SelfQuiosk"))
                        extension = 2;
                    else if (AppUtils.getAppName(SetupMainActivity.this).equals("TS20"))
                        extension = 3;

                    versionValidator.removePreviousAPK(destinationPath, extension);
                    versionValidator.downloadNewVersion(destinationPath, versionNumber, extension);
				}
			}.start();

		} else {
            // Once no update is pending, Close is hidden and the next step depends on the license
            // and the flags, checked in order. Kiosk and the listed licenses go to
            // synchronization, recovery goes through afterVersionChecked, and replacing opens the
            // shop editor unless in lite mode. Anything else opens the user terms frame.
            runOnUiThread(() -> mainMenu.showClose(false));
			if (configuration.isKioskLayout() || configuration.isHioScheduleLicense() ||
					configuration.isHioDeliveryLicense() || configuration.isSittingLicense() ||
                    configuration.isPresentialControlLicense() || configuration.isOrderNoticerLicense() ||
					configuration.isHioScaleLicense())
				runOnUiThread(() -> showFrame(3));

			else if (this.isRecoveryMode)
                runOnUiThread(this::afterVersionChecked);

			else if (this.isReplacing) {
                if (!configuration.getLocalConfiguration().isLiteMode)
                    runOnUiThread(() -> executeActivity(140));
                else
                    runOnUiThread(this::afterVersionChecked);

			} else
                runOnUiThread(() -> showFrame(7));
        }
	}

    @Override
    public void onNewVersionDownloaded(String destination) {
        hideProgressDialog();

        if (AppUtils.isAndroidGreaterOrEqual(Build.VERSION_CODES.N))
            Android10APKInstallerActivity.requestAndroid10Install(this, destination, this, 1);
        else {
            Intent promptInstall = new Intent();
            promptInstall.setAction(Intent.ACTION_INSTALL_PACKAGE);
            promptInstall.setDataAndType(Uri.fromFile(new File(destination)), "application/vnd.android.package-archive");
            promptInstall.putExtra(Intent.EXTRA_ALLOW_REPLACE, true);

            // The installer is started only if some activity can handle the intent, and then this
            // activity finishes with RESULT_CANCELED; if none can, nothing more happens.
            if (promptInstall.resolveActivity(getPackageManager()) != null) {
                startActivity(promptInstall);
                closeProgram();
            }
        }
    }

	@Override
	public void onVersionValidatorException(Exception exceptionArg, boolean showMessage) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // With showMessage false, the failure only hides the progress dialog and the wizard
            // stays where it was.
            if (showMessage)
                messageBox.show(MSGBOX_DOWNLOAD_VERSION_ERROR, MsgCloud.getMessage("Validation"), exceptionArg.getMessage());
        });
	}

    @Override
    public void onAndroid10APKInstaledListener(int result) {
        switch (result) {
            // Result 1 finishes the program; any other result is ignored.
            case 1 -> closeProgram();
        }
    }

    @Override
    public void onPostalCodeByCountryLoaded(List<PostalCode> postalCodes) {
        runOnUiThread(() -> {
            hideProgressDialog();

            // The selector opens only when the lookup returns more than one postal code; an empty
            // list, a null list or a single code only hides the progress dialog.
            if (postalCodes != null && postalCodes.size() > 1) {
                citySelector.setCities(postalCodes);
                citySelector.show();
            }
        });
    }

    //endregion

    //region *** CountryService events ***

    @Override
    public void onCitySelected(PostalCode postalCode) {

    }

    @Override
	public void onError(String eventAnswer, StackTraceElement[] stack, ServiceErrorType serviceErrorType, String technicalInformation) {
		runOnUiThread(() -> {			
			hideProgressDialog();
			// On the register frame the postal-code loading flag is cleared, so the frame no
			// longer counts a lookup as in progress.
			if (navigator.getVisibleFrame() == 6)
				navigator.getRegisterFrame().isLoadingCityFromPostalCode = false;

			messageBox.show(MsgCloud.getMessage("Warning"), eventAnswer);
		});
	}
	//endregion
	
	//region *** Frame navigation ***	

	public void showFrame(int n) {
		// Cancel is hidden first for every frame, and only frames 6 and 7 show it again; an
		// unknown n only hides Cancel.
		mainMenu.showCancel(false);
		switch (n) {
			case 1 -> {
                mainMenu.showContinue(false);
                navigator.showLanguageFrame();
            }
			case 2 -> {
				mainMenu.showContinue(true);

				String savedUser = "";
				String savedPassword = "";
                String linkPOSName = "";

				// Saved credentials are prefilled when a local configuration exists, otherwise the
				// boxes start empty.
				if (configuration.getLocalConfiguration() != null) {
					savedUser = configuration.getLocalConfiguration().getUser();
					savedPassword = configuration.getLocalConfiguration().getPassword();
				}
				
				// Example: a linked POS with posNumber 3 shows "Terminal" plus its number as the
				// link name; posNumber 0 or no POS leaves the name empty.
				if (configuration.getPos() != null && configuration.getPos().posNumber > 0)
					linkPOSName = MsgCloud.getMessage("Terminal") + " " + configuration.getPos().getPosNumberAsString();

				navigator.showIdentificationFrame(savedUser, savedPassword, linkPOSName);
				controller.setNewUser(false);

				// Wi-Fi settings open only on supported hardware with no connected network; on
				// TS20 without ACLAS hardware, isValidHardware instead shows a message that ends
				// the program.
				if (isValidHardware() && !isThereAnyNetworkConnected())
					enterWifiConfig();

			}
			case 3 -> {
				mainMenu.showContinue(false);
				// With no POS loaded yet, synchronization runs with the RETAIL license type.
				if (configuration.getPos() == null)
					navigator.showSynchronizationFrame(LicenseType.RETAIL);
				else
					navigator.showSynchronizationFrame(configuration.getPos().getLicenseType());
			}
			case 4 -> {
                mainMenu.showContinue(false);
                // Entering the congratulations frame marks the terminal as initialized; the
                // company is marked configured only when the POS was not already configured.
                accountAccess.setTpvInitialized();
                if (!isConfigured)
                    accountAccess.setCompanyConfigured();

                showCongratulationsScreen();
            }
			case 5 -> {
                mainMenu.showContinue(true);
                navigator.showConfigurationFrame();
            }
			case 6 -> {
                mainMenu.showContinue(true);
                mainMenu.showCancel(true);
                navigator.showRegisterFrame();
            }
            case 7 -> {
                mainMenu.showContinue(true);
                mainMenu.showCancel(true);
                navigator.showUserTermsFrame();
            }
		}
	}
	
	//endregion
	
	//region *** GETTERS and SETTERS ***
	
	public IConfiguration getConfiguration() {
		return configuration;
	}
	
	public RelativeLayout getLayout() {
		return layout;
	}
	
	public MessageBox getMessageBox() {
		return messageBox;
	}
	
	public SetupController getController() { 
		return controller; 
	}
	
	public HighlightGuide getHighlightGuide() {
		return highlightGuide;
	}
	
	//endregion
	
	//region *** Activities methods ***

	public void executeActivity(int activityId) {
		
		switch (activityId) {
            case 70:
                // With cloud products nothing is created locally: premium hairdresser setups go on
                // to shift configuration (82), and all others finish on the congratulations frame.
                if (configuration.getPosTypeConfiguration().useCloudProducts) {
                    if (configuration.usePremiumHairDresserFeatures())
                        executeActivity(82);
                    else
                        showFrame(4);
                    return;
                }

                // In lite mode, or once families exist, the product editor opens at once;
                // otherwise the user picks between importing from a file (Yes) and creating
                // products by hand (No).
                if (configuration.getLocalConfiguration().isLiteMode || controller.getFamilyEditor().existsFamilies()) {
                    Intent productIntent = new Intent(this, ProductEditorActivity.class);
                    productIntent.putExtra("isInitialization", true);
                    startActivityForResult(productIntent, 70);
                    overridePendingTransition(0, 0);
                } else
                    messageBox.showQuery("", MsgCloud.getMessage("HowToWantCreateFiles"),
                            MSGBOX_CREATE_PRODUCTS_FROM_FILE, MsgCloud.getMessage("Yes"), 1,
                            MSGBOX_CREATE_PRODUCTS_MANUALLY, MsgCloud.getMessage("No"), 2, false);
                break;
            case 110:
                Intent taxIntent = new Intent(this, TaxListActivity.class);
                taxIntent.putExtra("isInitialization", true);

                startActivityForResult(taxIntent, 110);
                overridePendingTransition(0, 0);
                break;
            case 140:
                Intent shopIntent = new Intent(this, ShopActivity.class);
                // The shop editor gets the current shop id; its result code 140 is the one
                // onActivityResult sends to afterVersionChecked.
                shopIntent.putExtra("shopId", configuration.getShop().shopId);
                shopIntent.putExtra("isInitialization", true);
                startActivityForResult(shopIntent, 140);
                overridePendingTransition(0, 0);
                break;
            case 82:
                Intent intent = new Intent(this, ShiftConfigurationActivity.class);
                intent.putExtra("isInitialization", true);

                startActivityForResult(intent, 82);
                overridePendingTransition(0, 0);
                break;
            case 155:
                Intent hardwareIntent = new Intent(this, HardwareConfigActivity.class);
                hardwareIntent.putExtra("isSetupActivity", true);
                // The hardware editor is flagged with isSetupActivity instead of the
                // isInitialization extra the other editors get. Unknown activity ids fall through
                // and do nothing.
                startActivityForResult(hardwareIntent, 155);
                overridePendingTransition(0, 0);
                break;
        }
	}

    public void executeRoomActivity(String roomName) {
        Intent roomIntent = new Intent(this, RoomEditorActivity.class);
        // roomId -1 is passed together with the given name and the initialization flag; the result
        // returns under request code 146.
        roomIntent.putExtra("roomId", -1);
        roomIntent.putExtra("roomName", roomName);
        roomIntent.putExtra("isInitialization", true);

        startActivityForResult(roomIntent, 146);
        overridePendingTransition(0, 0);
    }

    public void executeSelectionActivity() {
        Intent selectionIntent = new Intent(this, ImageSelectionActivity.class);

        // The image picker gets a minimum size of 224 by 160, and its result returns under
        // IMAGE_SELECTION_ACTIVITY.
        selectionIntent.putExtra("minWidth", 224);
        selectionIntent.putExtra("minHeight", 160);

        startActivityForResult(selectionIntent, IMAGE_SELECTION_ACTIVITY);
    }

    public void showDemoCustomerCreation(String distributorId) {
        // The signup page gets the distributor id and the lowercase ISO code of the current
        // language; on return, onActivityResult resets the identification frame.
        String link = "https://license.pos-vendor.example/#!newcustomer/distributorId=" + distributorId + "/language=" + language.getIsoCode().toLowerCase() + "/source=app";
        Intent customIntent = new Intent(this, CustomWebActivity.class);
        customIntent.putExtra("url", link);

        startActivityForResult(customIntent, NEW_CUSTOMER_WEB);
        overridePendingTransition(0, 0);
    }

    protected boolean isValidHardware() {
        // Only the TS20 app on hardware other than ACLAS fails the check; the message id
        // MSGBOX_NO_WORKS_BY_DEVICE makes its answer end the program.
        if (HWDetector.getKindOfHardware() != HWDetector.POSHardware.ACLAS &&
                AppUtils.getAppName(this).equals("TS20")) {
            messageBox.show(SetupMainActivity.MSGBOX_NO_WORKS_BY_DEVICE, MsgCloud.getMessage("Warning"),
                    MsgCloud.getMessage("Ts20NoWorksByDevice"), false);
            return false;
        }

        return true;
    }

	protected void closeProgram() {
		Intent intent = new Intent();
        // RESULT_CANCELED tells the caller that setup was abandoned; close() below reports
        // RESULT_OK instead.
        setResult(RESULT_CANCELED, intent);
		finish();
	}
	
	public void close() {
		
		Intent data = new Intent();
        setResult(RESULT_OK, data);
        finish();
	}
	
	//endregion
	
	//region *** Layout configuration ***
	
	public final void showMessage(String title, String message) {
		// Posted to the UI thread, so it can be called from worker callbacks; it hides progress
		// before showing the box.
		runOnUiThread(() -> {			
			hideProgressDialog();
			messageBox.show(title, message);
		});
	}
	
	protected void configureLayout() {
		
		// Called from onCreate, on configuration changes and after each child activity, so the
		// menu, the message box and the selector follow the current screen size.
		layoutHelper.setSetupMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);

		citySelector.centerInScreen();
		// The selector is centered, then pushed down by 70 units scaled for the screen.
		citySelector.setTopMargin(ScreenHelper.getScaled(70));
	}
	
	//endregion

    public void setLanguage(Language language) {
        this.language = language;
        // Messages are reloaded for the new language, so all later MsgCloud texts use it; the
        // Bebas typeface is turned off only for Greek.
        MsgCloud.initializeFromBundle(language.getId());
        CustomTypeFace.setUseBebasTypeface(language.getId() != Language.GREEK.getId());
    }

    public void showContinueOnMenu(boolean enable) {
        mainMenu.showContinue(enable);
    }

    public void loadCityFromPostalCode(int countryId, String zipCode) {
        showProgressDialog(MsgCloud.getMessage("Loading") + "...");
        // The result comes back in onPostalCodeByCountryLoaded, or in onError if the lookup fails.
        countryService.loadPostalCodeByCountry(countryId, zipCode);
    }

    public void showVersions(List<VersionMode> versions) {
        versionsPopup.setTitle(MsgCloud.getMessage("Versions"));
        versionsPopup.clearOptions();
        // Option ids run from 0 to n-1 in list order, and each option carries its VersionMode,
        // which onOptionSelected passes to the controller.
        versionsPopup.setFireCancelButtonPressedEvent(true);

        int selectedIndex = 0;
        for (VersionMode item : versions) {
            versionsPopup.addOption(selectedIndex, item.getName(), item);
            selectedIndex++;
        }

        versionsPopup.show();
    }

    public void initializePos(String user, String password, String hardwareKey, boolean isConfigMode,
                              String dbVersion, String serialNumber) {
        showProgressDialog();
        // In kiosk layout the terminal and company are marked initialized and configured right
        // after the call, without waiting for the initialization callback.
        dynamicSync.setCreating(true);
        accountAccess.initializePos(user, password, hardwareKey, language,
                isConfigMode, !ScreenHelper.isHorizontal, getVersionName(), getDeviceName(),
                AppUtils.getAppName(this), dbVersion, serialNumber);

        if (configuration.isKioskLayout()) {
            accountAccess.setTpvInitialized();
            accountAccess.setCompanyConfigured();
        }
    }

    private void afterVersionChecked() {

        // Configured terminals, controller licenses and recovery runs skip the first-time editors
        // and go to synchronization.
        if (this.isConfigured || configuration.isControllerLicense() || this.isRecoveryMode)
            showFrame(3);

        else {
            // The shop's business type is copied only the first time, when the run is not yet a
            // new user, so later passes keep a business type already chosen.
            if (!controller.isNewUser()) {
                controller.setSelectedBusinessType(configuration.getShop().businessType);
                controller.setNewUser(true);
            }

            // Non-lite setups open the tax list (110) first; lite mode goes straight to
            // synchronization.
            if (!configuration.getLocalConfiguration().isLiteMode)
                executeActivity(110);
            else
                showFrame(3);
        }
    }

    public void afterSynchronization() {

        runOnUiThread(() -> {
            if (configuration.getPos() != null) {
                // The POS modules string is kept across configuration.load() and put back on the
                // reloaded POS, so the reload does not replace it.
                String modules = configuration.getPos().modules;

                configuration.load();

                configuration.getPos().modules = modules;
            } else {
                configuration.load();
            }

            // Print management is set up again from the freshly loaded configuration before any
            // later screen runs.
            PrintManagement.initializePrintManagement(configuration);

            if (autoInstall) {
                accountAccess.setTpvInitialized();
                close();
                return;
            }

            if (!configuration.getLocalConfiguration().configMode && !this.isReplacing &&
                    !this.isConfigured && !configuration.isControllerLicense() &&
                    !configuration.isKioskLayout() && !configuration.isHioScheduleLicense() &&
                    !configuration.isHioDeliveryLicense() &&
                    !configuration.isSittingLicense() && !configuration.isPresentialControlLicense()
                    && !configuration.isOrderNoticerLicense()) {
                //if there is no configuration, we invite the user to add the activities
                if (!configuration.getLocalConfiguration().isLiteMode)
                    executeActivity(155);
                else
                    executeActivity(70);
            } else {
                //at the end the congratulations screen is shown
                showFrame(4);
            }
        });
    }

    /**
     * No-op here; showFrame(4) calls it after the initialization flags are written.
     */
    protected void showCongratulationsScreen() {

    }

    public void showBusinessSelector() {

    }

    protected void enterWifiConfig() {

        // From Android Q the system connectivity panel is opened; older versions use the in-app
        // Wi-Fi screen. Neither is started for a result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
            startActivity(panelIntent);
        } else {
            Intent wifiIntent = new Intent(this, WifiConfigActivity.class);
            startActivity(wifiIntent);
        }
    }

    public void showQuery(String title, String message, int acceptResultId, int cancelResultId, String acceptText,
                          String cancelText, int acceptKind, int cancelKind) {
	    // Reorders the arguments into MessageBox's accept-then-cancel order, so each id, text and
	    // kind travels together.
	    messageBox.showQuery(title, message, acceptResultId, acceptText, acceptKind, cancelResultId, cancelText, cancelKind);
    }

    @Override
    public void onOptionSelected(OptionsPopup popup, int resultId, String optionName, Object optionValue) {

        // Only the versions popup changes the selected version; resultId -5 is skipped, so that
        // option never changes the selection.
        if (popup.equals(versionsPopup) && resultId != -5)
            controller.setSelectedVersion((VersionMode) optionValue);

    }

}
