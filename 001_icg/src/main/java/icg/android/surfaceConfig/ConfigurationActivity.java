/*
 * Runs a full-screen configuration screen made of a top menu, an option surface, a language popup
 * and a message box, each of which reports back to this activity. Choosing a surface option opens
 * the matching editor activity, but only while the cloud connection is up. Several of those
 * options set a flag that makes closing the screen run a synchronization first. Reset and language
 * change record the change and then restart the app through StartActivity in a fresh task. Cloud
 * status events keep the menu's connection icon current between onResume and onPause.
 */
package icg.android.surfaceConfig;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.inject.Inject;

import icg.android.barcode.BarcodeConfigurationActivity;
import icg.android.cashdro.CashdroConfigurationActivity;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.currencyList.CurrencyListActivity;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.demoScreen.DemoScreenActivity;
import icg.android.discountReasonList.DiscountReasonListActivity;
import icg.android.exchangeRates.ExchangeRatesActivity;
import icg.android.fileExport.FileExportActivity;
import icg.android.gatewayConfig.GatewayConfigActivity;
import icg.android.hardwareConfig.HardwareConfigActivity;
import icg.android.kiosk.configuration.KioskConfigurationActivity;
import icg.android.kitchenPrinters.KitchenPrintersActivity;
import icg.android.kitchenScreens.KitchenScreensActivity;
import icg.android.label.list.LabelDesignListActivity;
import icg.android.menuList.MenuListActivity;
import icg.android.modifiersGroupList.ModifiersGroupListActivity;
import icg.android.paymentMeanList.PaymentMeanListActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.posList.PosListActivity;
import icg.android.posType.PosTypeActivity;
import icg.android.priceListEditor.PriceListEditorActivity;
import icg.android.priceListSelection.PriceListSelectionActivity;
import icg.android.productEditor.ProductEditorActivity;
import icg.android.programLock.ProgramLockActivity;
import icg.android.providerSelection.ProviderSelectionActivity;
import icg.android.receiptDesign.ReceiptDesignActivity;
import icg.android.roomList.RoomListActivity;
import icg.android.sellerList.SellerListActivity;
import icg.android.sellerProfile.SellerProfileActivity;
import icg.android.shopList.ShopListActivity;
import icg.android.sizeTableList.SizeTableListActivity;
import icg.android.start.R;
import icg.android.start.StartActivity;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.taxList.TaxListActivity;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.configuration.LanguageEditor;
import icg.tpv.business.models.connection.OnCloudConnectionStatusListener;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.localization.Language;

import java.util.Date;

/**
 * The activity is the listener for its own menu, message box, popup, surface, language editor and
 * cloud status, so every user or background event ends up in one of the callbacks below.
 */
public class ConfigurationActivity extends GuiceActivity implements OnMenuSelectedListener, OnMessageBoxEventListener, OnExceptionListener, OnOptionsPopupListener, OnCloudConnectionStatusListener, OnConfigurationSurfaceListener {

	@Inject
	private LanguageEditor languageEditor;

	@Inject
	private IConfiguration configuration;
		
	@Inject
	private User user;
	
	private MainMenuConfiguration mainMenu;
    private OptionsPopup optionsPopup;
	private MessageBox messageBox;	
	private ConfigurationSurface configurationSurface;
	private LayoutHelperConfiguration layoutHelper;
	
	/**
	 * Message box ids passed to showQuery/show and matched in onMessageBoxResult;
	 * MSGBOX_CANCEL_RESET has no case there, so that result does nothing.
	 */
	private final int MSGBOX_RESET = 1;
	private final int MSGBOX_CANCEL_RESET = 3;
	private final int MSGBOX_CHANGE_LANGUAGE = 2;
	
    /**
     * Set by the option cases that edit data needing synchronization; it is never cleared, so once
     * true it stays true until the activity closes.
     */
    private boolean mustSynchronize = false;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires requestWindowFeature before setContentView, so these window calls must
		// stay ahead of the layout inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Zero resource ids disable the enter and exit animation for this screen.
		overridePendingTransition(0, 0);
					
		setContentView(R.layout.surface_configuration);
		
		mainMenu = (MainMenuConfiguration)findViewById(R.id.mainMenu);
		mainMenu.setOnMenuSelectedListener(this);	
		// The menu items depend on the user's permissions, configMode and isDemo, so it is rebuilt
		// with the same inputs after returning from the demo screen.
		mainMenu.initialize(user, configuration.getLocalConfiguration().configMode, configuration.getLocalConfiguration().isDemo);

		optionsPopup = (OptionsPopup) findViewById(R.id.optionsPopup);
		optionsPopup.setOnOptionsPopupListener(this);
		optionsPopup.setTitle(MsgCloud.getMessage("Language").toUpperCase());

		// Fourteen languages are offered, each keyed by its Language id, which onOptionSelected
		// compares against the stored languageId.
		optionsPopup.addOption(Language.SPANISH.getId(), Language.SPANISH.getName(), null);
		optionsPopup.addOption(Language.ENGLISH.getId(), Language.ENGLISH.getName(), null);
		optionsPopup.addOption(Language.CATALAN.getId(), Language.CATALAN.getName(), null);
		optionsPopup.addOption(Language.GREEK.getId(), Language.GREEK.getName(), null);
        optionsPopup.addOption(Language.DEUTSCH.getId(), Language.DEUTSCH.getName(), null);
        optionsPopup.addOption(Language.FRENCH.getId(), Language.FRENCH.getName(), null);
        optionsPopup.addOption(Language.PORTUGUESE.getId(), Language.PORTUGUESE.getName(), null);
        optionsPopup.addOption(Language.ITALIANO.getId(), Language.ITALIANO.getName(), null);
        optionsPopup.addOption(Language.DUTCH.getId(), Language.DUTCH.getName(), null);
        optionsPopup.addOption(Language.NORWEGIAN.getId(), Language.NORWEGIAN.getName(), null);
        optionsPopup.addOption(Language.CHINESE.getId(), Language.CHINESE.getName(), null);
        optionsPopup.addOption(Language.JAPANESE.getId(), Language.JAPANESE.getName(), null);
        optionsPopup.addOption(Language.KOREAN.getId(), Language.KOREAN.getName(), null);
        optionsPopup.addOption(Language.THAI.getId(), Language.THAI.getName(), null);
        // The popup stays hidden until the LANGUAGE menu item calls show().
        optionsPopup.hide();

		messageBox = (MessageBox)findViewById(R.id.messageBox);
		messageBox.setOnMessageBoxEventListener(this);

		languageEditor.setOnExceptionListener(this);
		
		configurationSurface = (ConfigurationSurface) findViewById(R.id.configSurface);
		configurationSurface.setOnConfigurationSurfaceListener(this);
		configurationSurface.initialize(user, configuration, configuration.getLocalConfiguration().configMode);

		try {
			// The version label comes from the installed package; if the package lookup fails, a
			// placeholder string is shown instead of failing creation.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			configurationSurface.setVersion(pInfo.versionName);
		}
		catch (PackageManager.NameNotFoundException nameNotFoundEx) {
			configurationSurface.setVersion("?.?.?.?");
		}
		
		layoutHelper = new LayoutHelperConfiguration(this);
        // Runs last because it positions views that must already have been found above.
        configureLayout();
	}
	
	private void configureLayout() {		
		// Must run before the layout helper calls, because setConfigurationSurface sizes the
		// surface from ScreenHelper's screen width, height and scale.
		ScreenHelper.Initialize(this);

		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setConfigurationSurface(configurationSurface);
		layoutHelper.setMessageBox(messageBox);

        optionsPopup.centerInScreen();
    }	
	
	@Override 
	public void onResume() {

		// Redraws the surface on return, so it shows any state changed by an editor activity
		// opened from it.
		if (configurationSurface != null)
			configurationSurface.invalidate();
		
		// Status changes made while paused were not delivered, so the icon is resynced with the
		// current state right after the listener is registered.
		Configuration.getCloudConnectionStatus().setOnConnectionStatusListener(this);
		mainMenu.setConnectionActive(Configuration.getCloudConnectionStatus().isConnected());

		super.onResume();
	}

	@Override
	public void onPause() {
		// Registered again in onResume.
		Configuration.getCloudConnectionStatus().setOnConnectionStatusListener(null);
		super.onPause();
	}
	
	@Override
	public void onMenuSelected(Object sender, int menuOptionId) {
		switch(menuOptionId) {
		case MainMenuConfiguration.RESET:
			// When a reset is already pending, pressing Reset does nothing; otherwise the user
			// must confirm before anything changes.
			if (!configuration.getLocalConfiguration().resetPending)
				messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustShutdownApp") + "\n" + MsgCloud.getMessage("AtAppStartWillBeAskedForPassCode"),
						MSGBOX_CANCEL_RESET, MsgCloud.getMessage("Cancel"), MSGBOX_CANCEL_RESET, MSGBOX_RESET, MsgCloud.getMessage("Accept"), MSGBOX_RESET);
			break;
            case MainMenuConfiguration.LANGUAGE:
                optionsPopup.show();
                break;
            case MainMenuConfiguration.CONTRACT:
                Intent i = new Intent(this, DemoScreenActivity.class);
                i.putExtra("isConfiguration", true);
                // Request code 310 makes onActivityResult rebuild the menu when the demo screen
                // returns.
                startActivityForResult(i, 310);
                break;
            default:
				// In config mode the StartActivityAlias component is disabled on close;
				// DONT_KILL_APP keeps the running process alive while the change is applied.
				if (configuration.getLocalConfiguration().configMode) {
					ComponentName componentName = new ComponentName("icg.android.start", "icg.android.start.StartActivityAlias");
					getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
				}
				
				// If any option that sets mustSynchronize was opened, the screen closes only after
				// synchronization; request 300 makes onActivityResult finish it whatever the
				// result.
				if (mustSynchronize) {
					Intent synchronizationIntent = new Intent(this, SynchronizationActivity.class);
					synchronizationIntent.putExtra("isConfiguration", true);
					synchronizationIntent.putExtra("autoClose", true);

					startActivityForResult(synchronizationIntent, 300);
				}
				else
					finish();
				break;
		}
	}
	
	@Override
	public void onMessageBoxResult(int messageBoxId, boolean isCancel, int buttonCode) {
		switch (messageBoxId) {
			case MSGBOX_RESET:
				// After marking the reset pending, control falls through into the language case so
				// both paths end in closeApp.
				configuration.setResetPending();				
			case MSGBOX_CHANGE_LANGUAGE:
				closeApp();
				break;
		}
	}

	/**
	 * Restarts the app at StartActivity, which gets the configuration flag and the current time in
	 * epoch milliseconds.
	 */
	private void closeApp() {
		Intent intent = new Intent(this, StartActivity.class);
		intent.putExtra("isConfiguration", true);
		intent.putExtra("shutdownTime", new Date().getTime());
		// CLEAR_TASK together with NEW_TASK drops every activity in the current task, so the
		// restart begins from a fresh task and this screen cannot be returned to.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onException(Exception ex) {
		// The message box is a view, so it is updated on the UI thread; ex is read inside the
		// Runnable and therefore must stay effectively final.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				messageBox.show(MsgCloud.getMessage("Error"), ex.getMessage(), true);
			}
		});
	}

    @Override
    public void onOptionSelected(OptionsPopup sender, int id, String title, Object relatedObject) {
        // Picking the language already in use does nothing; any other id is saved and then
        // announced with MSGBOX_CHANGE_LANGUAGE, whose result restarts the app.
        if (configuration.getLocalConfiguration().languageId != id) {
            languageEditor.updateLanguage(id);
            messageBox.show(MSGBOX_CHANGE_LANGUAGE, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("LanguageHasChanged") + "\n" +
                    MsgCloud.getMessage("MustShutdownApp"), true);
        }
    }    
	
	@Override
	public void onConfigurationOptionSelected(int option) {

		// Every option needs the cloud connection, so without it a short toast is shown and no
		// activity starts.
		if (!Configuration.getCloudConnectionStatus().isConnected()) {
			Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		switch (option) {
			case 100:
				// Sellers, payment means, taxes, size tables, discount reasons, seller profiles,
				// POS types, POS list and shops set mustSynchronize; the other options do not.
				mustSynchronize = true;
				Intent sellerListIntent = new Intent(this, SellerListActivity.class);
				sellerListIntent.putExtra("isConfiguration", true);
				// Editors are started without a request code, so returning from them does not
				// reach onActivityResult and the screen stays open.
				startActivity(sellerListIntent);
				break;
			case 101:
				mustSynchronize = true;
				Intent paymentMeanListIntent = new Intent(this, PaymentMeanListActivity.class);
				paymentMeanListIntent.putExtra("isConfiguration", true);
				startActivity(paymentMeanListIntent);
				break;
			case 102:
				mustSynchronize = true;
				Intent taxListIntent = new Intent(this, TaxListActivity.class);
				taxListIntent.putExtra("isConfiguration", true);
				startActivity(taxListIntent);
				break;
			case 103:
				Intent currencyListIntent = new Intent(this, CurrencyListActivity.class);
				currencyListIntent.putExtra("isConfiguration", true);
				startActivity(currencyListIntent);
				break;
			case 104:
				Intent exchangeRatesIntent = new Intent(this, ExchangeRatesActivity.class);
				exchangeRatesIntent.putExtra("isConfiguration", true);
				startActivity(exchangeRatesIntent);
				break;
			case 105:
				Intent productListIntent = new Intent(this, ProductEditorActivity.class);
				productListIntent.putExtra("isConfiguration", true);
				startActivity(productListIntent);
				break;	
			case 106:
				mustSynchronize = true;
				Intent sizeListIntent = new Intent(this, SizeTableListActivity.class);
				sizeListIntent.putExtra("isConfiguration", true);
				startActivity(sizeListIntent);
				break;					
			case 107:			
				Intent modifiersListIntent = new Intent(this, ModifiersGroupListActivity.class);
				modifiersListIntent.putExtra("isConfiguration", true);
				startActivity(modifiersListIntent);
				break;		
			case 108:
				Intent menuListIntent = new Intent(this, MenuListActivity.class);
				menuListIntent.putExtra("isConfiguration", true);
				startActivity(menuListIntent);
				break;				
			case 109:
				Intent customerListIntent = new Intent(this, CustomerSelectionActivity.class);
				customerListIntent.putExtra("isConfiguration", true);
				startActivity(customerListIntent);
				break;
			case 110:
				Intent providerListIntent = new Intent(this, ProviderSelectionActivity.class);
				providerListIntent.putExtra("isConfiguration", true);
				startActivity(providerListIntent);
				break;
			case 111:
				Intent roomListIntent = new Intent(this, RoomListActivity.class);
				roomListIntent.putExtra("isConfiguration", true);
				startActivity(roomListIntent);
				break;	
			case 112:
				Intent receiptDesignListIntent = new Intent(this, ReceiptDesignActivity.class);
				receiptDesignListIntent.putExtra("isConfiguration", true);
				startActivity(receiptDesignListIntent);
				break;	
			
			case 113:
				Intent labelDesignListIntent = new Intent(this, LabelDesignListActivity.class);
				labelDesignListIntent.putExtra("isConfiguration", true);
				startActivity(labelDesignListIntent);
				break;

			case 114:
				mustSynchronize = true;
				Intent discountReasonListIntent = new Intent(this, DiscountReasonListActivity.class);
				discountReasonListIntent.putExtra("isConfiguration", true);
				startActivity(discountReasonListIntent);
				break;
			case 115:
				// With a basic license the editor opens straight on the default price list of the
				// current POS; otherwise the user first picks a price list.
				if (configuration.isBasicLicense()) {
					Intent priceListEditorIntent = new Intent(this, PriceListEditorActivity.class);
					priceListEditorIntent.putExtra("isConfiguration", true);
					priceListEditorIntent.putExtra("priceListId", configuration.getPos().defaultPriceListId);
					startActivity(priceListEditorIntent);
				}
				else {
					Intent priceListSelectionIntent = new Intent(this, PriceListSelectionActivity.class);
					priceListSelectionIntent.putExtra("isConfiguration", true);
					startActivity(priceListSelectionIntent);
				}
				break;
			case 116:
				// The kiosk, Cashdro and barcode screens are started without the isConfiguration
				// extra that the other editors receive.
				Intent kioskIntent = new Intent(this, KioskConfigurationActivity.class);
				startActivity(kioskIntent);
				break;
			case 117:
				mustSynchronize = true;
				Intent sellerProfileListIntent = new Intent(this, SellerProfileActivity.class);
				sellerProfileListIntent.putExtra("isConfiguration", true);
				startActivity(sellerProfileListIntent);
				break;
			case 118:
				mustSynchronize = true;
				Intent posTypeListIntent = new Intent(this, PosTypeActivity.class);
				posTypeListIntent.putExtra("isConfiguration", true);
				startActivity(posTypeListIntent);
				break;	
			case 119:
				mustSynchronize = true;
				Intent posListIntent = new Intent(this, PosListActivity.class);
				posListIntent.putExtra("isConfiguration", true);
				startActivity(posListIntent);
				break;
			case 120:
				mustSynchronize = true;
				Intent shopListIntent = new Intent(this, ShopListActivity.class);
				shopListIntent.putExtra("isConfiguration", true);
				startActivity(shopListIntent);
				break;
			case 121:
				Intent hardwareConfigIntent = new Intent(this, HardwareConfigActivity.class);
				hardwareConfigIntent.putExtra("isConfiguration", true);
				// The hardware screen is told it is not running as a setup step.
				hardwareConfigIntent.putExtra("isSetupActivity", false);
				startActivity(hardwareConfigIntent);
				break;
			case 122:
				Intent gatewayConfigIntent = new Intent(this, GatewayConfigActivity.class);
				gatewayConfigIntent.putExtra("isConfiguration", true);
				startActivity(gatewayConfigIntent);
				break;
			case 123:
				Intent kitchenPrinterStationListIntent = new Intent(this, KitchenPrintersActivity.class);
				kitchenPrinterStationListIntent.putExtra("isConfiguration", true);
				startActivity(kitchenPrinterStationListIntent);
				break;
			case 124:
				Intent kitchenScreensListIntent = new Intent(this, KitchenScreensActivity.class);
				kitchenScreensListIntent.putExtra("isConfiguration", true);
				startActivity(kitchenScreensListIntent);
				break;
            case 125:
                Intent exportIntent = new Intent(this, FileExportActivity.class);
                exportIntent.putExtra("isConfiguration", true);
                startActivity(exportIntent);
				break;
			case 126:
				Intent programLockIntent = new Intent(this, ProgramLockActivity.class);
				programLockIntent.putExtra("isConfiguration", true);
				startActivity(programLockIntent);
				break;
			case 127:
				Intent cashdroIntent = new Intent(this, CashdroConfigurationActivity.class);
				startActivity(cashdroIntent);
				break;
			case 128:
				Intent barcodeIntent = new Intent(this, BarcodeConfigurationActivity.class);
				startActivity(barcodeIntent);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 300 and 310 come from onMenuSelected; any other code is ignored.
		switch(requestCode) {
			case 300:
				finish();
				break;
            case 310:
                // returns from demo activity
                mainMenu.initialize(user, configuration.getLocalConfiguration().configMode, configuration.getLocalConfiguration().isDemo);
                mainMenu.invalidate();
                break;
		}
	}

	@Override
	public void onStatusChanged(final boolean isConnected) {
		// The status callback may come from outside the UI thread, so the menu update is posted to
		// it; isConnected is final so the Runnable can read it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mainMenu.setConnectionActive(isConnected);
			}
		});
	}

}
