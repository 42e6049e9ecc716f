/*
 * Screen for editing, testing and saving the POS peripherals held by the injected
 * DeviceController. onCreate wires the views, registers this activity as the controller's listener
 * and asks it to load the devices, which onDevicesLoaded hands to the frame. Each execute...Test
 * method rebuilds its device through DevicesProvider when the edited device is modified or none
 * exists, then exercises it; device callbacks are posted to the UI thread. Text fields are edited
 * through keyboardInputActivity, using the ACT_KEYBOARD_* request codes, and onActivityResult
 * writes the answers back into the editors. Saving re-instantiates every modified device before
 * controller.save(), and then either closes the screen or offers Retry/Exit on an error.
 */
package icg.android.devicesConfig;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.inject.Inject;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.device.DevicesProvider;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.ICardReader;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.cashdrawer.test.OpenCashDrawer;
import icg.devices.creditcard.CardInfo;
import icg.devices.creditcard.OnCardReaderListener;
import icg.devices.display.IDisplay;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.printers.test.PrinterTest;
import icg.devices.scanners.IBarCodeScanner;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.devices.DeviceController;
import icg.tpv.business.models.devices.OnDeviceControllerListener;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.devices.CardReaderDevice;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.devices.FingerPrintDevice;
import icg.tpv.entities.devices.PosDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.ScannerDevice;

import java.text.DecimalFormat;
import java.util.Random;

public class DevicesConfigActivity extends GuiceActivity implements OnMenuSelectedListener, OnDeviceControllerListener, OnMessageBoxEventListener, OnScannerListener, OnCashDrawerListener,
OnCardReaderListener, OnPrinterListener{
	// Keyboard
	public static final int ACT_KEYBOARD_IP = 100; // Printer IP
	public static final int ACT_KEYBOARD_PORT = 101; // Printer port
	public static final int ACT_KEYBOARD_DRAWER_SEQUENCE = 102; // cash drawer sequence
	public static final int ACT_KEYBOARD_COLUMNS = 103;
	
	private MainMenuDevicesConfig mainMenu;
	private MessageBox messageBox;
	private InfoPopup infoPopup;
	private DevicesConfigFrame frame;
	private ProgressDialog progressDialog;
	
	private LayoutHelperDevicesConfig layoutHelper;
	
	/**
	 * Supplies the per-device editors that every test, keyboard result and save goes through.
	 */
	@Inject private DeviceController controller;
	private IDisplay display;
	/**
	 * The scanner and card reader are kept so onResume and onPause can start and stop them and
	 * onKeyDown can feed them keys.
	 */
	private IBarCodeScanner scanner;
	private ICardReader cardReader;
	private CardReaderDevice lastCardReaderDev;
	
	@Inject private IConfiguration configuration;
	
	/**
	 * RETRY and CANCEL serve both as the query id and as the button result ids that
	 * onMessageBoxResult switches on.
	 */
	private final int RETRY = 1;
	private final int CANCEL = 2;
	private boolean isInitialization = false;
	/**
	 * Set by saveAndClose and not cleared anywhere here, so once a save has started, every later
	 * controller exception shows the Retry/Exit query instead of a plain message.
	 */
	private boolean isSaving = false;
	/**
	 * Decides which test device receives key events; executeScannerTest and executeCardReaderTest
	 * each set one flag and clear the other.
	 */
	private boolean isScannerActive = false;
	private boolean isCardReaderActive = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//to eliminate animation
		overridePendingTransition(0, 0);
		
		ScreenHelper.Initialize(this);

		setContentView(R.layout.devices_config);
		mainMenu = (MainMenuDevicesConfig) findViewById(R.id.mainMenu);
		mainMenu.setOnMenuSelectedListener(this);
		
		messageBox = (MessageBox) findViewById(R.id.messageBox);
		
		frame = (DevicesConfigFrame)findViewById(R.id.frame);
		frame.setActivity(this);
		frame.setConfiguration(configuration);
		
		// The listener is registered before loadDevices so that onDevicesLoaded reaches this
		// activity.
		controller.setOnDeviceControllerListener(this);
		controller.loadDevices();
		
		infoPopup = (InfoPopup)findViewById(R.id.infoPopup);
		
		layoutHelper = new LayoutHelperDevicesConfig(this);
		
		// Runs after every view has been found, because the layout helper is given the view
		// references.
		configureLayout();
		
		// The extra is optional; without it the screen stays in its normal mode.
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey("isInitialization"))
			isInitialization = b.getBoolean("isInitialization");

		if (isInitialization)
			mainMenu.setCloseStyle(4);	
    }
    
	
	/**
	 * Configure the position of components 
	 */
	private void configureLayout(){
		ScreenHelper.Initialize(this);

		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
    	layoutHelper.setFrame(frame);
		layoutHelper.setInfoPopup(infoPopup);
	}
	
	public DeviceController getController(){
		return controller;
	}
	
	@Override
	protected void onDestroy(){
		// The configuration reloads its POS devices each time this screen is destroyed, whether or
		// not a save finished.
		configuration.loadPosDevices();
		super.onDestroy();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	
		// Only devices already created by a test and still initialized are restarted; onPause
		// stops the same ones, so they do not read while the screen is hidden.
		if (scanner != null)
			if (scanner.isInitialized())
				scanner.startScan();
		
		if (cardReader != null)
			if (cardReader.isInitialized())
				cardReader.startRead();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		
		if (scanner != null)
			if (scanner.isInitialized())
				scanner.stopScan();
		
		if (cardReader != null)
			if (cardReader.isInitialized())
				cardReader.stopRead();
	}
	
	@Override
	public void onMenuSelected(Object sender, int id){
		// Any menu item saves and closes; the id is ignored.
		saveAndClose();
	}
	
	public void saveAndClose(){
		// Because showProgressDialog creates a dialog only when none exists, a retry after an
		// error does not stack dialogs.
		showProgressDialog(MsgCloud.getMessage("Saving"));
		this.isSaving = true;
		// Modified devices are re-instantiated from the editors before the controller saves.
		this.initModifiedDevices();
		controller.save();
	}
	
	@Override
	public void onDevicesSaved(){
		// The save callback may arrive off the UI thread, so closing the screen is posted to it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideProgressDialog();
				finish();
			}
		});
	}
	
	/**
	 * Loaded PosDevices are assigned to frame 
	 */
	@Override
	public void onDevicesLoaded(PosDevice posDevice, PrinterDevice printer, CashDrawerDevice cashDrawer, 
			DisplayDevice display, ScannerDevice scanner, CardReaderDevice cardReader, FingerPrintDevice fingerPrint){
	
		frame.assignDevicesToViewer(printer, cashDrawer, display, scanner, cardReader, fingerPrint);
	}
	
	@Override
	public void onDevicesModified(){
		frame.refreshViewer();
	}
	
	/**
	 * Call keyboardInputActivity 
	 * @param activityId The caller of keyboardInputActivity 
	 */
	public void showKeyboard(int activityId){
		// Any other id, ACT_KEYBOARD_COLUMNS included, opens nothing.
		switch (activityId) {
		case ACT_KEYBOARD_IP:
			String ip = controller.getPrinterEditor().getCurrentPrinter().getIpAddress();
			showKeyboard(MsgCloud.getMessage("IPAddress"), ip, activityId, false);
			break;
		case ACT_KEYBOARD_PORT:
			// The port is passed as decimal text, and the numeric keyboard is requested.
			String port = String.valueOf((controller.getPrinterEditor().getCurrentPrinter().getIpPort()));
			showKeyboard(MsgCloud.getMessage("Port"), port, activityId, true);
			break;
		case ACT_KEYBOARD_DRAWER_SEQUENCE:
			String sequence = String.valueOf(controller.getCashDrawerEditor().getCurrentCashDrawer().getOpenSequence());
			showKeyboard(MsgCloud.getMessage("OpenSequence"), sequence, activityId, false);
			break;

		default:
			break;
		}
	}
	
	private void showKeyboard(String caption, String defaultValue, int activityId, boolean isNumeric){
		Intent intent= new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", caption);
		// Extras are added only when present: no default value when null, and isNumeric only when
		// true.
		if (defaultValue != null)
			intent.putExtra("defaultValue", defaultValue);
		if (isNumeric)
			intent.putExtra("isNumeric", isNumeric);
		
		startActivityForResult(intent, activityId);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// data is null when the keyboard is closed without a result
		String value = data != null ? data.getStringExtra("value") : null;
		// A result that is not OK leaves the editor unchanged, and unknown request codes are
		// ignored.
		switch (requestCode) {
		case ACT_KEYBOARD_IP:
			if (resultCode == RESULT_OK)
				controller.getPrinterEditor().setIpAddress(value);
			break;
		case ACT_KEYBOARD_PORT:
			if (resultCode == RESULT_OK){
				int port=0;
				try {
					// For example "9100" gives 9100, while "", "abc" or a null value fail to
					// parse, so the port stays 0 and 0 is still written to the editor.
					port = Integer.parseInt(value);
				} catch (Exception ex) { }
				controller.getPrinterEditor().setIpPort(port);
			}
			break;
		case ACT_KEYBOARD_DRAWER_SEQUENCE:
			if (resultCode == RESULT_OK)
				controller.getCashDrawerEditor().setOpenSequence(value);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Execute an impression test
	 */
	public void executePrinterTest(){
		PrinterDevice printerDev = controller.getPrinterEditor().getCurrentPrinter();
		PrinterManager printer = DevicesProvider.getPrinter(this);
		
		// The cached printer is reused unless the edited printer was changed or none exists; a
		// rebuild uses the shop's country ISO code.
		if (printerDev.isModified() || printer  == null){
			DevicesProvider.instantiatePrinter(printerDev, Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode()));
			printer = DevicesProvider.getPrinter(this);
		}
		
		if (printer != null && printer.isInitialized) {
			PrinterTest printerTest = new PrinterTest();
			printerTest.setOnPrinterListener(this);
			// Printing is asynchronous, and its result arrives in onPrintFinished.
			printerTest.printAsync(printer, printerDev.isMelodyBox());
		}
		else
			messageBox.show(MsgCloud.getMessage("Error"), MsgCloud.getMessage("CheckPrinterConnection"), true);
	}
	
	@Override
	public void onPrintFinished(final PrintResult printResult) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only failures are reported; a successful print shows nothing.
				if (printResult.getPrintStatus() != PrintStatus.PRINT_OK )
					messageBox.show(MsgCloud.getMessage("Error"), printResult.getErrorMessage(), true);
			}
		});
	}
	
	/**
	 * Execute display test
	 */
	public void executeDisplayTest(){
		DisplayDevice dispDevice = controller.getDisplayEditor().getCurrentDisplay();
		
		if (display != null && display.isInitialized())
			display.close();
		
		// Rebuilds the display only when it was edited or none exists yet.
		if (dispDevice.isModified() || DevicesProvider.getDisplay() == null){
			DevicesProvider.instantiateDisplay(dispDevice, Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode()));
		}
		
		IDisplay display = DevicesProvider.getDisplay();
		
		if (display.isInitialized()){
			// Shows a random value in [0,1) with at most two decimals, for example 0.4567 shows as
			// "0.46" and 0.5 as "0.5".
			DecimalFormat format = new DecimalFormat("#.##");
			double value = new Random().nextDouble();
			display.setText(format.format(value), Alignment.LEFT);
		}
		else{
			messageBox.show(MsgCloud.getMessage("Error"), display.getErrorMessage(), true);
		}
	}
	
	/**
	 * Execute scanner test
	 */
	public void executeScannerTest(){
		// The scanner test takes key routing away from the card reader.
		isCardReaderActive = false;
		isScannerActive = true;
		
		ScannerDevice scannerDevice = controller.getScannerEditor().getCurrentScanner();
		
		if (scannerDevice.isModified() || DevicesProvider.getScanner() == null){
			DevicesProvider.instantiateScanner(scannerDevice);
		}
		
		scanner = DevicesProvider.getScanner();
		if (scanner != null && scanner.isInitialized()){
			scanner.setOnScannerListener(this);
			scanner.startScan();
			// Values read are shown in the popup through onScannerDataRead.
			frame.showScannerTestPopup();
		}
		else
			messageBox.show(MsgCloud.getMessage("Error"), (scanner == null ? "" : scanner.getErrorMessage()), true);
	}
	
	/**
	 * Execute cash drawer test
	 */
	public void executeCashDrawerTest(){
		CashDrawerDevice cashDrawerDev = controller.getCashDrawerEditor().getCurrentCashDrawer();
		
		// Rebuilds the drawer when it was edited or the current one is not initialized.
		if (cashDrawerDev.isModified() || !DevicesProvider.getCashDrawer(this).isInitialized()){
			DevicesProvider.instantiateCashdrawer(cashDrawerDev);
		}
		
		// Connection code 7 drives the drawer directly through ICashDrawer, code 6 opens it
		// through the printer, and any other code shows an error with empty text.
		if (cashDrawerDev.getConnection() == 7){
			ICashDrawer cashDrawer = DevicesProvider.getCashDrawer(this);
			
			if (cashDrawer.isInitialized()){
				cashDrawer.setOnCashDrawerListener(this);
				cashDrawer.openDrawer();
			}
			else
				messageBox.show(MsgCloud.getMessage("Error"), cashDrawer.getErrorMessage(), true);
		}
		else if (cashDrawerDev.getConnection() == 6) { //connected to printer
			PrinterManager printer = DevicesProvider.getPrinter(this);
			
			if (printer != null && printer.isInitialized){
				// Unlike the printer test, this call returns its result directly, so failures are
				// shown straight away.
				PrintResult result = OpenCashDrawer.openCashDrawer(printer);
				if ( result.getPrintStatus() != PrintStatus.PRINT_OK )
					messageBox.show(MsgCloud.getMessage("Error"), result.getErrorMessage(), true);
			}
			else if (printer != null)
				messageBox.show(MsgCloud.getMessage("Error"), printer.errorMessage, true);
		}
		else
			messageBox.show(MsgCloud.getMessage("Error"), "", true);
	}
	
	/**
	 * Set cardReader object
	 */
	public void executeCardReaderTest(){
		// The card reader test takes key routing away from the scanner.
		isCardReaderActive = true;
		isScannerActive = false;
		
		CardReaderDevice cardReaderDev = controller.getCardReaderEditor().getCurrentCardReader();
		// The reader is rebuilt only when none exists yet or the device was edited.
		if (cardReader == null || cardReaderDev.isModified()) {
			// The old reader is stopped before it is replaced, so it no longer reads.
			if (cardReader != null)
				cardReader.stopRead();
			DevicesProvider.instantiateCardReader(cardReaderDev);
			cardReader = DevicesProvider.getCardReader();
			if (cardReader != null && cardReader.isInitialized()) {
				cardReader.setOnCardReaderListener(this);
				cardReader.startRead();
			}
		}
	
		// This check also covers a reader kept from an earlier test that was not rebuilt.
		if (cardReader!= null && cardReader.isInitialized()){
			frame.showCardReaderTestPopup();
		}
		else
			messageBox.show(MsgCloud.getMessage("Error"), MsgCloud.getMessage("CardReaderNotInitialized"), true);

		// This device is remembered as the last one tested.
		lastCardReaderDev = cardReaderDev;
		
	}
	
	/**
	 * Init devices that are modified in the editor. It must be called before execute save action.
	 */
	public void initModifiedDevices(){
		// Each editor is checked on its own; only the printer and display need the shop's country
		// ISO code.
		if (controller.getPrinterEditor().isModified())
			DevicesProvider.instantiatePrinter(controller.getPrinterEditor().getCurrentPrinter(), Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode()));
	
		if (controller.getCashDrawerEditor().isModified())
			DevicesProvider.instantiateCashdrawer(controller.getCashDrawerEditor().getCurrentCashDrawer());
		
		if (controller.getCardReaderEditor().isModified())
			DevicesProvider.instantiateCardReader(controller.getCardReaderEditor().getCurrentCardReader());
		
		if (controller.getDisplayEditor().isModified())
			DevicesProvider.instantiateDisplay(controller.getDisplayEditor().getCurrentDisplay(), 
					Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode()));

		if (controller.getScannerEditor().isModified())
			DevicesProvider.instantiateScanner(controller.getScannerEditor().getCurrentScanner());
		
		if (controller.getFingerPrintEditor().isModified())
			DevicesProvider.instantiateFingerPrint(controller.getFingerPrintEditor().getCurrentFingerPrint());
	}
	
	public void showInfoPopup(final String message){
		// Posted to the UI thread so callers on any thread can use it; the popup is its own
		// animation listener.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {				
				infoPopup.setVisibility(View.VISIBLE);
				Animation myFadeInAnimation = AnimationUtils.loadAnimation(DevicesConfigActivity.this, R.anim.zoomin_zoomout);

				infoPopup.setMessage(message);
				myFadeInAnimation.setAnimationListener(infoPopup);
				infoPopup.startAnimation(myFadeInAnimation);
			}
		});
	}
	
	public void showProgressDialog(String message){
		if (progressDialog == null){
			// Title is the given message and body the "WaitPlease" text; the dialog is
			// indeterminate and cannot be cancelled by the user.
			progressDialog = ProgressDialog.show(this, message, MsgCloud.getMessage("WaitPlease"), true, false);
		}
	}
	
	public void hideProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			// Clearing the reference lets the next showProgressDialog create a fresh dialog.
			progressDialog = null;
		}			
	}

	
	@Override
	public void onException(final Exception ex){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideProgressDialog();
				// During a save, Retry calls saveAndClose again and Exit finishes without saving;
				// otherwise only a plain message is shown.
				if (isSaving)
					messageBox.showQuery(MsgCloud.getMessage("Error"), ex.getMessage(), RETRY, 
							MsgCloud.getMessage("Retry"), RETRY, CANCEL, MsgCloud.getMessage("Exit"), CANCEL);
				else
					showMessage(MsgCloud.getMessage("Error"), ex.getMessage());
			}
		});
	}
	
	
	@Override
	public void onMessageBoxResult(int messageId, boolean isCanceled, int result) {
		// Only the result value is checked, so any box returning 1 saves again and any box
		// returning 2 finishes the activity.
		switch (result) {
		
		case RETRY:
			saveAndClose();
			break;
		case CANCEL:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void showMessage(String title, String message){
		messageBox.show(title, message);
	}

	@Override
	public void onScannerDataRead(final String dataRead) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				frame.setScannerReadedValue(dataRead);
			}
		});
	}

	@Override
	public void onException(final String errorMessage) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				messageBox.show(MsgCloud.getMessage("Error"), errorMessage, true);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each key's Unicode character (0 when the key has none) goes to the active test device,
		// then default handling still runs, so Back keeps working.
		if (isScannerActive && scanner != null) {
			scanner.readedChar(event.getUnicodeChar());
		}
		if (isCardReaderActive && cardReader != null){
			cardReader.setReadedChar(event.getUnicodeChar());
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCardReaderException(final String title, final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {				
				messageBox.show(title, message, true);
			}
		});
	}


	@Override
	public void onStripDataReaded(final CardInfo stripData) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the card number from the strip data is displayed.
				frame.setCardReaderReadedValue(stripData.getCardNumber());
			}
		});
	}
	
}
