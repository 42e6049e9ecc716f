/*
 * Runs the point-of-sale seller login screen. On creation it starts the background services once
 * and then takes one of two paths. With a Hio schedule or Hio delivery license and a preset seller
 * who has no password, it jumps straight to that mobile screen. Otherwise it builds a horizontal
 * or vertical layout with a paged list of sellers. Sellers identify themselves by tile, passcode,
 * card reader, keyboard wedge, fingerprint, Dallas key or RFID card, and every path feeds
 * SellerSelectionController. The controller answers through onSellerAuthenticationFinished,
 * onCheckInFinished or onCheckOutFinished. A successful login may pass through slides, a deposit
 * check or a fiscal printer audit before authenticationOK chooses the next activity from the
 * license flags, while isProcessingSeller blocks a second selection meanwhile.
 */
package icg.android.sellerSelection;

import dagger.hilt.android.AndroidEntryPoint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import icg.android.bakery.BakeryActivity;
import icg.android.cacheCleaner.CacheCleaner;
import icg.android.cashTransaction.CashTransactionActivity;
import icg.android.cloudlicense.CloudLicenseRequest;
import icg.android.surfaceConfig.ConfigurationActivity;
import icg.android.controls.BlackPopupMessage;
import icg.android.controls.NumericKeyPad;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.CustomMessageBox;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.pageViewer.OnPageViewerEventListener;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.customerScreen.CustomerScreenPresentation;
import icg.android.customerScreen.CustomerScreenPresentationFactory;
import icg.android.dallasKey.DallasKeyController;
import icg.android.dallasKey.DallasKeyListener;
import icg.tpv.business.models.audit.PrintAuditManager;
import icg.tpv.business.models.cashCount.DepositEntryEditor;
import icg.tpv.business.models.cashCountSummary.CashCountBuilder;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.ConnectionStatusListener;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.document.DocumentsCounter;
import icg.tpv.business.models.document.OnDocumentsCounterListener;
import icg.tpv.business.models.document.documentEditor.DocumentCloudEditor;
import icg.tpv.business.models.document.documentLoader.LocalDocumentLoader;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.business.models.services.monitor.ServicesUpdateTimeManagement;
import icg.tpv.business.models.paymentReceipt.PaymentReceiptEditor;
import icg.tpv.business.models.schedule.ServicesCounter;
import icg.tpv.business.models.sellerSelection.EAuthenticationTarget;
import icg.tpv.business.models.sellerSelection.OnSellerProfileDashboardListener;
import icg.tpv.business.models.sellerSelection.OnSellerSelectionControllerListener;
import icg.tpv.business.models.sellerSelection.SellerSelectionController;
import icg.tpv.business.models.user.UserLoader;
import icg.tpv.services.cloud.central.ConfigService;
import icg.tpv.services.cloud.central.events.OnServicesCounterListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.external.DaoDynamicFields;
import icg.tpv.services.DaoSeller;
import icg.android.delivery.DeliveryPrerequisites;
import icg.android.deliveryDriver.DeliveryMenActivity;
import icg.android.device.DevicesProvider;
import icg.android.document.DocumentActivity;
import icg.android.document.HioStockMenuActivity;
import icg.android.document.floatingButton.FloatingButton;
import icg.android.drivers.DriversActivity;
import icg.android.erp.dashboards.Dashboards;
import icg.android.erp.session.SessionController;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.config.ExternalModuleType;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.fingerprint.FingerprintController;
import icg.android.fingerprint.FingerprintListener;
import icg.android.hioScale.ScaleSaleActivity;
import icg.android.hwdetection.HWDetector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.loyalty.LoyaltyPrerequisites;
import icg.android.ordersToDeliver.channelsInfo.ChannelsInfoLoader;
import icg.android.posSqlExecution.OnPosSqlExecutionControllerListener;
import icg.android.posSqlExecution.PosSqlExecutionController;
import icg.android.print.PrintManagement;
import icg.android.reservationList.ReservationListActivity;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.room.RoomActivity;
import icg.android.sale.SaleActivity;
import icg.android.schedule.ScheduleActivity;
import icg.android.schedule.ScheduleMobileActivity;
import icg.android.serializable.SerializableManager;
import icg.android.services.CashdroOpenOperationService;
import icg.android.services.CloudConnectionMonitorService;
import icg.android.services.HubServerService;
import icg.android.services.PortalRestOrdersService;
import icg.android.services.PrintManagerService;
import icg.android.services.ProcessWatcherService;
import icg.android.services.SyncExportService;
import icg.android.services.SyncHairDresserService;
import icg.android.services.SyncHubService;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.slide.SlideController;
import icg.android.slide.actions.AnalyticsRegisterLayout;
import icg.android.start.R;
import icg.android.utils.AppUtils;
import icg.android.web.CustomWebActivity;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ResourceClient;
import icg.devices.cardreader.ICardReader;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.guice.GuiceActivity;
import icg.tpv.entities.Page;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.audit.GlobalAudit;
import icg.tpv.entities.audit.PrintAudit;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.creditcard.CardInfo;
import icg.tpv.entities.document.ChannelInfo;
import icg.tpv.entities.document.DeliveryChannel;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterPrintCopyResult;
import icg.tpv.entities.label.field.MessageFields;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerProfileDashboard;
import icg.tpv.entities.seller.SellerProfileDashboardList;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * Implements many listener interfaces so the controller, counters, devices, popups and external
 * modules all report back here. Most callbacks may arrive on worker threads, which is why they
 * wrap their view work in runOnUiThread.
 */
@AndroidEntryPoint(GuiceActivity.class)
public class SellerSelectionActivity extends Hilt_SellerSelectionActivity implements OnSellerSelectionControllerListener, OnSoftKeyClickedListener, OnMenuSelectedListener, OnCheckInPanelEventListener, OnPageViewerEventListener,
	OnDocumentsCounterListener, OnExceptionListener, OnPageSelectedListener, OnMessageBoxEventListener, ExternalModuleCallback, OnCardReaderListener, OnServicesCounterListener,
	OnSellerProfileDashboardListener, OnKeyboardPopupEventListener, KeyboardHelper.OnKeyboardListener, FingerprintListener, ConnectionStatusListener,
	ChannelsInfoLoader.OnChannelsLoaderListener, DallasKeyListener, DepositEntryEditor.DepositEntryEditorListener, OnPosSqlExecutionControllerListener,
	SUNF_RFID_Manager.SUNF_RFID_Listener, ResultPopupListener, ReprintProcessListener {

	/**
	 * Registered as this activity's listener only in the list-layout branch of onCreate, and
	 * cleared in onDestroy so late callbacks do not reach a destroyed screen.
	 */
	@Inject SellerSelectionController controller;
	@Inject DocumentDataProvider dataProvider;
	@Inject DocumentApiController documentApiController;
	@Inject DallasKeyController dallasKeyController;
	@Inject DaoSeller daoSeller;
	@Inject IConfiguration configuration;
	@Inject ExternalModuleProvider externalModuleProvider;
	@Inject DocumentsCounter documentsCounter;
	@Inject ServicesCounter servicesCounter;
	@Inject DocumentCloudEditor documentCloudEditor;
	@Inject UserLoader userLoader;
	@Inject SlideController slideController;
	@Inject PrintAuditManager printAuditManager;
	@Inject DaoDynamicFields daoDynamicFields;
	@Inject PaymentReceiptEditor paymentReceiptEditor;
	@Inject LocalDocumentLoader localDocumentLoader;
	@Inject ServicesMonitor servicesMonitor;
	@Inject CashCountBuilder cashCountBuilder;
	@Inject DepositEntryEditor depositEntryEditor;
	@Inject LoyaltyPrerequisites loyaltyPrerequisites;
	@Inject DeliveryPrerequisites deliveryPrerequisites;
	@Inject PosSqlExecutionController posSqlExecutionController;
	/**
	 * In the automatic Hio schedule/delivery start only layoutHelper, messageBox and
	 * customMessageBox among these views are assigned. The others stay null, which is why onResume
	 * and several callbacks check them before use.
	 */
	private LayoutHelperSellerSelection layoutHelper;
	private MainMenuSellerSelection menu;
	private SellerToolbar menuVertical;
	private InfoControl dateControl;
	private PasswordPanel passwordPanel;
	private NumericKeyboard keyboard;
	private NumericKeyPad keyboardNew;
	private CheckInPanel panel;
	private ResultPopup resultPopup;
	protected InfoPopup infoPopup;
	private InfoPopupVertical infoPopupVertical;
	private BlackPopupMessage blackPopupMessage;
	private MessageBox messageBox;
	private CustomMessageBox customMessageBox;
	private SellerPageViewer sellerPageViewer;
	/**
	 * Last seller counts received from either counter. They are kept so that onPageLoaded can
	 * reapply them to pages that load after the counts arrived.
	 */
	private List<DocumentCount> documentCountList;
	private Pager sellerPager;
	/**
	 * Starts at 6 and is set from the screen resolution in onCreate. configureLayout then replaces
	 * it with the page viewer's own count, and that value is what every later loadSellerPage call
	 * uses.
	 */
	private int RECORDS_PER_PAGE = 6;
	private KeyboardPopup keyboardPopup;
	private ReprintLastSaleProcess reprintLastSaleProcess;
	/**
	 * Last sale loaded by the print-last menu action. The fiscal print-copy result (command 1010)
	 * and notifyFiscalPrinterOfReprint both read and update it, so it has to be set before either
	 * of them runs.
	 */
	private Document lastSelDocument;
	/**
	 * Request codes and message box commands. onActivityResult and onMessageBoxResult switch on
	 * these together with the literal codes 50, 313, 1010-1020 and 10001/10002, so a new code must
	 * not reuse any of them.
	 */
	private final int MSGBOX_CLOSE_APP = 100;
	private final int ACTIVITY_ADMIN_PASSWORD = 101;
	private final int MSG_BOX_DEPOSIT_IS_MANDATORY = 102;
	private final int MSG_BOX_CONTINUE_WITHOUT_DEPOSIT = 103;
	private final int ACTIVITY_DEPOSIT_ENTRY = 104;
	private KeyboardHelper keyboardHelper;
	/**
	 * Lets the startup fiscal printer audit run at most once per activity instance. It is cleared
	 * right after that audit is sent.
	 */
	private boolean isStartingApp = true;
	/**
	 * Set by the administrator login and by the configuration passcode login. The next onResume
	 * then skips reloading the user, counters and card reader, and resets the flag.
	 */
	private boolean isStartingAsAdministrator = false;
	private AnalyticsRegisterLayout registerLayout = null;
	private ConfigService configService;
	private boolean isAuditingLogin = false;
	/**
	 * Set in onNewIntent when the task is moved to the front on older Android versions. onPause on
	 * an APOS A8 reads it to move the task to the front once more and then clears it.
	 */
	private boolean isOpening = false;
	private FiscalPrinter fiscalPrinter = null;
	private ICardReader cardReader = null;
	/**
	 * Seller from the latest successful authentication. showSlidesOrEnterProgram, authenticationOK
	 * and the fiscal audit 300 result read it, so it must be non-null before any of them runs.
	 */
	private Seller currentAuthenticatedSeller = null;
	/**
	 * Read from the launch intent extra. When true, the successful startup audit 80 is followed by
	 * a version-update audit 250.
	 */
	private boolean isVersionUpdated = false;
	/**
	 * True between onResume and onPause. Dallas key and RFID reads that arrive while it is false
	 * are ignored.
	 */
	private boolean isForeground;
	/**
	 * Set when onPause closes the fingerprint reader, so that the next onResume knows to reopen
	 * it.
	 */
	private boolean reopenFingerprint = false;
	private SUNF_RFID_Manager sunf_rfid_manager;
	private FingerprintController fingerprintController;
	/**
	 * Set from the deposit entry result. The next onResume completes the pending login with
	 * authenticationOK(false) and returns early.
	 */
	private boolean isLoginAfterCashIn = false;
	/**
	 * Result of the last deposit check. It is forwarded as the "hasDeposit" extra to most
	 * activities that authenticationOK starts.
	 */
	private boolean hasDeposit = false;
	/**
	 * Guards initializeServices so the services start only once per instance, even if onCreate
	 * runs the call again.
	 */
	private boolean areServicesInitiated = false;
	private ChannelsInfoLoader channelsLoader;
	/**
	 * While true, onPause leaves the Dallas key data receiver running. It is set when a key
	 * connects and cleared in onResume and when the identifier is not found.
	 */
	private boolean isEnteringWithDallasKey;
	/**
	 * Volatile because UI handlers and callbacks from other threads both write it. It blocks a
	 * second seller tap while one verification is in flight. Every failure path, onException,
	 * onResume and onNewIntent clear it, but a successful login leaves it set until the screen
	 * comes back.
	 */
	private volatile boolean isProcessingSeller = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// auditManager is inherited from the base activity. Its exceptions are routed to
		// onException here, which shows them and releases isProcessingSeller.
		auditManager.setOnExceptionListener(this);

		channelsLoader = new ChannelsInfoLoader();
		channelsLoader.setListener(this);

		// Built from the local configuration and used by refreshLanguageConfig at the end of
		// onCreate to store the language parameter.
		configService = new ConfigService(configuration.getLocalConfiguration());

		//Se configura y se inicializa la pantalla del cliente.
		if (isThereCustomerScreenConfiguration()) {
			// Stored in a static INSTANCE, so the presentation outlives this activity. onResume
			// shows its default content whenever CustomerScreenPresentation.useSingleton() allows
			// it.
			CustomerScreenPresentation.INSTANCE = 
					CustomerScreenPresentationFactory.newCustomerScreenPresentationInstance(this, configuration, dataProvider);
		}
		
		// si el servicio de sincronización se ha cerrado, dejar hecha la auditoria
		if (SerializableManager.fileExists(getApplicationContext(),"syncServiceKilled.audit")) {
			// The saved audit is replayed once and the file is removed only after a successful
			// audit. If the read returns null, the file is left in place and is tried again on the
			// next creation.
			GlobalAudit internetAudit = (GlobalAudit) SerializableManager.readSerializable(getApplicationContext(), "syncServiceKilled.audit");
			if (internetAudit != null) {
				globalAuditManager.audit(internetAudit);
				SerializableManager.removeSerializable(getApplicationContext(), "syncServiceKilled.audit");
			}
		}
		
		// hubModel 0 is labelled "CLOUD SERVER" and any other value "LOCAL SERVER". The label only
		// appears in the service start audit text.
		String serverModel = (configuration.getHubConfig().hubModel == 0) ?  "CLOUD SERVER" : "LOCAL SERVER";
		// Services start before the layout is inflated, so they run in both the automatic-start
		// and the list-layout branches.
		initializeServices(serverModel);

		// When module 16 is active, the loyalty prerequisites are checked. Delivery prerequisites
		// are checked when the shop allows either delivery or pick-up.
		if (configuration.getPos().isModuleActive(16)){
			loyaltyPrerequisites.checkForPrerequisites();
		}

		if (configuration.getShopConfiguration().allowDelivery || configuration.getShopConfiguration().allowPickUp) {
			deliveryPrerequisites.checkForPrerequisites();
		}

		setContentView(R.layout.sellerselection);
		blackPopupMessage = (BlackPopupMessage) findViewById(R.id.blackPopupMessage);
		// The black popup is the wait message for horizontal screens and infoPopupVertical is the
		// one for vertical screens. Both start hidden and are shown on a successful login.
		blackPopupMessage.setSize(380, 100);
		blackPopupMessage.setMessage(MsgCloud.getMessage("WaitPlease"));
		blackPopupMessage.hide();
		
		infoPopupVertical = findViewById(R.id.infoPopupVertical);
		infoPopupVertical.setMessage(MsgCloud.getMessage("WaitPlease"));
		infoPopupVertical.hide();

		FloatingButton virusButton = findViewById(R.id.virusButton);
        virusButton.setConfiguration("sellerSelectionVirusButton.position", ImageLibrary.INSTANCE.getImage(this, R.drawable.button_virus),
                ImageLibrary.INSTANCE.getImage(this, R.drawable.button_virus_select), ScreenHelper.getScaled(-350), ScreenHelper.screenHeight - ScreenHelper.getScaled(200));
		virusButton.setOnClickListener(view -> documentApiController.callCovidCertificate(this));
		// INVISIBLE rather than GONE keeps the button in the layout. It shows only when the
		// document API behavior is configured and the device has an integrated camera.
		virusButton.setVisibility(showVirusButton() ? View.VISIBLE : View.INVISIBLE);

		// The floating check-in and check-out buttons exist only on vertical screens with module 1
		// active. They reuse onMenuSelected with a null sender, so they behave like the menu
		// items.
		if (configuration.getPos().isModuleActive(1) && !ScreenHelper.isHorizontal) {

			FloatingButton checkinButton = findViewById(R.id.checkinButton);
			checkinButton.setConfiguration("checkInButton.position", ImageLibrary.INSTANCE.getImage(this, R.drawable.img_checkin_white),
					ImageLibrary.INSTANCE.getImage(this, R.drawable.img_checkin_green), ScreenHelper.getScaled(-50), (ScreenHelper.screenHeight/2) - ScreenHelper.getScaled(150));
			checkinButton.setOnClickListener(view -> onMenuSelected(null, MainMenuSellerSelection.CHECK_IN));

			FloatingButton checkoutButton = findViewById(R.id.checkOutButton);
			checkoutButton.setConfiguration("checkOutButton.position", ImageLibrary.INSTANCE.getImage(this, R.drawable.img_checkout_white),
					ImageLibrary.INSTANCE.getImage(this, R.drawable.img_checkout_orange), ScreenHelper.getScaled(-50), ScreenHelper.screenHeight/2);
			checkoutButton.setOnClickListener(view -> onMenuSelected(null, MainMenuSellerSelection.CHECK_OUT));
		}

		// Automatic start: the seller is taken from the POS configuration and must exist and have
		// no password. Only the message box is laid out, the seller list is never built, and the
		// controller listener is not registered in this branch.
		if (configuration.isHioScheduleLicense()
				&& configuration.getPosConfiguration().sellerId > 0
				&& !controller.isSellerWithPassword(configuration.getPosConfiguration().sellerId)) {
			messageBox = (MessageBox) findViewById(R.id.messageBox);
			messageBox.setOnMessageBoxEventListener(this);
			customMessageBox = (CustomMessageBox) findViewById(R.id.customMessageBox);

			layoutHelper = new LayoutHelperSellerSelection(this);
			configureAutomaticStartLayout();

			enterInHioScheduleMode();

		}
		else if (configuration.isHioDeliveryLicense()
				&& configuration.getPosConfiguration().sellerId > 0
				&& !controller.isSellerWithPassword(configuration.getPosConfiguration().sellerId)) {
			messageBox = (MessageBox) findViewById(R.id.messageBox);
			messageBox.setOnMessageBoxEventListener(this);
			customMessageBox = (CustomMessageBox) findViewById(R.id.customMessageBox);

			layoutHelper = new LayoutHelperSellerSelection(this);
			configureAutomaticStartLayout();

			enterInHioDeliveryMode();
		} else{

		
			// Example values: 16:9 extra-panoramic gives 8 horizontal or 9 vertical, plain 16:9
			// gives 6 or 9, and 4:3 gives 12. configureLayout later replaces these values.
			switch (ScreenHelper.screenResolution) {
				case RES16_9:
					if (ScreenHelper.isExtraPanoramic){
						RECORDS_PER_PAGE = (ScreenHelper.isHorizontal) ? 8 : 9;
					} else{
						RECORDS_PER_PAGE = (ScreenHelper.isHorizontal) ? 6 : 9;
					}
					break;
				case RES4_3:
					RECORDS_PER_PAGE = 12;
					break;
	
				default:
					break;
			}
	
			menu =  findViewById(R.id.mainMenu);
			// On vertical screens the horizontal menu is still configured, but configureLayout
			// hides it and menuVertical takes over.
			menu.isConnectionIconVisible = true;
			if (!ScreenHelper.isHorizontal) {
				menu.setDoubleMenuMode(true);
			}
			menu.setOnMenuSelectedListener(this);
			menu.setActivity(this);
	
			menuVertical =  findViewById(R.id.mainMenuVertical);
			menuVertical.setOnMenuSelectedListener(this);
			// user is inherited from the base activity and lets the vertical toolbar decide which
			// options to show.
			menuVertical.setConfigurationAndUser(configuration, user);
	
			dateControl =  findViewById(R.id.dateControl);
			dateControl.setVisibility(View.INVISIBLE);
			dateControl.setClockMode(this);
	
			passwordPanel =  findViewById(R.id.passwordPanel);
			passwordPanel.setVisibility(View.INVISIBLE);
			passwordPanel.setOnCheckInPanelEventListener(this);
	
			resultPopup = (ResultPopup) findViewById(R.id.resultPopup);
			resultPopup.hide();
			resultPopup.setListener(this);
	
			keyboardNew =  findViewById(R.id.keyboardNew);
			keyboardNew.setSoftKeyListener(this);
			keyboardNew.setVisible(false);
			keyboardNew.alignBottom();
			keyboardNew.showTopLine = false;
	
			keyboard =  findViewById(R.id.keyboard);
			keyboard.setOnSoftKeyClickedListener(this);
	
			keyboardPopup =  findViewById(R.id.keyboardPopup);
			keyboardPopup.setOnKeyboardPopupEventListener(this);
			keyboardPopup.hide();
		     
			panel =  findViewById(R.id.panel);
			panel.setOnCheckInPanelEventListener(this);
			
			messageBox =  findViewById(R.id.messageBox);
			messageBox.setOnMessageBoxEventListener(this);
			customMessageBox =  findViewById(R.id.customMessageBox);

			infoPopup =  findViewById(R.id.infoPopup);
		
			sellerPageViewer =  findViewById(R.id.sellerPageViewer);
			sellerPageViewer.setOnPageViewerEventListener(this);
			sellerPageViewer.setConfiguration(configuration);
		
			sellerPager =  findViewById(R.id.sellerPager);
			sellerPager.setOnPageSelectedListener(this);
			
			layoutHelper = new LayoutHelperSellerSelection(this);
			configureLayout();
	
			// The listener is set before initialize, so any callback raised during initialization
			// reaches this activity.
			controller.setOnSellerSelectionControllerListener(this);
			controller.initialize();
			controller.checkIfRefreshMustBeEnabled();
		
			userLoader.setOnExceptionListener(this);	
			// Static flag read by MsgCloud, set for both hairdresser and Hio schedule licenses.
			MsgCloud.isHairdresser = configuration.isHairDresserLicense() || configuration.isHioScheduleLicense();
			
			//Se escucha el conteo de servicios o de documentos por vendedor.
			if (configuration.isHairDresserLicense() && configuration.usePremiumHairDresserFeatures()) {
				servicesCounter.setOnServicesCounterListener(this);
			}
			else {
				documentsCounter.setOnDocumentsCounterListener(this);
			}
			
			if (configuration.isHairDresserLicense()) {
				sellerPageViewer.sdocSingle = MsgCloud.getMessage("Task");
				sellerPageViewer.sdocPlural = MsgCloud.getMessage("Tasks");
			}
	
			// 1001: fiscal printer module
			if (externalModuleProvider.isModuleActive(ExternalModuleType.FISCAL_PRINTER)) {
				fiscalPrinter = externalModuleProvider.getFiscalPrinter();
				// The startup audit 80 is answered asynchronously through onExternalModuleResult
				// command 1020, where isVersionUpdated decides whether a follow-up audit 250 is
				// sent.
				if (fiscalPrinter.behavior.canAudit && isStartingApp) {
					Bundle extras = getIntent().getExtras();
					if (extras != null) {
						if (extras.containsKey("isVersionUpdated"))
							isVersionUpdated = extras.getBoolean("isVersionUpdated", false);
					}
					// 80: fiscal printer startup
					ActionAudit actionAudit = auditManager.getNewActionAudit(80);
					fiscalPrinter.audit(this, this, actionAudit);
					isStartingApp = false;
				}
			}
		}

		
		//Se permite intentar arrancar el lector de huellas digitales
		fingerprintController = new FingerprintController(this, this);
		if (HWDetector.hasFingerprintScanner()) {
			openFingerprint();
		}
		
		keyboardHelper = new KeyboardHelper();
		keyboardHelper.setOnKeyboardListener(this);
		
		// fiscalPrinter is still null here unless the fiscal printer module is active and the
		// list-layout branch ran.
		reprintLastSaleProcess = new ReprintLastSaleProcess(fiscalPrinter, configuration, daoDynamicFields, paymentReceiptEditor, localDocumentLoader, cashCountBuilder, user, null);
		reprintLastSaleProcess.setActivity(this);
		reprintLastSaleProcess.setListener(this);

		loadSlides();

		// Runs on its own thread and does not block the rest of onCreate.
		hasLegalDocuments();

		// Cleared only after services, slides and layout are set up, so anything that checks the
		// starting flag during those steps still sees it set.
		configuration.setStartingApp(false);

		pinApplication();

		refreshLanguageConfig();

		depositEntryEditor.setListener(this);
		
		dallasKeyController.setListener(this);
		dallasKeyController.setContext(this);
		// Only the connection is created here. The receiving thread is started in each onResume
		// and stopped in onPause or onDestroy.
		dallasKeyController.createConnection();

		posSqlExecutionController.setListener(this);
	}

	/**
	 * True only when a default RFID reader is configured and its model is exactly "SUN". onResume
	 * then starts a new reader manager.
	 */
	private boolean canReadSunRFID() {
		return
				(configuration.getDefaultRFIDCardReaderDevice() != null)
				&&
				(configuration.getDefaultRFIDCardReaderDevice().getModel().equals("SUN"));
	}

	/**
	 * Starts the sync, cloud monitor, print manager and hub sync services on every first call. The
	 * other services start only under their configuration conditions, and the guard flag is set
	 * last.
	 */
	private void initializeServices(String model) {
		if (areServicesInitiated){
			return;
		}

		globalAuditManager.audit("START - START SERVICES", "App version: " + getAPKVersion() + "  -   Model: " + model);
		// Boxed Boolean with three states: null when no PowerManager is available (audited as "NOT
		// DETECTED"), otherwise ON or OFF.
		Boolean batteryRestricted = isBatteryRestricted();
		globalAuditManager.audit("START - BATTERY RESTRICTION", "restricted: " + (batteryRestricted == null ? "NOT DETECTED" : (batteryRestricted ? "ON" : "OFF")));

		Intent syncService = new Intent(this, SyncExportService.class);
		startService(syncService);

		Intent cloudMonitorService = new Intent(this, CloudConnectionMonitorService.class);
		startService(cloudMonitorService);

		Intent printMonitorService = new Intent(this, PrintManagerService.class);
		startService(printMonitorService);

		Intent syncHubService = new Intent(this, SyncHubService.class);
		startService(syncHubService);

		// The hub server runs on a net server, or on a door control device that has no door
		// control IP configured.
		if (configuration.getHubConfig().isNetServer() ||
				(configuration.isDoorControlDevice() && configuration.getPosConfiguration().doorControlIp.isEmpty())) {
			Intent hubServerService = new Intent(this, HubServerService.class);
			startService(hubServerService);
		}

		// With module 13 or omnichannel enabled, sales channels load only while the cloud server
		// is online. The orders service starts either way.
		if (configuration.getPos().isModuleActive(13) || configuration.isOmnichannelAllowed()) {
			// Loads available Sales Channels
			if (ConnectionStatus.INSTANCE.isCloudServerOnLine()){
				loadAvailableChannels();
			}

			Intent portalRestOrdersService= new Intent(this, PortalRestOrdersService.class);
			startService(portalRestOrdersService);
			ServicesUpdateTimeManagement.INSTANCE.updateLastServiceUpdateTime(1002);
		}

		if (configuration.getCashdroConfiguration().isModuleActive){
			Intent cashdroOpenOperationService = new Intent(this, CashdroOpenOperationService.class);
			startService(cashdroOpenOperationService);
		}

		if (configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense()){
			Intent syncHairdresserService = new Intent(this, SyncHairDresserService.class);
			startService(syncHairdresserService);
		}

		servicesMonitor.startMonitor(this);

		// The process watcher starts only when a POS exists and its lock password is not blank
		// after trimming.
		if (!(configuration.getPos() == null || configuration.getPos().getLockPassword().trim().isEmpty())
		){
			Intent processWatcherService = new Intent(this, ProcessWatcherService.class);
			startService(processWatcherService);
		}

		areServicesInitiated = true;
	}
	
	/**
	 * Enters lock task mode only when this app is the device owner. On other devices it does
	 * nothing. closeApplication calls unPinApplication to reverse it.
	 */
	public void pinApplication() {
		String packageName = getPackageName();
		DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (dpm != null && dpm.isDeviceOwnerApp(packageName)) {
			startLockTask();
		}
	}
	
	public void unPinApplication() {
		String packageName = getPackageName();
		DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (dpm != null && dpm.isDeviceOwnerApp(packageName)) {
			stopLockTask();
		}
	}
	
	/**
	 * Posts the local configuration id as "posGuid" from a background thread. A "response" greater
	 * than zero sets hasLegalDocuments to true. A missing key, a zero or any exception leaves the
	 * flag as it was, and this method never sets it back to false.
	 */
	private void hasLegalDocuments() {
		new Thread(() -> {
			int response = 0;
			String urlServer = "https://license.vendor.example/CloudServerAgentJSON/services/cloudweb/getLegalDocumentsCount";
			String data = "{\"posGuid\":\"" + configuration.getLocalConfiguration().getLocalConfigurationId() + "\"}";
			
			try {
				JSONObject responseObject = CloudLicenseRequest.sendJsonPost(urlServer, data);
				if (responseObject.has("response")){
					response = responseObject.getInt("response");
					if (response > 0){
						configuration.getLocalConfiguration().hasLegalDocuments = true;
					}
				}
			} catch (Exception e) {
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();

		// A deposit entered in CashTransactionActivity returns here. The pending login is finished
		// without a second deposit check, and the rest of resume is skipped.
		if (isLoginAfterCashIn) {
			isLoginAfterCashIn = false;
			authenticationOK(false);
			return;
		}

		if (canReadSunRFID()) {

			// A new manager is created on every resume because onPause stops it and drops the
			// reference.
			sunf_rfid_manager = new SUNF_RFID_Manager();
			if (sunf_rfid_manager.initialize(this)) {
				sunf_rfid_manager.setListener(this);
				sunf_rfid_manager.start();
			}
		}
		
		isForeground = true;
		isEnteringWithDallasKey = false;
		
		// While a slide is shown, resume stops here and leaves the popups, panels, card reader,
		// Dallas key and panel timer untouched.
		if (slideController.isSlideShown() || isAuditingLogin) {
			isAuditingLogin = false;
			return;
		}
		
		if (blackPopupMessage != null)
			blackPopupMessage.hide();

		if (infoPopupVertical != null)
			infoPopupVertical.hide();

		// Coming back to this screen ends any previous seller processing, so tiles respond again.
		isProcessingSeller = false;
		
		if (ScreenHelper.isHorizontal) {
			if (menu != null && controller != null) {
				// The time clock options appear only when the controller enables the time clock
				// and the cloud server is online.
				menu.initializeOptions(controller.isTimeClockEnabled() && ConnectionStatus.INSTANCE.isCloudServerOnLine(), configuration);
			}
		} 
		else {
			if (menuVertical != null && controller != null) {
				menuVertical.initializeOptions();
				menuVertical.updateConnectionStatus();
			}
		}

		if (panel != null) {
			panel.clearPassword();
			panel.setState(EAuthenticationTarget.NoSpecified);
		}
			
		// Normal resume refreshes the user, counters and card reader unless an administrator or
		// configuration login is in progress. It is also skipped for non-lite Hio schedule, Hio
		// delivery and presential control licenses. For example, a non-lite Hio schedule license
		// goes to the else branch.
		if (!isStartingAsAdministrator && 
		   ((!configuration.isHioScheduleLicense()	&& !configuration.isHioDeliveryLicense() && !configuration.isPresentialControlLicense())
		    || configuration.getLocalConfiguration().isLiteMode)) {
			
			// Loads a user with seller id 0, an empty name and profile -1 while no seller is
			// logged in.
			userLoader.loadCurrentUser(0, "", -1);
			controller.checkIfRefreshMustBeEnabled();
			if (configuration.usePremiumHairDresserFeatures())
				servicesCounter.getServicesBySeller(DateUtils.getCurrentDate());
			else
				documentsCounter.getSalesOnHoldBySeller();
			
			// The reader starts reading only if it initialized. Otherwise its own error message is
			// shown as a warning and cardReader stays assigned.
			if (DevicesProvider.getCardReader() != null) {
				cardReader = DevicesProvider.getCardReader();
				if (cardReader != null && cardReader.isInitialized()) {
					cardReader.setOnCardReaderListener(this);
					cardReader.clearReadBuffer();
					cardReader.startRead();
				} else if (cardReader != null) {
					messageBox.show(MsgCloud.getMessage("Warning"), cardReader.getErrorMessage());
				}
			}
		} else {
			isStartingAsAdministrator = false;
		}

		ConnectionStatus.INSTANCE.setListener(this);
		if (menu != null) {
			menu.refreshConnectionDisplay();
		}
		
		// Reopens only a reader that onPause closed, so a reader that failed to open in onCreate
		// is tried again here.
		if (HWDetector.hasFingerprintScanner() && reopenFingerprint) {
			openFingerprint();
			reopenFingerprint = false;
		}

		if (CustomerScreenPresentation.useSingleton()){
			CustomerScreenPresentation.INSTANCE.showDefaultContent();
		}

		dallasKeyController.setListener(this);
		dallasKeyController.startDataReceiverThread();

		// Pending POS SQL statements run on every resume.
		posSqlExecutionController.executePosSqls();


		// The panel timer starts here and stops in onPause, so it runs only while the screen is
		// visible.
		if (panel != null)
			panel.startTimer();
		
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// On an APOS A8, a pause that follows the reorder in onNewIntent pulls the task to the
		// front once more and then clears isOpening.
		if (isOpening && HWDetector.isAposA8()) {
			ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
			if (am != null)
				am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
			
			this.isOpening = false;
		}
		
		isForeground = false;

		if (sunf_rfid_manager != null) {
			sunf_rfid_manager.setListener(null);
			sunf_rfid_manager.stop();
			sunf_rfid_manager = null;
		}

		// Stops the controller's refresh while hidden. onResume turns it back on through
		// checkIfRefreshMustBeEnabled.
		controller.disableRefreshIfIsEnabled();
		
		if (cardReader != null) {
			cardReader.stopRead();
		}
		// The reader is closed on every pause and the flag makes onResume reopen it.
		if (HWDetector.hasFingerprintScanner()) {
			reopenFingerprint = true;
			fingerprintController.closeReader();
		}

		// Login with a Dallas key keeps the receiver thread running while the next activity opens.
		if (!isEnteringWithDallasKey){
			dallasKeyController.stopDataReceiverThread();
		}

		if (panel != null)
			panel.stopTimer();
	}
	
	//Metodo para leer desde el teclado los datos del lector de tarjetas.
	@Override 
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Returns true for every key event, so no key reaches the views or the default handling.
		// Each ACTION_DOWN character goes to the card reader when one exists, and otherwise to
		// keyboardHelper, which collects input for OnKeyboardReaded. Keys without a Unicode
		// mapping arrive as character 0.
		if (cardReader != null) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				cardReader.setReadedChar((char)event.getUnicodeChar());
			}
		}	
		else {
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyboardHelper != null)
				keyboardHelper.addChar((char)event.getUnicodeChar());
		}
			
	 return true;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Only for pre-N devices where this activity is not the task root. isOpening is set so
		// that onPause can repeat the move on an APOS A8.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
			if (!AppUtils.isAndroidGreaterOrEqual(Build.VERSION_CODES.N) && !isTaskRoot()) {
				ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
				if (am != null) {
					this.isOpening = true;
					am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
				}
			}
		}

		refreshLockingVariables();
		
		//Set current screen for slides
		slideController.setCurrentScreen(1);
		
		// "Logout" marks an intent sent by an explicit session close. Without it, non-lite Hio
		// schedule and delivery licenses close the whole application, because those licenses have
		// no seller list to return to.
		boolean isSessionClosed = intent.getBooleanExtra("Logout", false);
		// Returning to this screen allows a new seller selection.
		isProcessingSeller = false;
		
		if ((configuration.isHioScheduleLicense() || configuration.isHioDeliveryLicense()) 
				&& !configuration.getLocalConfiguration().isLiteMode
				&& !isSessionClosed) {
			closeApplication();
		} else {
			if (userLoader.getUser() != null) {
				globalAuditManager.audit("SELLER - SELLER OUT", "");
			}
			controller.refreshSellersCache();
		}
		
		// Tendered and change lines from the last sale are shown for 15000 ms, that is 15 seconds,
		// when the POS type enables it.
		if (configuration.getPosTypeConfiguration().showTenderedAndChange && intent.hasExtra("tenderedAndChange")){
			List<String> tenderedAndSmg = (ArrayList<String>) intent.getSerializableExtra("tenderedAndChange");
			if(tenderedAndSmg != null){
				runOnUiThread(() -> customMessageBox.showAndHide(MsgCloud.getMessage("Information"), new MessageFields(tenderedAndSmg), 15000));
			}
		}

		documentsCounter.updateHubConfig();
	}
	
	/**
	 * Loads the local sellers' fingerprints before starting the reader with argument 2. Failures
	 * are only logged, so the screen keeps working without fingerprints.
	 */
	private void openFingerprint() {
		try {
			fingerprintController.loadLocalSellerFingerprints(daoSeller);
			fingerprintController.startDigitalPersonaReader(2);
		}
		catch(Exception e) {
			Log.e("FINGERPINT", e.getMessage());
		}
	}
	
	@Override
	protected void onDestroy() {
		// Listeners are cleared first so that late counter or controller callbacks cannot touch
		// views of a destroyed activity.
		controller.setOnSellerSelectionControllerListener(null);
		documentsCounter.setOnDocumentsCounterListener(null);
		servicesCounter.setOnServicesCounterListener(null);
		userLoader.setOnExceptionListener(null);
		
		if (HWDetector.hasFingerprintScanner()) {
			fingerprintController.closeReader();
		}

		if (sunf_rfid_manager != null) {
			sunf_rfid_manager.setListener(null);
			sunf_rfid_manager.stop();
			sunf_rfid_manager = null;
		}
		
		//Close IO devices that have to be closed
		DevicesProvider.closeDevices();
		
		servicesMonitor.stopMonitor();

		// Every service is stopped, including ones initializeServices never started under the
		// current configuration.
		Intent syncService = new Intent(this, SyncExportService.class);
		stopService(syncService);

		Intent syncHubService = new Intent(this, SyncHubService.class);
		stopService(syncHubService);

		Intent hubServerService = new Intent(this, HubServerService.class);
		stopService(hubServerService);

		Intent printerManager = new Intent(this, PrintManagerService.class);
		stopService(printerManager);

		Intent portalRestOrdersService = new Intent(this, PortalRestOrdersService.class);
		stopService(portalRestOrdersService);

		Intent processWatcherService = new Intent(this, ProcessWatcherService.class);
		stopService(processWatcherService);

		Intent cloudMonitorService = new Intent(this, CloudConnectionMonitorService.class);
		stopService(cloudMonitorService);

		Intent cashdroOpenOperationService = new Intent(this, CashdroOpenOperationService.class);
		stopService(cashdroOpenOperationService);

		Intent syncHairdresserService = new Intent(this, SyncHairDresserService.class);
		stopService(syncHairdresserService);

		dallasKeyController.stopDataReceiverThread();
				
		super.onDestroy();
	}

	/**
	 * The ERP session, SSL setup and dashboards are reset before the exit audit. When the fiscal
	 * printer audits, shutdown is deferred until audit 40 succeeds in onExternalModuleResult.
	 * Otherwise the app shuts down immediately.
	 */
	public void closeApplication() {
		unPinApplication();

		SellerProfileDashboardList.profileDashboards.clear();
		SessionController.closeCurrentERPSession();
		ResourceClient.restoreDefaultSSL();

		globalAuditManager.audit("FINALIZATION - EXIT PROGRAM", "");
		if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
			// 40: fiscal printer shutdown
			ActionAudit actionAudit = auditManager.getNewActionAudit(40);
			fiscalPrinter.audit(this, this, actionAudit);
		} else {
			shutDownApplication();
		}
	}
	
	/**
	 * Horizontal screens use the top menu, numeric keyboard, check-in panel and pager. Vertical
	 * screens use the side toolbar, the new keypad, the clock and the password panel, and hide the
	 * pager. Both layouts then read the records per page back from the page viewer.
	 */
	private void configureLayout() {
		
		if (ScreenHelper.isHorizontal) {

			layoutHelper.setMainMenu(menu);
			menuVertical.setVisible(false);

			layoutHelper.setNumericKeyboard(keyboard);
			panel.setVisibility(View.VISIBLE);
			layoutHelper.setCheckInPanel(panel);
			layoutHelper.setSellerPager(sellerPager);
			
		} else {
			
			keyboard.setVisible(false);
			menuVertical.setVisible(true);
			menu.setVisibility(View.INVISIBLE);

			keyboardNew.isDisplayVisible = true;
			keyboardNew.setAlphanumericKeyVisible(false);
			keyboardNew.setVisible(true);
			
			dateControl.setVisibility(View.VISIBLE);
			layoutHelper.setDateControl(dateControl);
			
			passwordPanel.setVisibility(View.VISIBLE);
			layoutHelper.setPassWordPanel(passwordPanel);
			
			sellerPager.setVisibility(View.INVISIBLE);
			
			resultPopup.setSizeAndMargins();
			infoPopupVertical.setSizeAndMargins();
		}
		layoutHelper.setSellerPageViewer(sellerPageViewer, configuration.isHioStockLicense());
		RECORDS_PER_PAGE = sellerPageViewer.getRecordsPerPage();
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setCustomMessageBox(customMessageBox);
		layoutHelper.setInfoPopup(infoPopup);
		layoutHelper.setKeyboardPopup(keyboardPopup);
		
		if (blackPopupMessage != null)
			blackPopupMessage.centerInScreen();
	}

	/**
	 * The automatic-start layout has only a message box to place.
	 */
	private void configureAutomaticStartLayout () {

		layoutHelper.setMessageBox(messageBox);
	}

	@Override
	public void onMenuSelected(Object sender, int menuAction) {
		switch (menuAction) {
		case MainMenuSellerSelection.SHUTDOWN: // shutdown
			// With an empty lock password the app closes at once. Otherwise the active panel asks
			// for it, and the answer comes back in onShutdownAuthenticationFinished.
			if (configuration.getPos().getLockPassword().isEmpty()) {
				closeApplication();
			}
			else {
				if (ScreenHelper.isHorizontal)
					panel.setState(EAuthenticationTarget.Shutdown);
				else
					passwordPanel.setState(EAuthenticationTarget.Shutdown);
			}
			break;

		case MainMenuSellerSelection.CHECK_IN: // check in
			if (ScreenHelper.isHorizontal)
				panel.setState(EAuthenticationTarget.CheckIn);
			else
				passwordPanel.setState(EAuthenticationTarget.CheckIn);
			break;

		case MainMenuSellerSelection.CHECK_OUT: // check out
			if (ScreenHelper.isHorizontal)
				panel.setState(EAuthenticationTarget.CheckOut);
			else
				passwordPanel.setState(EAuthenticationTarget.CheckOut);
			break;

		case 7: // video tutorials
			Intent customWebActivity = new Intent(this, CustomWebActivity.class);
			customWebActivity.putExtra("url", "https://lite.vendor.example");
			customWebActivity.putExtra("videoViewer", true);
			startActivity(customWebActivity);
			break;

		case MainMenuSellerSelection.CONFIGURATION: // configuration, asks for a seller passcode
			// Request code 50 is handled in onActivityResult, which looks the passcode up as a
			// seller password.
			showKeyboardActivity(50);
			break;

		case MainMenuSellerSelection.PRINT_LAST: // print last document
			// The print button stays disabled until onProcessFinished, or the fiscal print-copy
			// result, enables it again. Setting printLanguageId to 0 is a static change that
			// affects any later printing.
			lockPrintButton();
			showProgressDialog(MsgCloud.getMessage("Printing") + "...");
			Configuration.printLanguageId = 0;
			lastSelDocument = localDocumentLoader.getLastSale();
			reprintLastSaleProcess.execute(this, lastSelDocument, true, "", false, false);
			break;
		}
	}
	
	/**
	 * Item 8 is disabled on both the horizontal menu and the vertical toolbar, whichever one is on
	 * screen.
	 */
	private void lockPrintButton() {
		menu.setItemEnabled(8, false);
		menuVertical.setButtonEnabled(8, false);
	}

	private void unlockPrintButton() {
		menu.setItemEnabled(8, true);
		menuVertical.setButtonEnabled(8, true);
	}
	
	/**
	 * Called when the vertical result popup hides. It restores the password panel to the target
	 * that popup carried.
	 */
	@Override
	public void onPopUpHide(EAuthenticationTarget target) {
		passwordPanel.setState(target);
	}
	
	/**
	 * Opens the passcode input in password mode. The entered value returns as the "value" extra
	 * under activityId.
	 */
	public void showKeyboardActivity(int activityId) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Passcode"));
		intent.putExtra("defaultValue", "");
		intent.putExtra("isConfiguration", true);
		intent.putExtra("passwordMode", true);
		startActivityForResult(intent, activityId);
	}
	
	@Override
	public void onShutdownAuthenticationFinished(boolean result) {
		if (result) {
			closeApplication();
		} else {
			if (ScreenHelper.isHorizontal)
				showInfoPopup(MsgCloud.getMessage("IncorrectPassword"));
			else
				resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("IncorrectPassword"));
		}
	}

	@Override
	public void onCheckInPanelEvent(CheckInPanelEventType type, EAuthenticationTarget state, Object data) {
		switch (type) {
		case PasswordAvailable:
			String password = (String) data;
			controller.verifyPassword(password, state);
			break;
		case StateChanged:
			switch (state) {
			case CheckIn:
				menu.selectCheckInOption();
				break;
			case CheckOut:
				menu.selectCheckOutOption();
				break;
			default:
				menu.unselectAllOptions();
				break;
			}
		}
	}

	/**
	 * Clearing the data source makes onPageLoaded treat page 1 as a new source and reset the
	 * pager's page count.
	 */
	public void reloadSellers() {
		sellerPageViewer.clearDataSource();
		controller.loadSellerPage(1, RECORDS_PER_PAGE);
	}
	
	@Override
	public void onCheckInFinished(int result, int sellerId, String message) {

		// Result codes come from the controller: 1 OK, 2 already checked in, 5 invalid passcode, 6
		// identifier not found. Any other code shows nothing. Every code ends with the fingerprint
		// reader restarted when a scanner exists.
		runOnUiThread(() -> {
			switch (result) {
				case 1: // check-in OK
					Seller checkInSeller = controller.getSeller(sellerId);
					// A time clock receipt prints only with module 1 and the POS type option. A
					// failed print warns but does not undo the check-in.
					if (configuration.getPos().isModuleActive(1) && configuration.getPosTypeConfiguration().printControlPresenceReceipt) {
						PrintResult lastPrintResult = PrintManagement.printTimeClockReceipt(this, configuration, checkInSeller, new Date(), true);
						if (!lastPrintResult.isPrintJobOK() ) {
							messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TimeClockReceiptPrintingFailed") + ": " + lastPrintResult.getErrorMessage());
						}
					}                    
					if (ScreenHelper.isHorizontal)
						panel.showResultTooltip(true, sellerId, message,
								EAuthenticationTarget.CheckIn);
					else
						resultPopup.show(message,
								EAuthenticationTarget.CheckIn, null);
					if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterUserLogIn) {
						fiscalPrinter.login(this, checkInSeller);
					}
					// Reloads from page 1 so the tiles reflect the seller's new state.
					reloadSellers();
					break;
				case 5: // invalid passcode
					if (ScreenHelper.isHorizontal) {
						showInfoPopup(MsgCloud.getMessage("InvalidPasscode"));
						panel.setState(EAuthenticationTarget.NoSpecified);
					} else {
						resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("InvalidPasscode"));
						passwordPanel.setState(EAuthenticationTarget.NoSpecified);
					}
					break;
				case 2: // seller already checked in
					if (ScreenHelper.isHorizontal) {
						showInfoPopup(MsgCloud.getMessage("SellerAlreadyCheckedIn"));
						panel.setState(EAuthenticationTarget.NoSpecified);
					} else {
						resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("SellerAlreadyCheckedIn"));
						passwordPanel.setState(EAuthenticationTarget.NoSpecified);
					}
					
					if (HWDetector.hasFingerprintScanner()) {
						fingerprintController.startDigitalPersonaReader(2);
					}
					break;
				case 6: // identifier not found
					if (ScreenHelper.isHorizontal)
						showInfoPopup(MsgCloud.getMessage("IdentifierNotFound"));
					else
						resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("IdentifierNotFound"));
					
					isEnteringWithDallasKey = false;			
					if (ScreenHelper.isHorizontal)
						panel.setState(EAuthenticationTarget.NoSpecified);
					else
						passwordPanel.setState(EAuthenticationTarget.NoSpecified);
					break;
			}
			if (HWDetector.hasFingerprintScanner()) {
				fingerprintController.startDigitalPersonaReader(2);
			}
		});
	}

	@Override
	public void onCheckOutFinished(int result, int sellerId, String message) {

		// Codes here are 3 OK, 4 not checked in, 5 invalid passcode, 6 identifier not found and 8
		// discontinued. A successful check-out also notifies the fiscal printer, reloads the
		// sellers and may open a clock-out dashboard.
		runOnUiThread(() -> {
			switch (result) {
				case 3: // check-out OK
					Seller checkOutSeller = controller.getSeller(sellerId);
					if (configuration.getPos().isModuleActive(1) && configuration.getPosTypeConfiguration().printControlPresenceReceipt) {
						PrintResult lastPrintResult = PrintManagement.printTimeClockReceipt(this, configuration, checkOutSeller, new Date(), false);
						if ( !lastPrintResult.isPrintJobOK() ) {
							messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TimeClockReceiptPrintingFailed") + ": " + lastPrintResult.getErrorMessage());
						}
					}				
					if (ScreenHelper.isHorizontal)
						panel.showResultTooltip(true, sellerId, message,
								EAuthenticationTarget.CheckOut);
					else
						resultPopup.show(message,
								EAuthenticationTarget.CheckOut, null);					

					if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterUserLogOut) {
						fiscalPrinter.logout(this, controller.getSeller(sellerId));
					}
					reloadSellers();

					// hasERP is called with the seller id, so the clock-out dashboard map is
					// looked up by that id.
					if (hasERP(sellerId)){
						openLogoutDashboard(sellerId);
					}

					break;

				case 5: // invalid passcode
					if (ScreenHelper.isHorizontal) {
						showInfoPopup(MsgCloud.getMessage("InvalidPasscode"));
						panel.setState(EAuthenticationTarget.NoSpecified);
					} else {
						resultPopup.show(null, EAuthenticationTarget.NoSpecified,
								MsgCloud.getMessage("InvalidPasscode"));
						passwordPanel.setState(EAuthenticationTarget.NoSpecified);
					}
					break;

				case 4: // seller not checked in
					if (ScreenHelper.isHorizontal) {
						showInfoPopup(MsgCloud.getMessage("SellerNotCheckedIn"));
						panel.setState(EAuthenticationTarget.NoSpecified);
					} else {
						resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("SellerNotCheckedIn"));
						passwordPanel.setState(EAuthenticationTarget.NoSpecified);
					}
					break;
				case 8: // seller discontinued
					if (ScreenHelper.isHorizontal) {
						showInfoPopup(MsgCloud.getMessage("SellerIsDiscontinued"));
						panel.setState(EAuthenticationTarget.NoSpecified);
					} else {
						resultPopup.show(null, EAuthenticationTarget.NoSpecified,
								MsgCloud.getMessage("SellerIsDiscontinued"));
						passwordPanel.setState(EAuthenticationTarget.NoSpecified);
					}
					break;
				case 6: // identifier not found
					if (ScreenHelper.isHorizontal)
						showInfoPopup(MsgCloud.getMessage("IdentifierNotFound"));
					else
						resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("IdentifierNotFound"));
					
					isEnteringWithDallasKey = false;		
					if (ScreenHelper.isHorizontal)
						panel.setState(EAuthenticationTarget.NoSpecified);
					else
						passwordPanel.setState(EAuthenticationTarget.NoSpecified);
					break;
			}
			if (HWDetector.hasFingerprintScanner()) {
				fingerprintController.startDigitalPersonaReader(2);
			}
		});
	}

	/**
	 * True only when the map has an entry for the given id and that entry's list is not empty.
	 */
	private boolean hasERP (int sellerProfileId) {

		return
			SellerProfileDashboardList.profileClockOutDashboards.containsKey(sellerProfileId)
			&&
			!SellerProfileDashboardList.profileClockOutDashboards.get(sellerProfileId).isEmpty();
	}

	/**
	 * Opens the first clock-out dashboard listed for the id, with attribute "111" set to the
	 * seller's name. Start and end date are both today in "yyyy/M/d", so single-digit months and
	 * days are not padded. Any exception, including a missing seller, is only logged.
	 */
	private void openLogoutDashboard (int sellerId) {

		try {

			final String dashboardId = String.valueOf(SellerProfileDashboardList.profileClockOutDashboards.get(sellerId).get(0).getDashboardId());
			ArrayList<String> attributeIds = new ArrayList<>();
			ArrayList<String> attributeValues = new ArrayList<>();
			ArrayList<String> attributeTypes = new ArrayList<>();

			attributeIds.add("111");
			attributeValues.add(controller.getSeller(sellerId).getName());
			attributeTypes.add("String");

			Intent dashboardIntent = new Intent(SellerSelectionActivity.this, Dashboards.class);
			dashboardIntent.putExtra("sellerCode", sellerId);
			dashboardIntent.putExtra("idDashboard", Integer.valueOf(dashboardId));
			dashboardIntent.putExtra("idAttributes", attributeIds);
			dashboardIntent.putExtra("attributeValues", attributeValues);
			dashboardIntent.putExtra("attributeTypes", attributeTypes);
			dashboardIntent.putExtra("startDate", DateUtils.getDateAsString(new Date(), "yyyy/M/d"));
			dashboardIntent.putExtra("endDate", DateUtils.getDateAsString(new Date(), "yyyy/M/d"));

			Dashboards.ShowDashboards(dashboardIntent, this, 0);

		} catch (Exception e) {
			Log.e("LOGOUTDASHBOARD", e.getMessage());
		}
	}

	@Override
	public void onVisibleSellersChanged() {
		// Reloads from page 1 on the UI thread whenever the controller reports a change in the
		// visible sellers.
		runOnUiThread(() -> {
			sellerPageViewer.clearDataSource();
			controller.loadSellerPage(1, RECORDS_PER_PAGE);
		});
	}

	@Override
	public void showMessage(String message) {
		runOnUiThread(() -> {
			// bringToFront keeps the warning above panels and popups that may overlap the message
			// box.
			messageBox.show(MsgCloud.getMessage("Warning"), message);
			messageBox.bringToFront();
		});
	}

	@Override
	public void onItemSelected(PageViewer pageViewer, Object item, int itemIndex) {

		// Taps are ignored while a seller is being processed. The panel shows EnterProgram only
		// while verifySellerId runs and returns to NoSpecified right after it. A null item leaves
		// isProcessingSeller false.
		if (!isProcessingSeller) {
			if (ScreenHelper.isHorizontal)
				panel.setState(EAuthenticationTarget.EnterProgram);
			else
				passwordPanel.setState(EAuthenticationTarget.EnterProgram);

			if (item != null) {
				isProcessingSeller = true;
				Seller seller = (Seller) item;
				controller.verifySellerId(seller.sellerId, isCardReaderActive());
			}

			if (ScreenHelper.isHorizontal)
				panel.setState(EAuthenticationTarget.NoSpecified);
			else
				passwordPanel.setState(EAuthenticationTarget.NoSpecified);
		}
	}

	@Override
	public void onItemDeselected(PageViewer pageViewer, Object item, int itemIndex) {
	
	}

	@Override
	public void onSellerAuthenticationFinished(int result, final Seller seller) {

		// Every failure clears isProcessingSeller so the seller can retry. Success leaves it set,
		// because the next activity is being opened, and onResume or onNewIntent clear it later.
		runOnUiThread(() -> {
			if (ScreenHelper.isHorizontal)
				panel.setState(EAuthenticationTarget.NoSpecified);
			else
				passwordPanel.setState(EAuthenticationTarget.NoSpecified);

			switch (result) {

				case 3: // invalid passcode
					if (ScreenHelper.isHorizontal)
						showInfoPopup(MsgCloud.getMessage("InvalidPasscode"));
					else
						resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("InvalidPasscode"));
					isProcessingSeller = false;
					break;

				case 4: // identifier required
					if (ScreenHelper.isHorizontal)
						showInfoPopup(MsgCloud.getMessage("IdentifierRequired"));
					else
						resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("IdentifierRequired"));
					isProcessingSeller = false;
					break;

				case 2: // password required
					if (ScreenHelper.isHorizontal)
						showInfoPopup(MsgCloud.getMessage("PasswordRequired"));
					else
						resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("PasswordRequired"));
					isProcessingSeller = false;
					break;

				case 5: // seller discontinued
					if (ScreenHelper.isHorizontal)
						showInfoPopup(MsgCloud.getMessage("SellerIsDiscontinued"));
					else
						resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("SellerIsDiscontinued"));
					isProcessingSeller = false;
					break;

				case 1: // seller OK
					if (seller != null) {
						// The wait message matches the orientation, horizontal or vertical, and
						// stays up until onResume hides it or a message box result does.
						if (ScreenHelper.isHorizontal && blackPopupMessage != null)
							blackPopupMessage.show();
						else if (!ScreenHelper.isHorizontal && infoPopupVertical != null)
							infoPopupVertical.show();

						currentAuthenticatedSeller = seller;

						showSlidesOrEnterProgram();
					}
					else {
						isProcessingSeller = false;
					}
			}
		});
	}

	/**
	 * The user and slides are loaded for currentAuthenticatedSeller. If there are slides to show
	 * and the license is not presential control, login resumes in loginAfterClosingSlide.
	 * Otherwise it continues at once, and a deposit is demanded only when the shop is in Sweden
	 * and requires one.
	 */
	private void showSlidesOrEnterProgram() {
		//Se cargan los status de la sesión del Vendedor en los slides
		userLoader.loadCurrentUser(currentAuthenticatedSeller.sellerId, currentAuthenticatedSeller.getName(), currentAuthenticatedSeller.sellerProfileId);
		slideController.setHasStatistics(configuration.getPos().isModuleActive(6));
		slideController.setSeller(currentAuthenticatedSeller);
		slideController.setUser(userLoader.getUser());
		
		//Se muestran los slides si es que tenemos disponibles
		if (slideController.hasVisibleSlides() && !configuration.isPresentialControlLicense()) {
			slideController.setLoginAfterClose();
			slideController.showSlide((ViewGroup) this.findViewById(R.id.layout), this);
		}
		else	
			authenticationOK(configuration.isSweden() && configuration.getShop().isDepositMandatory());
	}

	public void loginAfterClosingSlide() {
		authenticationOK(configuration.isSweden() && configuration.getShop().isDepositMandatory());
	}
	
	/**
	 * With a mandatory deposit, only the check is started, and onDepositChecked calls back with
	 * false. Otherwise the first matching license branch wins. For example, a bakery license
	 * always opens BakeryActivity, even for a delivery-profile seller.
	 */
	private void authenticationOK(boolean mandatoryDeposit) {
		if (mandatoryDeposit) {
			depositEntryEditor.checkCashCountHasDeposit();
		} else {

					
			globalAuditManager.audit("SELLER - SELLER IN", currentAuthenticatedSeller.getName());
			
			if (configuration.isBakeryLicense()) {
				startActivity(new Intent(getApplicationContext(), BakeryActivity.class));
			} else if (configuration.isControllerLicense()) {
				startActivity(new Intent(getApplicationContext(), ConfigurationActivity.class));
			} else if (currentAuthenticatedSeller.sellerProfileId == 1000004 && !configuration.isHioDeliveryLicense()) {
				// delivery seller profile
				if (configuration.getShopConfiguration().allowDelivery) {
					Intent intent = new Intent(getApplicationContext(), DriversActivity.class);
					intent.putExtra("hasDeposit", hasDeposit);
					startActivity(intent);
				} else {
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DeliveryNotConfigured"));
					blackPopupMessage.hide();
					infoPopupVertical.hide();
					isProcessingSeller = false;
				}
			} else if (configuration.isHioScaleLicense()) {
				Intent intent = new Intent(getApplicationContext(), ScaleSaleActivity.class);
				intent.putExtra("hasDeposit", hasDeposit);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else if (configuration.isHospitalityUseRoomScreenAsMain()) {
				Intent intent = new Intent(getApplicationContext(), RoomActivity.class);
				intent.putExtra("hasDeposit", hasDeposit);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else if (configuration.isHioScheduleLicense()) {
				Intent intent = new Intent(getApplicationContext(), ScheduleMobileActivity.class);
				intent.putExtra("hasDeposit", hasDeposit);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else if (configuration.isHioDeliveryLicense()) {
				Intent intent = new Intent(getApplicationContext(), DeliveryMenActivity.class);
				intent.putExtra("hasDeposit", hasDeposit);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			else if (configuration.usePremiumHairDresserFeatures()) {
				Intent scheduleActivity = new Intent(getApplicationContext(), ScheduleActivity.class);
				scheduleActivity.putExtra("hasDeposit", hasDeposit);
				scheduleActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(scheduleActivity);
			} 
			else if (configuration.isSittingLicense()) {
				Intent reservationListActivity = new Intent(getApplicationContext(), ReservationListActivity.class);
				reservationListActivity.putExtra("hasDeposit", hasDeposit);
				reservationListActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(reservationListActivity);
			}
			else if (configuration.isHioStockLicense()) {
				Intent hioStockMenuActivity = new Intent(getApplicationContext(), HioStockMenuActivity.class);
				hioStockMenuActivity.putExtra("initialize", true);
				hioStockMenuActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(hioStockMenuActivity);
			}
			else if (configuration.isPresentialControlLicense()){
				return;
			}
			else {
				Intent activity;
				// Because && binds tighter than ||, this reads ((restaurant or retail) and
				// vertical) or HiOrder or supermarket. For example, retail on a horizontal screen
				// opens DocumentActivity.
				if ((configuration.isRestaurantLicense() || configuration.isRetailLicense()) && !ScreenHelper.isHorizontal || configuration.isHiOrderLicense() || configuration.isSupermarketLicense()) {
					activity = new Intent(getApplicationContext(), SaleActivity.class);
				} else {
					activity = new Intent(getApplicationContext(), DocumentActivity.class);
				}
				
				activity.putExtra("hasDeposit", hasDeposit);
				activity.putExtra("module", 1);	
				
				if (configuration.isSupermarketLicense()) {
					activity.putExtra("saleMode", 6);
				}
				
				// REORDER_TO_FRONT brings back an existing instance of the target activity instead
				// of stacking a new one.
				activity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				
				startActivity(activity);
			}
		}
	}
	
	@Override
	public void onPageLoaded(int pageIndex, Page<Seller> page) {
		// The first page after a clear sets the pager's total and the whole source. Later pages go
		// to index numPage - 1, so page 3 fills index 2. Counts that arrived earlier are reapplied
		// to the new tiles.
		runOnUiThread(() -> {
			if (sellerPageViewer != null) {
				if (!sellerPageViewer.hasDataSource()) {
					sellerPager.setPages(page.totalPages);
					sellerPageViewer.setItemsSource(page.elements, page.totalPages);
				} else
					sellerPageViewer.setPageSource(page.elements, page.numPage - 1);
	
				if (documentCountList != null)
					sellerPageViewer.assignDocumentsCount(documentCountList);
			}
		});
	}
	
	@Override
	public void onPageChanged(PageViewer pageViewer, int currentPageIndex) {
		// The viewer is 0-based and the pager is 1-based, so viewer index 0 shows as page 1. The
		// two methods below convert the same way in both directions.
		sellerPager.setCurrentPage(currentPageIndex + 1);
	}

	@Override
	public void onPageLoadRequested(PageViewer PageViewer, int currentPageIndex) {
		controller.loadSellerPage(currentPageIndex + 1, RECORDS_PER_PAGE);
	}

	@Override
	public void onPageSelected(Object sender, int numPage) {
		sellerPageViewer.moveToPageIndex(numPage-1);
	}
	
	@Override
	public void onSoftKeyClicked(String keyboardKey) {
		// Soft keys go to the login panel unless a slide registration popup is open or the license
		// is presential control. In those cases they go to the keyboard popup.
		if (registerLayout == null && !configuration.isPresentialControlLicense()) {	
			if (ScreenHelper.isHorizontal)
				panel.HandleSoftKey(keyboardKey);
			else
				passwordPanel.handleKey(keyboardKey);
		}
	    else {
	    	keyboardPopup.handleSoftKey(keyboardKey);
	    }
	}
	
	@Override
	public void onCountAvailable(List<DocumentCount> countList) {
		runOnUiThread(() -> {
			// Saved so that onPageLoaded can reapply the counts to pages loaded later.
			this.documentCountList = countList;
			sellerPageViewer.assignDocumentsCount(countList);
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {

			case ACTIVITY_ADMIN_PASSWORD:
				if (resultCode == Activity.RESULT_OK) {
					String password = data.getStringExtra("value");
					// The administrator passcode is compared with the ERest password. A null
					// stored password always counts as invalid.
					if (configuration.getLocalConfiguration().getERestPassword() != null &&
							configuration.getLocalConfiguration().getERestPassword().equals(password)) {
						enterAsAdministrator();
					}
					else
						messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidPasscode"));
				}
				break;

			case 50: // seller passcode for configuration
				if (resultCode == Activity.RESULT_OK) {
					String enteredPassword = data.getStringExtra("value");
					Seller seller = controller.getSellerbyPassword(enteredPassword);
					// A seller found by passcode is logged in and the configuration screen is
					// opened with request code 313; as after the administrator's passcode, the
					// onResume that follows this result keeps the seller logged in.
					if (seller != null) {
						isStartingAsAdministrator = true;
						currentAuthenticatedSeller = seller;
						showSlidesOrEnterProgram();
						Intent intent = new Intent(this, ConfigurationActivity.class);
						startActivityForResult(intent, 313);
					}
					else {
						showMessage(MsgCloud.getMessage("IncorrectPassword"));
					}
				}
				break;

			case 313: // configuration activity
				// A null data intent, for example when configuration closed without a result, does
				// nothing. The "EXIT" extra closes the whole application.
				if (data != null) {
					boolean isClosingExe = data.getBooleanExtra("EXIT", false);
					if (isClosingExe)
						closeApplication();
				}
				break;

			case ACTIVITY_DEPOSIT_ENTRY:
				if (resultCode == Activity.RESULT_OK) {
					// Only records the outcome. onResume, which runs after this result, completes
					// the login when a deposit was entered.
					isLoginAfterCashIn = data.getBooleanExtra("hasDeposit", false);
				}
				break;

			// fiscal printer commands
			case 1020:
			case 1010:
			case 1012:
			case 1013:
				// Fiscal printer commands are passed back to the printer module, which reports
				// through onExternalModuleResult.
				if (fiscalPrinter != null)
					fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
				break;

			// slide registration keyboards
			case 10001:
			case 10002:
				if (resultCode == Activity.RESULT_OK) {
					// The slide receives an empty string when the keyboard returned no extras.
					// requestCode tells it which registration field was edited.
					String registrationValue = "";
					if (data.getExtras() != null)
						registrationValue = data.getExtras().getString("value");
					
					slideController.changeSlideRegistrationValue(registrationValue, requestCode);
				}
				break;

		}
	}
	
	@Override
	public void onAdminPasswordClick() {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Passcode"));
		intent.putExtra("passwordMode", true);
		startActivityForResult(intent, ACTIVITY_ADMIN_PASSWORD);
	}
	
	/**
	 * Reuses the normal success path with result 1. The flag stops the following onResume from
	 * resetting the user and card reader.
	 */
	public void enterAsAdministrator() {
		Seller seller = controller.getAdministrator();
		if (seller != null) {
			isStartingAsAdministrator = true;
			onSellerAuthenticationFinished(1, seller);
		} else {
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AdministratorNotFound"));
		}
	}

	/**
	 * With the preset seller found, the user is loaded and the mobile screen opens. Otherwise the
	 * warning uses MSGBOX_CLOSE_APP, so dismissing it closes the application. The schedule variant
	 * below works the same way.
	 */
	private void enterInHioDeliveryMode() {
		Seller seller = controller.getSeller(configuration.getPosConfiguration().sellerId);
		if (seller != null) {
			userLoader.loadCurrentUser(seller.sellerId, seller.getName(), seller.sellerProfileId);

			globalAuditManager.audit("SELLER AUTOSELECTED", "HioDelivery app Version");
			globalAuditManager.audit("ENTER DELIVERY MOBILE ACTIVITY", "");
			Intent intent = new Intent(getApplicationContext(), DeliveryMenActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);

		}
		else {
			messageBox.show(MSGBOX_CLOSE_APP, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("SellerNotBelongsToShop"));
		}
	}

	private void enterInHioScheduleMode() {
		Seller seller = controller.getSeller(configuration.getPosConfiguration().sellerId);
		if (seller != null) {
			userLoader.loadCurrentUser(seller.sellerId, seller.getName(), seller.sellerProfileId);

			globalAuditManager.audit("SELLER AUTOSELECTED", "HioSchedule app Version");
			globalAuditManager.audit("ENTER SCHEDULE MOBILE ACTIVITY", "");
			Intent intent = new Intent(getApplicationContext(), ScheduleMobileActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);

		}
		else {
			messageBox.show(MSGBOX_CLOSE_APP, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("SellerNotBelongsToShop"));
		}
	}
	
	@Override
	public void onMessageBoxResult(int command, boolean result, int tag) {

		// MSG_BOX_DEPOSIT_IS_MANDATORY opens a cash transaction with documentKind 8 and waits for
		// ACTIVITY_DEPOSIT_ENTRY. Continuing without a deposit logs in with hasDeposit still
		// false. Any command, including 0, also hides both wait popups.
		switch (command) {
			case MSGBOX_CLOSE_APP:
				closeApplication();
				break;

			case MSG_BOX_DEPOSIT_IS_MANDATORY :
				Intent intent = new Intent(this, CashTransactionActivity.class);
				intent.putExtra("documentKind", 8);
				startActivityForResult(intent, ACTIVITY_DEPOSIT_ENTRY);
				break;

			case MSG_BOX_CONTINUE_WITHOUT_DEPOSIT :
				authenticationOK(false);
				break;
		}

		blackPopupMessage.hide();
		infoPopupVertical.hide();
		
	}

	public void showInfoPopup(final String message) {
		// The popup becomes visible and is animated with a zoom. The popup itself is registered as
		// the animation listener.
		runOnUiThread(() -> {
			infoPopup.setVisibility(View.VISIBLE);
			Animation myAnim = AnimationUtils.loadAnimation(SellerSelectionActivity.this, R.anim.zoomin_zoomout);
			infoPopup.setMessage(message);
			myAnim.setAnimationListener(infoPopup);
			infoPopup.startAnimation(myAnim);
		});
	}

	@Override
	public void onException(Exception exception) {
		// Audits the message, releases seller processing so the list works again, and shows the
		// message.
		runOnUiThread(() -> {
			globalAuditManager.audit("SELLER - EXCEPTION", exception.getMessage());
			isProcessingSeller = false;
			messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage());
		});
	}

	@Override
	public void onExternalModuleResult(ExternalModule module, int commandId, int responseCode, boolean result,
			Object returnedObject, String errorMessage, GuiceActivity sourceActivity) {
		
		// Only fiscal printer results are handled. Command 1020 covers audits, 1010 print copies,
		// and 1012 and 1013 only show failures.
		if(module.moduleType == ExternalModuleType.FISCAL_PRINTER) {
			
			switch (commandId) {
			case 1020: // fiscal printer audit
				hideProgressDialog();
				if (result) {
					ActionAudit action = fiscalPrinter.currentActionAudit;
					
					// 300: user authentication
					if(action.actionId == 300){
						if(currentAuthenticatedSeller != null)
							action.sellerId = currentAuthenticatedSeller.sellerId;
					}
					
					auditManager.saveActionAudit(action, (String) returnedObject);
					
					//COMPLETANDO EL SHUTDOWN - SHUTDOWN FISCAL PRINTER EXITOSO
					if (action.actionId == 40) {
						shutDownApplication();
						break;
					}
					
					//COMPLETANDO EL START - START FISCAL PRINTER EXITOSO
					if (action.actionId == 80) {
						if (isVersionUpdated) {
							// 250: version update
							ActionAudit actionAudit = auditManager.getNewActionAudit(250);
							fiscalPrinter.audit(this, this, actionAudit);
						}
						break;
					}					
					
					//AUTHENTICATION VIA IMPRESORA FISCAL
					if (action.actionId == 300) {
						showSlidesOrEnterProgram();
						break;
					}
				} else {
					messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
				}
				break;
				
			case 1010: // fiscal printer print copy
				if (result) {
					FiscalPrinterPrintCopyResult printerResult = (FiscalPrinterPrintCopyResult) returnedObject;
					if (printerResult != null) {
						// Values the printer returns are written to the in-memory header and saved
						// by document id: control code, block to print and ticket bytes. A
						// saleResult replaces the dynamic tables of a saved copy of the document,
						// and a signature is stored with the current print audit.
						UUID documentId = lastSelDocument.getHeader().getDocumentId();
						String blockToPrint = printerResult.blockToPrint;
						String controlCode = printerResult.controlCode;
						if (controlCode != null) {
							lastSelDocument.getHeader().controlCode = controlCode;
						}
						if (blockToPrint != null) {
							lastSelDocument.getHeader().setBlockToPrint(blockToPrint);
							documentCloudEditor.updateBlockToPrint (documentId, blockToPrint);
						}
						
						byte[] ticketToPrint = printerResult.ticketToPrint;
						if (ticketToPrint != null) {
							lastSelDocument.getHeader().ticketToPrint = ticketToPrint;
							documentCloudEditor.updateTicketToPrint(documentId, ticketToPrint);
						}

						if (printerResult.saleResult != null){
							Document savedDocument = new Document(lastSelDocument);
							savedDocument.clearDynamicTables();
							savedDocument.fillDynamicTables(printerResult.saleResult);
		  					documentCloudEditor.updateDynamicFields(savedDocument);
						}
	
						String signature = printerResult.signature;
						if (signature != null) {
							printAuditManager.savePrintAudit(fiscalPrinter.currentPrintAudit, signature);
						}
					}

					// When the printer cannot print the copy itself, the app prints the updated
					// document and onProcessFinished enables the button again. Otherwise the
					// button is enabled here.
					if (!fiscalPrinter.behavior.canPrintCopy) {
						if (printerResult != null){
							lastSelDocument.fillDynamicTables(printerResult.saleResult);
						}
						reprintLastSaleProcess.doPrintingOfDocument(lastSelDocument, true, "", false, false);
					} else {
						unlockPrintButton();
					}
					
				} else {
					messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
					unlockPrintButton();
				}
				break;	
			case 1012:
				if (!result) {
					messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
				}
				break;
			case 1013:
				if (!result) {
					messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
				}
				break;
			default:
			}
		}

	}

	/**
	 * Passed to verifySellerId as true only when a card reader exists and is initialized.
	 */
	private boolean isCardReaderActive() {
		return cardReader != null && cardReader.isInitialized();
	}
	
	@Override
	public void onRawCardData(byte[] cardData) {

		// Raw card bytes are checked against the target of whichever panel is on screen.
		runOnUiThread(() -> controller.verifyIdentityData(cardData, ScreenHelper.isHorizontal ? panel.getState() : passwordPanel.getState()));
	}
	
	@Override
	public void onCardReaderException(String title, String errorMessage) {

		runOnUiThread(() -> {
			isProcessingSeller = false;
			messageBox.show(title, errorMessage);
		});
	}

	@Override
	public boolean expectsParseCreditCardData() {
		return false;
	}

	@Override
	public void onCreditCardInfo(CardInfo creditCard) { }
	
	@Override
	public void onError(String message, StackTraceElement[] stackTraceElements, ServiceErrorType serviceErrorType, String errorDetail) {
		runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), message));
	}

	@Override
	public void onServicesBySellerLoaded(List<DocumentCount> ordersBySellerList) {
		runOnUiThread(() -> {
			//Set the current sale order counters
			documentCountList = ordersBySellerList;
			sellerPageViewer.assignDocumentsCount(ordersBySellerList);
		});
	}

	/**
	 * Returns true when the app is not exempt from battery optimizations, and null when no
	 * PowerManager is available.
	 */
	private Boolean isBatteryRestricted() {
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (powerManager != null) {
			return !powerManager.isIgnoringBatteryOptimizations(getPackageName());
		}
		return null;
	}
	
	private void loadSlides() {
		// Screen 1 is this seller selection screen. onNewIntent sets the same value again when the
		// user returns.
		slideController.setCurrentScreen(1);
		slideController.loadAvailableSlides(getAPKVersion(), (ViewGroup) this.findViewById(R.id.layout), this);
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType type,
			KeyboardPopupResultType resultType,
			KeyboardPopupResult result,
			KeyboardPopupResult optionalResult,
			boolean execute) {
		
		if(type == KeyboardPopupType.PASSWORD) {
			// Under presential control the keyboards close and a non-empty password is verified
			// with the Check target. Anything else is a slide registration: the password goes to
			// registerLayout, the slide comes to the front, and clearing registerLayout sends soft
			// keys back to the login panel.
			if (configuration.isPresentialControlLicense()){
				this.keyboard.hide();
				this.keyboardPopup.hide();
				switch(resultType) {
					case PASSWORD:
						if (!"".equals(result.stringValue))
							controller.verifyPassword(result.stringValue, EAuthenticationTarget.Check);
				}
				return;
			}
			switch(resultType) {
				case PASSWORD:
					registerLayout.setPassword(result.stringValue);
					break;
			}
		}
		registerLayout.getSlide().bringToFront();
		this.registerLayout = null;
	}
	
	@Override
	public void OnKeyboardReaded(byte[] data, String value) {
		// Keyboard wedge input goes to the Check target under presential control. Otherwise it is
		// cut to 30 characters, so a 45-character scan sends its first 30, and checked against the
		// active panel's target.
		if (configuration.isPresentialControlLicense()){
			controller.verifyPassword(value, EAuthenticationTarget.Check);
			return;
		}
		String passwordValue = value.length() > 30 ? value.substring(0, 30) : value;
		controller.verifyPassword(passwordValue, ScreenHelper.isHorizontal ? panel.getState() : passwordPanel.getState());
	}

	@Override
	public void onConnectionStatusChanged(boolean isCloudServerOnLine, boolean isNetServerOnLine) {
		runOnUiThread(() -> {
			if (menu != null)
				menu.refreshConnectionDisplay();

			// The audit is sent only when the fiscal printer audits connection changes.
			if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
				// 120: cloud server reconnected, 70: cloud server disconnected
				ActionAudit AuditAction = auditManager.getNewActionAudit(isCloudServerOnLine ? 120 : 70);
				fiscalPrinter.audit(this, this, AuditAction);
			}
			
			// Menu options are rebuilt with the new cloud status, and any half-typed password in
			// either panel is discarded.
			if (menu != null && controller != null)
				menu.initializeOptions(controller.isTimeClockEnabled() && isCloudServerOnLine, configuration);
			
			if (panel != null) {
				panel.clearPassword();
				panel.setState(EAuthenticationTarget.NoSpecified);	
			}
			
			if (passwordPanel != null) {
				passwordPanel.clear();
				passwordPanel.setState(EAuthenticationTarget.NoSpecified);	
			}
			
			// Counts refresh only when the time clock is enabled. The counter follows the same
			// hairdresser rule that onResume uses.
			if (controller != null && controller.isTimeClockEnabled()) {
				controller.doRefresh();
				if (configuration.usePremiumHairDresserFeatures())
					servicesCounter.getServicesBySeller(DateUtils.getCurrentDate());
				else
					documentsCounter.getSalesOnHoldBySeller();
			}
		});
	}

	@Override
	public void onHubUnreachable() {
		//Do nothing
	}

	@Override
	public void onServerConnectionLost() {
		// hubModel 1 reports the net server as unavailable and any other value reports the cloud
		// server. Command 0 matches no case in onMessageBoxResult, so dismissing the box only
		// hides the wait popups.
		String message = (configuration.getHubConfig().hubModel == 1) ? MsgCloud.getMessage("NetServerUnAvailable") : MsgCloud.getMessage("CloudServerUnreachable");
		runOnUiThread(() -> messageBox.show(0, MsgCloud.getMessage("Warning"), message));
	}

	/**
	 * Asynchronous. The result lands in onAvailableChannelsLoaded, which stores the channels in
	 * DeliveryChannel's static map.
	 */
	public void loadAvailableChannels() {
		channelsLoader.getAvailableChannels(configuration.getLocalConfiguration().customerId, configuration.getShop().shopId, globalAuditManager, 1);
	}

	@Override
	public void onAvailableChannelsLoaded(ArrayList<ChannelInfo> channels) {
		runOnUiThread(() -> DeliveryChannel.setChannelsMap(channels));
	}

	@Override
	public void onConnectionConfigChanged() {
		// Uses MSGBOX_CLOSE_APP, so acknowledging the warning closes the application.
		runOnUiThread(() -> messageBox.show(MSGBOX_CLOSE_APP, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustShutdownApp") + "\n" + MsgCloud.getMessage("ConnectionModelChanged")));
	}

	@Override
	public void fingerprintRegistered(String fingerprintData) {}

	@Override
	public void sellerIdentified(final int sellerId) {

		runOnUiThread(() -> {
			// -1 means no enrolled fingerprint matched, so the reader is restarted for another
			// try. Any other id is verified against the active panel's target.
			if (sellerId == -1) {
				if (ScreenHelper.isHorizontal)
					showInfoPopup(MsgCloud.getMessage("FingerPrintNotFound"));
				else
					resultPopup.show(null, EAuthenticationTarget.NoSpecified, MsgCloud.getMessage("FingerPrintNotFound"));

				fingerprintController.startDigitalPersonaReader(2);
			} else {
				EAuthenticationTarget target = ScreenHelper.isHorizontal ? panel.getState() : passwordPanel.getState();
				controller.verifyBySellerId(sellerId, target);
			}
		});
	}

	/**
	 * Stores the current language id as parameter 101 of this POS each time the activity is
	 * created.
	 */
	private void refreshLanguageConfig(){
		SystemParameterRecord parameterRecord = new SystemParameterRecord();
		parameterRecord.intValue = MsgCloud.getLanguageId();
		// 101: language parameter
		parameterRecord.configurationId = 101;
		configService.savePosConfiguration(configuration.getPos().posId, parameterRecord);
	}

	public boolean showVirusButton(){
		return (documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CallCovidCertificate) && HWDetector.hasIntegratedCamera());
	}

	@Override
	public void onDallasKeyError(final String errorCode, final String errorMessage) {
		runOnUiThread(() -> {
			// Errors with a null message are not shown. The code is prefixed to the message
			// otherwise.
			if (errorMessage != null){
				messageBox.show(MsgCloud.getMessage("Warning"), errorCode + " - " + errorMessage);
			}});
	}

	@Override
	public void onDallasKeyConnected(String param) {
		// Key data is ignored while the screen is in the background. The flag keeps the receiver
		// thread running through the onPause that the login triggers.
		if (isForeground){
			EAuthenticationTarget target = ScreenHelper.isHorizontal ? panel.getState() : passwordPanel.getState();
			controller.verifyIdentityData(param.getBytes(), target);
			isEnteringWithDallasKey = true;
		}
	}

	@Override
	public void onDallasKeyDisconnected() {

	}

	@Override
	public void onDepositChecked(boolean depositFound, String paymentId) {
		// A deposit found finishes the login directly. Otherwise a query offers a new deposit
		// (command 102) or continuing without one (command 103), and onMessageBoxResult handles
		// the choice.
		runOnUiThread(() -> {
			hasDeposit = depositFound;
			if (hasDeposit) {
				authenticationOK(false);
	  		}
  			else {
  				messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustEnterDeposit"),
  						MSG_BOX_DEPOSIT_IS_MANDATORY, MsgCloud.getMessage("NewDeposit"), 1,
  						MSG_BOX_CONTINUE_WITHOUT_DEPOSIT, MsgCloud.getMessage("Continue"), 2, false);
  			}
		});
	}

	@Override
	public void onSUNF_RFID_CardReaded(String cardID) {
		runOnUiThread(() -> {

			// Card ids read while the activity is paused are dropped. Otherwise the id's bytes are
			// verified like any other identity data.
			if (isForeground) {
				EAuthenticationTarget target = ScreenHelper.isHorizontal ? panel.getState() : passwordPanel.getState();
				controller.verifyIdentityData(cardID.getBytes(), target);
			}
		});
	}

	@Override
	public void onProcessFinished(boolean completed, String message) {

		// Runs whether or not the reprint completed, so the print button and progress dialog are
		// always restored.
		runOnUiThread(() -> {
			unlockPrintButton();
			hideProgressDialog();
		});
	}

	@Override
	public void showReprintMessage(String message) {

		showMessage(message);
	}

	@Override
	public void notifyFiscalPrinterOfReprint(boolean isPrintOfSaleAndPay, String invoiceType) {

		// The print audit numbers the next copy, so a document printed twice gets audit number 3.
		// For France with a hospitality license, a reprint that is not a sale-and-pay print also
		// sends audit 155 with the sale id and invoice type.
		PrintAudit printAudit = printAuditManager.getNewPrintAudit(lastSelDocument.getHeader().getDocumentId(), lastSelDocument.getHeader().printCount + 1);
		fiscalPrinter.printCopy(this, this, lastSelDocument, user.getSellerId(), printAudit);
		
		if (configuration.isFrance() && !isPrintOfSaleAndPay && configuration.isHospitalityLicense()) {
			ActionAudit actionAudit = auditManager.getNewActionAudit(155);
			actionAudit.saleId = lastSelDocument.getHeader().getDocumentId();
			actionAudit.information = invoiceType;
			fiscalPrinter.audit(this, this, actionAudit);
		}
	}

	@Override
	public void fiscalPrinterAudit() {

		ActionAudit action = auditManager.getNewActionAudit(150);
		fiscalPrinter.audit(this, this, action);
	}

	@Override
	public void updatePrintCount(DocumentHeader header) {

		// Increments the in-memory header before saving, so the header and the stored count stay
		// equal.
		header.printCount += 1;
		documentCloudEditor.updatePrintCount(header, header.posId, false, false);
	}
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		
		// Clears caches in proportion to the trim level the system reports.
		CacheCleaner.INSTANCE.clearCache(getApplicationContext(), level);
	}

	/**
	 * Left empty; this screen does not use seller dashboard lists.
	 */
	@Override
	public void onSellerDashboardsLoaded(List<SellerProfileDashboard> dashboards, int sellerId) { }
}
