/*
 * Drives a portrait, kiosk-style reservation screen. onCreate builds the views from the POS
 * configuration (logo, banner, background, optional cover video), loads the country list and
 * registers this activity as listener on the loaders, editors, controls and the shared connection
 * status. Name, phone, email, covers and comments are collected one at a time through a separate
 * keyboard input activity, and a changed phone number triggers a customer lookup. Reservations,
 * and the customer when needed, are saved on background threads, and results come back through
 * callbacks that move view work to the UI thread. A list of out-of-service reasons, kept in step
 * with the cloud connection, decides between the normal and the out-of-service start frame. A
 * repeating timer sends an idle screen back to the start frame, and a password popup gives access
 * to the admin side menu.
 */
package icg.android.sittingApp;

import icg.guice.GuiceActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.controls.LayoutHelper;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.countrySelector.ImageCountrySelector;
import icg.android.controls.countrySelector.OnImageCountrySelectorListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.ConnectionStatusListener;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.country.CountryLoader;
import icg.tpv.business.models.country.OnCountryLoaderListener;
import icg.tpv.business.models.customer.CustomerLoader;
import icg.tpv.business.models.customer.OnCustomerLoaderListener;
import icg.tpv.business.models.document.documentLoader.CloudDocumentLoader;
import icg.tpv.business.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.business.models.kiosk.KioskSelectLanguageEditor;
import icg.tpv.business.models.reservationService.OnReservationEditorListener;
import icg.tpv.business.models.reservationService.ReservationEditor;
import icg.tpv.business.models.sellerSelection.SellerAuthentication;
import icg.tpv.business.models.user.UserLoader;
import icg.tpv.services.cloud.central.CustomersService;
import icg.tpv.services.cloud.central.events.OnCustomersServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.android.hwdetection.HWDetector;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.dialogs.KioskCustomDialog;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.posList.PosListActivity;
import icg.android.serializable.SerializableManager;
import icg.android.services.CloudConnectionMonitorService;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.sitting.configuration.SittingConfigurationActivity;
import icg.android.start.R;
import icg.android.start.StartActivity;
import icg.android.surfaceControls.base.OnLinkTextClickListener;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.userTerms.UserTermsActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.audit.GlobalAudit;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.country.ImageCountry;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Implements many listener interfaces so that it can register itself with each loader, editor,
 * control and the connection status singleton. Callbacks that may arrive off the UI thread go
 * through runOnUiThread before they touch any view.
 */
@AndroidEntryPoint(GuiceActivity.class)
public class SittingAppActivity extends Hilt_SittingAppActivity implements OnKioskCustomDialogListener, OnReservationEditorListener,
        OnMessageBoxEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener,
        OnCloudDocumentLoaderListener, OnCustomerLoaderListener, OnCustomersServiceListener,
        OnCountryLoaderListener, OnImageCountrySelectorListener, OnExceptionListener, OnLinkTextClickListener, ConnectionStatusListener {

    /**
     * Collaborators injected by Hilt; they can be used once super.onCreate has run, which is where
     * onCreate first touches them.
     */
    @Inject CloudDocumentLoader documentLoader;
    @Inject ReservationEditor reservationEditor;
    @Inject UserLoader userLoader;
    @Inject KioskSelectLanguageEditor kioskLanguageEditor;
    @Inject SellerAuthentication sellerAuthentication;
    @Inject CustomerLoader customerLoader;
    @Inject public GlobalAuditManager globalAuditManager;
    @Inject ServicesMonitor servicesMonitor;
    @Inject CountryLoader countryLoader;

    /**
     * Built in onCreate from the local configuration and used only by saveCustomer; its errors
     * arrive in onError.
     */
    private CustomersService customerService;
    private ImageCountrySelector countrySelector;

    /**
     * Public so the frames and the side menu can reach the surface; it stays null until onCreate
     * finds it.
     */
    public SittingAppSurface surface;
    public RelativeLayout layout;

    /**
     * Set in onCountriesLoaded when the shop's ISO code matches a loaded country; null until then,
     * or when nothing matches.
     */
    public ImageCountry shopCountry;

    private MessageBox messageBox;
    private KeyboardPopup keyboardPopup;

    /**
     * Admin side menu, opened by a valid password in onKeyboardPopupResult.
     */
    private SittingSideMenu sideMenuSurface;

    /**
     * Soft numeric keyboard; its keys are forwarded to keyboardPopup only while the popup is
     * visible.
     */
    private NumericKeyboard keyboard;

    /**
     * Cover video frame; it is used only when isVideoCoverModeConfigured is true and is hidden
     * otherwise.
     */
    public VideoStartFrame portraitVideoFrame;

    /**
     * Reset to 0 by cancelOutOfServiceMode; public so other components can set and read it.
     */
    public int currentAction;
    /**
     * Reason codes stored in outOfServiceReasons; any other value yields an empty caption.
     */
    public static final int OUT_OF_SERVICE_CONNECTION_ERROR = 101;
    public static final int OUT_OF_SERVICE_MANUALLY = 102;

    /**
     * Active out-of-service reasons in the order they were added, with no duplicates. An empty
     * list means the app is in service, and the first element is what getOutOfServiceReason
     * reports.
     */
    private final List<Integer> outOfServiceReasons;

    /**
     * The int is boxed to Integer, so contains compares by value.
     */
    private boolean isOutOfService(int reason) {
        return outOfServiceReasons.contains(reason);
    }

    /**
     * Captions are written only to the audit log; an unknown code gives an empty string.
     */
    private String getReasonCaption(int reason) {
        if (reason == OUT_OF_SERVICE_CONNECTION_ERROR)
            return "Connection error";
        else if (reason == OUT_OF_SERVICE_MANUALLY)
            return "Manual Out of service";

        return "";
    }

    /**
     * Audits and adds only on the first report of a reason. Repeated connection-off events
     * therefore add no second entry and no second audit line.
     */
    private void addOutOfServiceReason(int reason) {
        if (!outOfServiceReasons.contains(reason)) {
            globalAuditManager.audit("SITTING - ADD OUT OF SERVICE REASON", getReasonCaption(reason));
            outOfServiceReasons.add(reason);
        }
    }


    /**
     * Creates the list at construction so checkConnection and the out-of-service checks can run
     * before onCreate finishes.
     */
    public SittingAppActivity() {
        outOfServiceReasons = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ROTATION_90 gets reverse portrait and every other rotation gets portrait, so a device
        // whose default display reports 90 degrees is turned the other way up.
        int rotation;
        rotation = getWindowManager().getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }

        // The check uses the static ScreenHelper sizes, and the hardware kind named here is left
        // out of it.
        if (HWDetector.getKindOfHardware() != HWDetector.POSHardware.ROCKCHIP && ScreenHelper.screenWidth > ScreenHelper.screenHeight) {
            //still in landscape: recreate so the portrait orientation is applied
            recreate();
        }

        // The connection monitor service and the services monitor start here and are stopped in
        // onDestroy.
        globalAuditManager.audit("SITTING - START SERVICES", "App version: " +  getAPKVersion());
        startService(new Intent(this, CloudConnectionMonitorService.class));
        servicesMonitor.startMonitor(this);

        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.sittingapp_activity);

        layout = findViewById(R.id.layout);

        messageBox = findViewById(R.id.messageBox);
        // The height includes the bar height so the box covers the whole screen, bar area
        // included.
        messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight + ScreenHelper.barHeight);
        messageBox.setOnMessageBoxEventListener(this);

        surface = findViewById(R.id.surface);
        surface.isVerticalOrientation = false;
        surface.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight + ScreenHelper.barHeight);
        surface.setActivity(this);
        // The surface needs its activity and configuration before the start frame receives its
        // data.
        surface.setConfiguration(configuration);


        byte[] logoImageData = configuration.getPosConfiguration().logoImage;

        Bitmap logoImage;

        // Decodes only a non-empty array. Otherwise null is passed, and BitmapFactory also returns
        // null for bytes it cannot decode.
        if (logoImageData != null && logoImageData.length > 0)
            logoImage = BitmapFactory.decodeByteArray(logoImageData, 0, logoImageData.length);
        else
            logoImage = null;

        surface.getStartFrame().setData(configuration.getPosConfiguration(), logoImage);

        // The out-of-service image is set only when the configuration has one, so the start frame
        // keeps its own default otherwise.
        if (configuration.getPosConfiguration().outOfServiceImage != null)
            surface.getStartFrame().setOutOfServiceImage(configuration.getPosConfiguration().outOfServiceImage);

        byte[] bannerImage = configuration.getPosConfiguration().bannerImage;

        surface.setBannerImage(bannerImage);

        byte[] backgroundImage = configuration.getPosConfiguration().backgroundImage;
        surface.setBackgroundImage(backgroundImage);

        kioskLanguageEditor.setOnKioskSelectLanguageEditorListener(this);

        portraitVideoFrame = findViewById(R.id.portraitVideo);
        // In video cover mode the path is the internal files directory, then "/sittingResources/",
        // then the configured file name. In any other mode the video frame is hidden and the
        // surface start frame is used.
        if (isVideoCoverModeConfigured()) {
            String videoPath = configuration.getInternalFilesDirPath() + "/sittingResources/" + configuration.getPosConfiguration().coverVideo;
            portraitVideoFrame.initialize(this, videoPath, kioskLanguageEditor.getKioskLanguages(), configuration);
        } else {
            portraitVideoFrame.setVisibility(View.INVISIBLE);
        }

        // Keyboard and password popup start hidden; showExitKeyboard shows them and
        // hideExitKeyboard hides them again.
        keyboard = findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);
        keyboard.hide();

        keyboardPopup = findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        keyboardPopup.hide();

        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);

        // The selector is laid out centered and 70 scaled pixels from the top, then hidden until
        // showCountrySelection.
        countrySelector = findViewById(R.id.countrySelector);
        countrySelector.setOrientationMode();
        countrySelector.centerInScreen();
        countrySelector.setTopMargin(ScreenHelper.getScaled(70));
        countrySelector.setOnCountrySelectorListener(this);
        countrySelector.hide();

        // The listener is set before loadCountries so that onCountriesLoaded reaches this
        // activity.
        countryLoader.setOnCountryLoaderListener(this);
        loadCountries();

        surface.queryDialog.setOnKioskCustomDialogListener(this);

        // Start frame initialized with the kiosk languages and shown, even when the video frame
        // covers it.
        surface.getStartFrame().initialize(this, kioskLanguageEditor.getKioskLanguages());
        surface.showStartFrame();

        sideMenuSurface = findViewById(R.id.sideMenu);
        sideMenuSurface.setActivity(this);
        sideMenuSurface.setConfiguration(configuration);

        // The side menu's existing layout params are changed in place: a 5-pixel scaled margin and
        // the fixed size taken from SittingSideMenu.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sideMenuSurface.getLayoutParams();
        params.topMargin = ScreenHelper.getScaled(5);
        params.leftMargin = ScreenHelper.getScaled(5);
        params.width = SittingSideMenu.SURFACE_WIDTH;
        params.height = SittingSideMenu.SURFACE_HEIGHT;

        View exitHotSpot = findViewById(R.id.exitTouchArea);

        // Gives the exit touch area a scaled 165 by 50 size; showExitKeyboard is its entry point.
        RelativeLayout.LayoutParams hotSpotParams = (RelativeLayout.LayoutParams) exitHotSpot.getLayoutParams();
        hotSpotParams.width = ScreenHelper.getScaled(165);
        hotSpotParams.height = ScreenHelper.getScaled(50);

        documentLoader.setOnCloudDocumentLoaderListener(this);
        reservationEditor.setOnReservationEditorListener(this);
        customerLoader.setOnCustomerLoaderListener(this);

        // Listeners are set before any load or save runs, so no result is delivered to a missing
        // listener.
        customerService = new CustomersService(configuration.getLocalConfiguration());
        customerService.setOnCustomersServiceListener(this);

        // The idle clock is reset and then checked every 20 seconds after a 20-second delay. With
        // the 60-second limit in InactivityTask the return to the start frame lands between about
        // 60 and 80 seconds after the last activity: checks at 20 and 40 seconds are too early,
        // and the one at 60 or 80 seconds fires.
        updateLastActivityTime();
        inactivityTimer.schedule(new InactivityTask(), 20000, 20000);

        // Replays an audit stored in a serialized file, then deletes the file only when it was
        // read, so an unreadable file stays on disk.
        if (SerializableManager.fileExists(getApplicationContext(), "syncServiceKilled.audit")) {
            GlobalAudit audit = (GlobalAudit) SerializableManager.readSerializable(getApplicationContext(), "syncServiceKilled.audit");
            if (audit != null) {
                globalAuditManager.audit(audit);
                SerializableManager.removeSerializable(getApplicationContext(), "syncServiceKilled.audit");
            }
        }

        // Registered here and again in onResume, so this activity gets the connection changes.
        ConnectionStatus.INSTANCE.setListener(this);
    }

    /**
     * Link text click handler: opens the user terms screen.
     */
    @Override
    public void onClick() {
        openUserterms();
    }

    /**
     * Runs on the Timer thread. It synchronizes on the activity so it reads the enabled flag under
     * the same lock as enableInactivityTimer, and it posts the UI change through runOnUiThread.
     */
    public class InactivityTask extends TimerTask {
        public void run() {
            synchronized(SittingAppActivity.this) {
                long diff = System.currentTimeMillis() - lastActivityTime;
                // Fires only while the timer is enabled, when the start frame is not already
                // shown, outside out-of-service mode and after at least 60000 ms without activity.
                if (isInactivityTimerEnabled && !surface.isStartFrameActive() && !isOutOfServiceMode()
                        && diff >= 60000) {
                    runOnUiThread(() -> {
                        globalAuditManager.audit("SITTING - INACTIVITY TIMEOUT", "Return to start frame");
                        surface.showStartFrame();
                    });
                }
            }
        }
    }

    //Inactivity timer
    private final Timer inactivityTimer = new Timer();
    /**
     * Set at construction and reset in onCreate. A larger gap than 60000 ms triggers the next
     * inactivity check.
     */
    private long lastActivityTime = System.currentTimeMillis();

    /**
     * Turned off through enableInactivityTimer, for example while some flow must not be
     * interrupted.
     */
    private boolean isInactivityTimerEnabled = true;

    /**
     * Public so other components can mark user activity and push the timeout back by a full
     * minute.
     */
    public void updateLastActivityTime() {
        lastActivityTime = System.currentTimeMillis();
    }

    /**
     * Re-enabling also resets the clock, so disabled time is not counted. After five minutes
     * disabled the gap would otherwise be 300000 ms, and the next check would return to the start
     * frame at once.
     */
    public void enableInactivityTimer(boolean enabled) {
        synchronized(SittingAppActivity.this) {
            if (!isInactivityTimerEnabled && enabled) {
                updateLastActivityTime();
            }
            isInactivityTimerEnabled = enabled;
        }
    }

    /**
     * Rechecks the connection on every resume, which can enter or leave out-of-service mode, and
     * restarts the cover video when the start frame is active in video mode.
     */
    @Override
    public void onResume() {
        checkConnection(ConnectionStatus.INSTANCE.isCloudServerOnLine());

        if (surface.isStartFrameActive() && isVideoCoverModeConfigured())
            playVideo();

        surface.invalidate();
        layout.requestLayout();


        ConnectionStatus.INSTANCE.setListener(this);

        super.onResume();
    }

    @Override
    protected void onDestroy() {

        // Clears the reasons, cancels the inactivity timer, then stops the monitor and the service
        // started in onCreate.
        outOfServiceReasons.clear();
        inactivityTimer.cancel();

        servicesMonitor.stopMonitor();
        stopService(new Intent(this, CloudConnectionMonitorService.class));
        super.onDestroy();
    }

    /**
     * Only this one coverMode value selects video; every other value uses the image start frame.
     */
    public boolean isVideoCoverModeConfigured() {
        return configuration.getPosConfiguration().coverMode == 100002;
    }

    /**
     * Posted to the UI thread so it can be called from any thread.
     */
    public void playVideo() {
        runOnUiThread(() -> portraitVideoFrame.playVideo());
    }

    public void stopVideo() {
        runOnUiThread(() -> portraitVideoFrame.stopVideo());
    }

    public IConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Restarts at StartActivity in a new, cleared task and passes the current time in milliseconds
     * as "shutdownTime", then finishes this activity.
     */
    public void closeApp() {
        Intent intent = new Intent(this, StartActivity.class);

        intent.putExtra("shutdownTime", new Date().getTime());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
        finish();
    }

    // LANGUAGE section

    //Local language
    private int currentLanguageId = -1;

    /**
     * The id is first localized with the shop's country code. Messages are reloaded and the
     * surface refreshed only when the result differs from the current id, which starts at -1 so
     * the first call loads.
     */
    public void initializeLanguage(int languageId) {
        languageId = LanguageUtils.getLocalizedLanguageId(configuration.getShop().getCountryIsoCode(), languageId);

        if (currentLanguageId != languageId) {
            MsgCloud.initializeFromFile(languageId, Language.getCallBackLanguageId(languageId));
            surface.refreshLanguage();
            currentLanguageId = languageId;
        }
    }

    // END LANGUAGE section

    //loading reservations
    public void loadReservations() {
        // Loading runs on a new thread, and the result comes back through onReservationsLoaded.
        new Thread(() -> documentLoader.loadReservations()).start();
    }

    @Override
    public void onReservationsLoaded(ReservationList reservationList, boolean boDocumentAlreadySaved) {
        // Only the reservations on hold are passed to the data frame, on the UI thread.
        runOnUiThread(() -> {
            hideProgressDialog();
            surface.getDataFrame().setPreviousReservations(reservationList.reservationsOnHold);
        });
    }

    /**
     * On a worker thread, saves the customer first when the data frame asks for it, then the
     * reservation, and then shows the finished dialog on the UI thread. A customer save error is
     * reported separately through onError.
     */
    public void insertReservation(Reservation reservation) {
        new Thread(() -> {
            if (surface.getDataFrame().customerMustBeSaved())
                saveCustomer(reservation);

            reservationEditor.saveReservation(reservation);

            runOnUiThread(() -> surface.showFinishedDialog());
        }).start();
    }

    //keyboard input
    private int currentField;
    /**
     * Field codes kept in currentField so onActivityResult knows which value came back; every
     * field shares request code 50.
     */
    final public int NAME_FIELD = 1;
    final public int PHONE_FIELD = 2;
    final public int EMAIL_FIELD = 3;
    final public int PAX_FIELD = 4;
    final public int COMMENTS_FIELD = 5;
    final public int COUNTRY_FIELD = 6;

    /**
     * Name and email are prefilled only for a new customer, the phone always, and covers only when
     * above 0. Phone and covers get the numeric flag, the phone a limit of 20 characters and
     * comments the memo flag. COUNTRY_FIELD falls to default and opens with no extras.
     */
    public void showKeyboardInput(int field) {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        currentField = field;

        switch (field) {
            case NAME_FIELD:
                intent.putExtra("caption", MsgCloud.getMessage("Name"));
                intent.putExtra("defaultValue", surface.getDataFrame().isNewCustomer() ? surface.getDataFrame().getName() : "");
                break;

            case PHONE_FIELD:
                intent.putExtra("caption", MsgCloud.getMessage("Mobile"));
                intent.putExtra("defaultValue", surface.getDataFrame().getPhone());
                intent.putExtra("isNumeric", true);
                intent.putExtra("maxLength", 20);
                break;

            case EMAIL_FIELD:
                intent.putExtra("caption", MsgCloud.getMessage("Email"));
                intent.putExtra("defaultValue", surface.getDataFrame().isNewCustomer() ? surface.getDataFrame().getEMail() : "");
                break;

            case PAX_FIELD:
                intent.putExtra("caption", MsgCloud.getMessage("Covers"));
                // With 0 covers no defaultValue extra is sent, so the input starts empty instead
                // of showing "0".
                if (surface.getDataFrame().getPax() > 0)
                    intent.putExtra("defaultValue", surface.getDataFrame().getPax().toString());
                intent.putExtra("isNumeric", true);
                break;

            case COMMENTS_FIELD:
                intent.putExtra("caption", MsgCloud.getMessage("Observations"));
                intent.putExtra("defaultValue", surface.getDataFrame().getComments());
                intent.putExtra("isMemo", true);

            default:
                break;
        }

        // The result is handled in onActivityResult under request code 50.
        startActivityForResult(intent, 50);
    }

    /**
     * layout.requestLayout makes the newly shown selector take its place on screen.
     */
    public void showCountrySelection() {
        countrySelector.show();
        layout.requestLayout();
    }

    /**
     * Falls back to toString when the exception has no message, so the box never shows null.
     */
    @Override
    public void onException(Exception exception) {
        hideProgressDialog();
        showErrorMessage(exception.getMessage() != null ? exception.getMessage() : exception.toString());
    }

    /**
     * Audits the raw message. A message starting with "error -998", in any letter case, is
     * replaced by a localized text, and that text is audited as what the user saw.
     */
    public void showErrorMessage(String message) {
        runOnUiThread(() -> {
            String errMessage = message;

            globalAuditManager.audit("SITTING - EXCEPTION", errMessage);

            if (errMessage.toLowerCase().startsWith("error -998")) {
                errMessage = MsgCloud.getMessage("PayCashIsntAvailableChooseAnotherPM");
                globalAuditManager.audit("SITTING - USER SHOWN EXCEPTION", errMessage);
            }

            messageBox.show(MsgCloud.getMessage("Warning"), errMessage);
            layout.requestLayout();
        });
    }

    /**
     * Time of the last key press while the password popup is open; onSoftKeyClicked refreshes it.
     */
    private Date lastUserInteraction = null;

    /**
     * Non-null only while the password popup is open; hideExitKeyboard sets it back to null.
     */
    private Timer adminModeTimer = null;

    /**
     * One timer is created per opening and checks every second. The popup closes once more than 5
     * seconds pass without a key: at 5 seconds it stays open, at 6 it closes.
     */
    public void showExitKeyboard(View view) {
        if (!surface.isStartFrameActive() && !isOutOfServiceMode())
            return; //We only can access to exit options in start frame or out of Service mode

        if (adminModeTimer == null) {
            lastUserInteraction = new Date();

            adminModeTimer = new Timer();
            adminModeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    SittingAppActivity.this.runOnUiThread(() -> {

                        long secsDiff = DateUtils.getDateDiff(lastUserInteraction, new Date(), TimeUnit.SECONDS);
                        if (secsDiff > 5)
                            hideExitKeyboard();
                    });

                }
            }, 1000, 1000);
        }

        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.PASSWORD);
        layout.requestLayout();
    }

    /**
     * Cancels, purges and clears the timer so the next showExitKeyboard starts a fresh one; safe
     * to call when no timer exists.
     */
    public void hideExitKeyboard() {
        if (adminModeTimer != null) {
            adminModeTimer.cancel();
            adminModeTimer.purge();
            adminModeTimer = null;
        }
        keyboard.hide();
        keyboardPopup.hide();
    }

    public void hideSideMenu() {
        sideMenuSurface.hide();
    }
    public void hideCountrySelector() {
        countrySelector.hide();
    }

    // OnKeyboardPopupEventListener Start

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType keyboardPopupType, KeyboardPopupResultType resultType, KeyboardPopupResult leftResult, KeyboardPopupResult rightResult, boolean numPadAsVerifyKey) {
        // A cancel only closes the popup, with no login attempt.
        if (resultType == KeyboardPopupResultType.CANCELED) {
            hideExitKeyboard();
            return;
        }

        // requireNonNull throws on a null popup type instead of letting the switch fail.
        switch (Objects.requireNonNull(keyboardPopupType)) {
            case PASSWORD:
                Seller seller = null;
                boolean boValidPassword = false;
                String password = leftResult.stringValue;
                // An empty password is accepted only when no seller has a password, and it loads
                // the super user. A non-empty one must match a seller, whose id, name and profile
                // become the current user.
                if (password == null || password.isEmpty()) {
                    boolean boExistsSeller = sellerAuthentication.existsSellerWithPassword();
                    if (!boExistsSeller) {
                        userLoader.loadSuperUser();
                        boValidPassword = true;
                    }
                } else {
                    seller = sellerAuthentication.getSellerbyPassword(password);
                    boValidPassword = seller != null;
                    if (boValidPassword)
                        userLoader.loadCurrentUser(seller.sellerId, seller.getName(), seller.sellerProfileId);
                }

                // On success the shop's language is applied before the side menu opens for the
                // logged-in user.
                if (boValidPassword) {
                    initializeLanguage(configuration.getShop().languageId);
                    sideMenuSurface.showOptionsPopup(user);
                }

                break;
            default:
                break;
        }
        // The popup also closes after a wrong password and after any other popup type.
        hideExitKeyboard();
    }

    //onKeyboardEventListener

    @Override
    public void onSoftKeyClicked(String value) {
        // Keys count only while the popup is visible, and each one pushes back the 5-second auto
        // close.
        if (keyboardPopup.isVisible()) {
            if (adminModeTimer != null)
                lastUserInteraction = new Date();
            keyboardPopup.handleSoftKey(value);
        }
    }

    //onActivityResult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 50 is keyboard input, 153 the POS list, 79 the sitting configuration and 300
        // synchronization.
        if (requestCode == 50) { //keyboard input
            if (resultCode == RESULT_OK) {
                String content = data.getStringExtra("value");

                switch (currentField) {
                    case NAME_FIELD:
                        surface.getDataFrame().setName(content);
                        break;

                    case PHONE_FIELD:
                        // Only a changed phone is processed. A valid length stores it, sets it as
                        // the customer filter and starts loadCustomer; an invalid one shows a
                        // warning and keeps the old phone.
                        if (!surface.getDataFrame().getPhone().equals(content)) {

                            if (surface.getDataFrame().isPhoneLengthValid(content)) {
                                surface.getDataFrame().setPhone(content);

                                //try to load customer's data
                                customerLoader.getFilter().setPhone(content);

                                loadCustomer();

                            } else
                                surface.showMessage(0, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("EnterAValidMobile"));
                         }
                        break;

                    case EMAIL_FIELD:
                        // An invalid email is not stored; the previous value stays and a warning
                        // is shown.
                        if (surface.getDataFrame().isEMailValid(content)) {
                            surface.getDataFrame().setEMail(content);
                        } else {
                            surface.showMessage(0, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("EnterAValidEmail"));
                        }
                        break;

                    case PAX_FIELD:
                        // Covers are passed on as the entered string; the data frame does the
                        // conversion.
                        surface.getDataFrame().setPax(content);
                        break;

                    case COMMENTS_FIELD:
                        surface.getDataFrame().setComments(content);
                        break;

                    default:
                        break;
                }
            }
        } else if (requestCode == 153) {
            // Runs on return from the POS list whatever the result code. It reloads the
            // configuration, reapplies the advertising, banner and background images, and switches
            // between the video frame and the surface start frame based on the new cover mode.
            configuration.load();

            surface.getStartFrame().refreshAdvertisingImage(configuration.getPosConfiguration(), null);

            byte[] bannerImage = configuration.getPosConfiguration().bannerImage;
            surface.setBannerImage(bannerImage);
            byte[] backgroundImage = configuration.getPosConfiguration().backgroundImage;
            surface.setBackgroundImage(backgroundImage);

            if (isVideoCoverModeConfigured()) {
                surface.setVisibility(View.INVISIBLE);
                portraitVideoFrame.setVisibility(View.VISIBLE);
                String videoPath = configuration.getInternalFilesDirPath() + "/sittingResources/" + configuration.getPosConfiguration().coverVideo;
                portraitVideoFrame.initialize(this, videoPath, kioskLanguageEditor.getKioskLanguages(), configuration);
            } else {
                portraitVideoFrame.setVisibility(View.INVISIBLE);
                surface.setVisibility(View.VISIBLE);
                surface.getStartFrame().initialize(this, kioskLanguageEditor.getKioskLanguages());
                surface.showStartFrame();
            }
        } else if (requestCode == 79) {
            // On return from the sitting configuration, a synchronization opens that closes
            // itself; it is not started for a result.
            Intent intent = new Intent(this, SynchronizationActivity.class);
            intent.putExtra("autoClose", true);
            startActivity(intent);
        } else if (requestCode == 300) {
            //refresh configuration
            configuration.load();
        }
    }

    /**
     * Out of service exactly when at least one reason is present.
     */
    public boolean isOutOfServiceMode() {
        return !outOfServiceReasons.isEmpty();
    }

    /**
     * Returns the earliest reason still present, or 0 when in service.
     */
    public int getOutOfServiceReason() {
        if (isOutOfServiceMode())
            return outOfServiceReasons.get(0);
        else
            return 0;
    }

    /**
     * Posted to the UI thread so connection callbacks can call it. It hides any message box, adds
     * the reason at most once and shows the out-of-service start frame.
     */
    public void enterToOutOfServiceMode(int reason) {
        runOnUiThread(() -> {
            if (messageBox != null)
                messageBox.hide();

            addOutOfServiceReason(reason);
            surface.showStartFrameOutOfServiceMode();
        });
    }

    /**
     * Clears every reason, the manual one included, resets currentAction and shows the normal
     * start frame.
     */
    public void cancelOutOfServiceMode() {
        outOfServiceReasons.clear();
        currentAction = 0;
        surface.showStartFrame();
    }


    //SETTINGS, dialogs & messages
    public void showConfiguration() {
        // Each screen uses its own request code, and onActivityResult branches on it.
        Intent intent = new Intent(this, PosListActivity.class);
        startActivityForResult(intent, 153);
    }

    public void showSynchronization() {
        Intent intent = new Intent(this, SynchronizationActivity.class);
        intent.putExtra("autoClose", true);
        startActivityForResult(intent, 300);
    }

    public void showSittingConfiguration() {
        Intent intent = new Intent(this, SittingConfigurationActivity.class);
        startActivityForResult(intent, 79);
    }

    //load the customer from cloud by phone
    public void loadCustomer() {
        // The progress dialog shown here is closed by onCustomersLoaded or onError. The load is
        // called with 0 and 300, the offset and limit that onCustomersLoaded reports back.
        showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
        customerLoader.loadCustomers(0, 300);
    }

    @Override
    public void onCustomerLoaded(Customer customer) {

    }

    @Override
    public void onCustomersLoaded(List<Customer> customerList, int offset, int limit, int count) {
        runOnUiThread(() -> {
            hideProgressDialog();

            // Only the first match is used. With no match, the customer, name and email of an
            // earlier match are cleared so they do not remain; what the user typed stays.
            if (!customerList.isEmpty()) {

                Customer customer = customerList.get(0); //take the first one
                surface.getDataFrame().setCustomer(customer);
                surface.getDataFrame().setName(customer.getName());
                surface.getDataFrame().setEMail(customer.getEmail());

            } else if (surface.getDataFrame().getCustomer() != null) {

                surface.getDataFrame().setCustomer(null);
                surface.getDataFrame().setName("");
                surface.getDataFrame().setEMail("");
            }

            // Redraws so the cleared or filled name, email and customer show at once.
            surface.invalidate();
        });
    }

    //when we send a reservation, we have to save customer if needed
    public void saveCustomer(Reservation reservation) {
        // A new customer gets id -1, the new flag, and the phone and name from the reservation. An
        // existing one is taken from the data frame. In both cases name and email are overwritten
        // from the reservation before the save, whose errors arrive in onError.
        Customer customer;

        if (surface.getDataFrame().isNewCustomer()) {
            customer = new Customer();
            customer.customerId = -1;
            customer.setNew(true);
            customer.setPhone(reservation.getPhone());
            customer.setName(reservation.getName());
        } else
            customer = surface.getDataFrame().getCustomer();

        customer.setName(reservation.getName());
        customer.setEmail(reservation.getEMail());

        customerService.saveCustomer(customer, this);
    }

    //on cloud error
    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTraceItems, ServiceErrorType errorType, String errorData) {
        // Cloud service errors show in the warning box and close any progress dialog still open.
        runOnUiThread(() -> {
            messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
            hideProgressDialog();
        });
    }

    public void loadCountries() {
        // The progress dialog is closed by onCountriesLoaded or onError.
        showProgressDialog(MsgCloud.getMessage("Loading"));
        countryLoader.loadCountries();
    }

    @Override
    public void onCountriesLoaded(List<ImageCountry> countryList) {
        // Countries are set first. The shop country is then looked up by its ISO alpha-3 code and
        // preselected, both in the selector and in the data frame, before addCountries fills the
        // selector. With no match nothing is preselected and shopCountry stays null.
        runOnUiThread(() -> {
            hideProgressDialog();

            countrySelector.setCountries(countryList);

            Country country = Country.getCountryByISOCodeAlpha3(configuration.getShop().getCountryIsoCode());
            if (country != null) {
                shopCountry = countrySelector.getCountryById(country.getCountryId());
                if (shopCountry != null) {
                    countrySelector.setShopCountryId(shopCountry.countryId);
                    surface.getDataFrame().setCountry(shopCountry);
                }
            }

            countrySelector.addCountries();
        });
    }

    @Override
    public void onImageCountrySelected(ImageCountry selCountry) {
        // The selector closes even on a null selection, which keeps the previously chosen country.
        countrySelector.hide();
        if (selCountry != null) {
            surface.getDataFrame().setCountry(selCountry);
        }
    }

    // connection Listener
    @Override
    public void onConnectionStatusChanged(boolean mConnected, boolean mWifi) {
        // Moved to the UI thread because checkConnection can change frames; each change is audited
        // first.
        runOnUiThread(() -> {
            globalAuditManager.audit(mConnected ? "SITTING - CLOUD CONNECTION ON" : "SITTING - CLOUD CONNECTION OFF","");
            checkConnection(mConnected);
        });
    }

    /**
     * Going online removes the connection error reason and ends the mode only when no other reason
     * remains; going offline adds that reason, once.
     */
    private void checkConnection(boolean mConnected) {
        if (mConnected) {
            if (isOutOfService(OUT_OF_SERVICE_CONNECTION_ERROR)) {
                // The boxed Integer makes this remove(Object). remove(101) with an int would try
                // to remove index 101.
                outOfServiceReasons.remove(Integer.valueOf(OUT_OF_SERVICE_CONNECTION_ERROR));
                // When another reason remains, such as the manual one, the out-of-service frame is
                // shown again; only an empty list returns to service.
                if (isOutOfServiceMode())
                    surface.showStartFrameOutOfServiceMode();
                else
                    cancelOutOfServiceMode();
            }
        } else
            enterToOutOfServiceMode(OUT_OF_SERVICE_CONNECTION_ERROR);
    }

    public void openUserterms() {
        Intent intent = new Intent(this, UserTermsActivity.class);
        startActivity(intent);
    }

    /**
     * Document loads are not used on this screen; the callback exists only for the listener
     * interface.
     */
    @Override
    public void onDocumentLoaded(Document document) {
        //No need to implement document load
    }

    @Override
    public void onMessageBoxResult(int action, boolean isChecked, int tag) {
        //Nothing to do when the message is accepted
    }

    public void onCustomDialogAction(KioskCustomDialog dialog, int action, Object param) {
        //No need to implement dialogs here
    }
}
