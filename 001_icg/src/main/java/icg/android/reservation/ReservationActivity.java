/*
 * Runs the reservations screen: it loads reservations from the cloud, shows them in three tabs,
 * lets the user filter them, change their state, assign tables and print them. A load starts in
 * loadReservations and passes through documentLoader to onReservationsLoaded, which attaches
 * channel images and asks the editor for room names and table states; onAllTableStatesLoaded then
 * marks occupied tables, computes the table and pax totals and feeds the three layouts. Filters
 * live in documentLoader.getReservationFilter(); every editor updates that object and then the
 * filter panel. State changes edit a clone of currentReservation, save it, and reload when
 * onReservationSaved fires. A ten-second timer refreshes either the month calendar or the list.
 */
package icg.android.reservation;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.inject.Inject;

import icg.android.surfaceConfig.ConfigurationActivity;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.calendarView.bigCalendar.BigMonthCalendar;
import icg.android.controls.calendarView.bigCalendar.BigMonthCalendarDaysData;
import icg.android.controls.calendarView.bigCalendar.BigMonthDay;
import icg.android.controls.calendarView.bigCalendar.BigMonthDayBodyShifts;
import icg.android.controls.calendarView.bigCalendar.OnBigMonthCalendarListener;
import icg.android.controls.floatingButtonMenu.FloatingButtonMenu;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.simpleDatePicker.SimpleDatePicker;
import icg.android.controls.tabLayout.TabLayout;
import icg.android.device.DevicesProvider;
import icg.android.erp.utils.Utils;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.ordersToDeliver.channelsInfo.ChannelsInfoLoader;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.reservationList.NewReservationActivity;
import icg.android.reservationList.OnReservationListFilterPanel;
import icg.android.reservationList.ReservationFilterPopup;
import icg.android.reservationList.ReservationListFilterPanel;
import icg.android.room.TableSelectorActivity;
import icg.android.sellerSelection.SellerSelectionActivity;
import icg.android.start.R;
import icg.android.start.StartActivity;
import icg.android.whatsapp.WhatsappUtils;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.ConnectionStatusListener;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.customer.CustomerEditor;
import icg.tpv.business.models.customer.OnCustomerEditorListener;
import icg.tpv.business.models.document.BatchDocumentPrinter;
import icg.tpv.business.models.document.OnBatchDocumentPrinterListener;
import icg.tpv.business.models.document.documentLoader.CloudDocumentLoader;
import icg.tpv.business.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.business.models.reservationService.OnReservationEditorListener;
import icg.tpv.business.models.reservationService.ReservationEditor;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.bookingPortalRestWS.BookingAvailableDaysMapping;
import icg.tpv.entities.bookingPortalRestWS.BookingCalendarInfoDateRange;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.bookingPortalRestWS.LicenseSchedule;
import icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LicenseScheduleTurnOccupation;
import icg.tpv.entities.bookingPortalRestWS.params.ShopParams;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerType;
import icg.tpv.entities.contact.CustomerTypeList;
import icg.tpv.entities.country.ImageCountry;
import icg.tpv.entities.country.PostalCode;
import icg.tpv.entities.document.ChannelInfo;
import icg.tpv.entities.document.ChannelList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationFilter;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.entities.reservation.ReservationSource;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.room.TableStateList;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.cloud.central.CountryService;
import icg.tpv.services.cloud.central.events.OnCountryServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class ReservationActivity extends GuiceActivity implements OnMenuSelectedListener, OnMessageBoxEventListener,
        OnSoftKeyClickedListener, OnOptionsPopupListener, OnKeyboardPopupEventListener,
        OnReservationEditorListener, OnCloudDocumentLoaderListener, ConnectionStatusListener,
        FloatingButtonMenu.OnFloatingButtonMenuSelected, ReservationFilterPopup.OnReservationFilterPopupEventListener,
        OnCustomerEditorListener, OnReservationListFilterPanel, OnCountryServiceListener, TabLayout.OnTabLayoutListener,
        SimpleDatePicker.OnSimpleDatePickerEventListener, OnBigMonthCalendarListener,
        BottomSheetReservation.BottomSheetReservationEventListener, ChannelsInfoLoader.OnChannelsLoaderListener, OnBatchDocumentPrinterListener,
        OnPrinterListener {

    /**
     * Request codes for startActivityForResult. onActivityResult uses them to tell which filter
     * field or flow a result belongs to; 313 is also used there for the configuration screen.
     */
    private final int ACTIVITY_KB_NAME = 300;
    private final int ACTIVITY_KB_PHONE = 301;
    private final int ACTIVITY_KB_EMAIL = 302;
    private final int TABLE_SELECT = 303;
    private final int NEW_RESERVATION = 304;
    private final int ACTIVITY_KB_LOCATOR = 305;
    private final int EDIT_RESERVATION = 306;
    /**
     * Values that onMessageBoxResult reads from its flags argument. MSGBOX_DISCARD goes on the
     * Cancel button of every query and has no case there, so dismissing a query leaves the
     * reservation unchanged.
     */
    private final int MSGBOX_CANCEL = 400;
    private final int MSGBOX_DISCARD = 401;
    private final int MSGBOX_ACCEPT_OCCUPATION = 402;
    private final int MSGBOX_NOSHOWN = 403;
    private final int MSGBOX_EXCEPTION = 404;

    /**
     * Option ids for the status popup built in showStatesSelection and handled in
     * onOptionSelected. They are kept well above room and shift ids, which share the same popup.
     */
    private static final int NOTIFY_SMS = 9001;
    private static final int NOTIFY_WHATS = 9002;
    private static final int CANCEL = 9003;
    private static final int SHOWN = 9004;
    private static final int NOT_SHOWN = 9005;
    private static final int MAKE_CALL = 9006;
    private static final int CONFIRM = 9007;

    /**
     * These ids serve both as tab ids in tabLayout and as the state id of each ReservationLayout,
     * so getActiveReservationLayout can map the selected tab straight to its layout.
     */
    public static final int RESERVATION_STATEID = 1;
    public static final int SITTING_STATEID = 2;
    public static final int ONHOLD_STATEID = 3;
    /**
     * The only value targetRoomSelection takes in the code shown; table-selection results and
     * typed table numbers are applied to the current reservation only while it holds this value.
     */
    public static final int TABLE_RESERVATION = 200;

    /**
     * Ids of the floating menu buttons, dispatched in OnOptionSelected.
     */
    public static final int FLOATING_MENU_MAIN = 10;
    public static final int FLOATING_MENU_FILTER = 11;
    public static final int FLOATING_MENU_ADD = 12;

    /**
     * Cleared in onPause and set again in onResume and onNewIntent; canRefresh reads it so the
     * timer does not reload while the screen is in the background.
     */
    private boolean isActivityForeground = true;
    /**
     * Set when a load starts and cleared only at the end of onAllTableStatesLoaded or in
     * onException. While it is true, canRefresh blocks timer reloads, so two loads do not overlap.
     */
    private boolean isLoadingReservations = false;
    /**
     * Guards loadCalendarInfo so the timer and month changes do not queue several calendar
     * requests; onCalendarInfoLoaded and onException clear it.
     */
    private boolean isLoadingCalendarInfo = false;
    /**
     * The last list from the cloud. It is needed by table selection (to know other reservations'
     * tables), by new and edited reservations (the on-hold count) and by onAllTableStatesLoaded,
     * which decorates it before handing it to the layouts.
     */
    private ReservationList lastLoadedReservations = null;
    /**
     * The reservation the user last touched in a layout. Status, table, call and print actions all
     * read it, and it is replaced with saved data in onReservationSaved.
     */
    private Reservation currentReservation = null;
    /**
     * Set only by the WhatsApp notify option; onReservationSaved reads it to decide whether to
     * send the table-ready message, and sendWhatsapp clears it.
     */
    private boolean sendMessageUsingWhatsApp = false;
    /**
     * Totals for the reservations tab, recomputed in onAllTableStatesLoaded and passed to the
     * layouts and the printer. filterReservations zeroes them for the other two tabs.
     */
    private int maxTables = 0, maxPax = 0;
    /**
     * Blocks a second print job while one is running; onPrintFinished clears it, and
     * printReservations clears it at once when no printer is found.
     */
    private boolean isPrinting = false;

    @Inject
    IConfiguration configuration;
    @Inject
    CloudDocumentLoader documentLoader;
    @Inject
    GlobalAuditManager globalAuditManager;
    @Inject
    ReservationEditor editor;
    @Inject
    User user;
    @Inject
    CustomerEditor customerEditor;
    @Inject
    BatchDocumentPrinter batchPrinter;

    private MainMenuReservation mainMenu;
    private LayoutHelperReservation layoutHelper;
    private MessageBox messageBox;
    private TabLayout tabLayout;
    private NumericKeyboard keyboard;
    private ReservationLayout reservationLayout;
    private ReservationLayout sittingLayout;
    private ReservationLayout onHoldLayout;
    private KeyboardPopup keyboardPopup;
    private OptionsPopup optionsPopup, extraShiftsPopup;
    private SimpleDatePicker simpleDatePicker;
    private FloatingButtonMenu floatingButtonMenu;
    private ReservationListFilterPanel filterPanel;
    private ReservationFilterPopup statesFilterPopup;
    private ReservationFilterPopup sourcesFilterPopup;
    private BottomSheetReservation bottomSheetReservation;

    /**
     * Countries from CountryService. sendWhatsapp passes them on to build the international phone
     * number.
     */
    private List<ImageCountry> countryList;
    /**
     * Sales channels with their images. The list stays null until onAvailableChannelsLoaded
     * arrives, and until then loaded reservations get no channel image.
     */
    private ArrayList<ChannelInfo> channels;
    private ChannelsInfoLoader channelsLoader;

    private ImageButton calendarButton;
    private BigMonthCalendar calendar;
    /**
     * Which pax bound the number keyboard is editing: 100 selects minPax and 101 selects maxPax,
     * as in clearPaxFilter and onKeyboardPopupResult.
     */
    private int targetPaxSelection = 100;
    private int targetRoomSelection = TABLE_RESERVATION;

    private ReservationPrinting reservationPrinting;
    /**
     * Fires the periodic refresh on its own background thread; onDestroy cancels it.
     */
    private final Timer refreshTimer = new Timer();
    /**
     * One shift-summary view per cell of the month grid. The views are created once in
     * createCalendarDaysBody and refilled by updateCalendarDaysBodyData on each calendar load.
     */
    private final List<BigMonthDayBodyShifts> calendarDaysBody = new ArrayList<>();


    /**
     * Without an injected configuration, the activity only calls super.onCreate, sends the user to
     * StartActivity and finishes. Otherwise the orientation is fixed before super.onCreate, and
     * the title feature is requested before setContentView, as Android requires.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (configuration == null) {
            super.onCreate(savedInstanceState);
            Intent intent = new Intent(this, StartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            ScreenHelper.fixActivityOrientation(this, configuration);
            super.onCreate(savedInstanceState);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            overridePendingTransition(0, 0);

            setContentView(R.layout.reservation);
            mainMenu = findViewById(R.id.mainMenu);
            configureMainMenu();
            // The three layouts must exist before configureTabLayout, which adds each one as a
            // tab's content.
            reservationLayout = new ReservationLayout(this, null);
            configureReservationLayout();
            sittingLayout = new ReservationLayout(this, null);
            configureSittingLayout();
            onHoldLayout = new ReservationLayout(this, null);
            configureOnHoldLayout();
            tabLayout = findViewById(R.id.tabLayout);
            configureTabLayout();
            tabLayout.setOnTabLayoutListener(this);
            simpleDatePicker = findViewById(R.id.simpleDatePicker);
            configureSimpleDatePicker();
            calendarButton = findViewById(R.id.calendarButton);
            configureCalendarButton();
            floatingButtonMenu = findViewById(R.id.floatingButtonMenu);
            configureFloatingButtonMenu();
            bottomSheetReservation = findViewById(R.id.bottomSheet);
            configureBottomSheetCustomerInfo();
            filterPanel = findViewById(R.id.filterPanel);
            configureFilterPanel();
            keyboard = findViewById(R.id.keyboard);
            configureKeyboard();
            keyboardPopup = findViewById(R.id.keyboardPopup);
            configureKeyboardPopUp();
            optionsPopup = findViewById(R.id.optionsPopup);
            configureOptionsPopup();
            extraShiftsPopup = findViewById(R.id.extraShiftsPopup);
            extraShiftsPopup.hide();
            statesFilterPopup = findViewById(R.id.statePopup);
            configureStatePopup();
            sourcesFilterPopup = findViewById(R.id.sourcePopup);
            configureSourcePopup();
            messageBox = findViewById(R.id.messageBox);
            configureMessageBox();
            calendar = findViewById(R.id.bigMonthCalendar);
            configureBigMonthCalendar();
            // The layout helper is built last because it receives every view found above.
            layoutHelper = new LayoutHelperReservation(this);
            configureLayoutHelper();

            // Listeners are registered before any load is started, so no callback can arrive with
            // nobody listening.
            documentLoader.setOnCloudDocumentLoaderListener(this);
            editor.setOnReservationEditorListener(this);
            customerEditor.setOnCustomerEditorListener(this);

            channelsLoader = new ChannelsInfoLoader();
            channelsLoader.setListener(this);
            // The calendar cells and the booking configuration are needed only by the Reservations
            // 2.0 features (month calendar, shifts, confirmation).
            if (configuration.getLocalConfiguration().useReservations2_0()) {
                createCalendarDaysBody();
                loadSchedules();
            }
            reservationPrinting = new ReservationPrinting();
            reservationPrinting.setOnPrinterListener(this);
            batchPrinter.setOnBatchDocumentPrinterListener(this);

            // Channels, reservations and countries load asynchronously and may finish in any
            // order; onReservationsLoaded tolerates channels not being there yet.
            loadAvailableChannels();
            initializeFilters();
            loadReservations();

            CountryService countryService = new CountryService(configuration.getLocalConfiguration());
            countryService.setOnCountryServiceListener(this);
            countryService.loadCountries();

            // Every 10 s, starting 10 s after creation: when the month calendar is visible only
            // its data is reloaded, silently; otherwise the list reloads in the background if the
            // user has been idle and nothing blocks it. Exceptions are swallowed because an
            // uncaught exception would kill the java.util.Timer thread and stop all later
            // refreshes.
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (calendar.getVisibility() == View.VISIBLE) {
                            loadCalendarInfo(false);
                        } else {
                            if (isNotTouching() && canRefresh()) {
                                loadReservationsBackground();
                            }
                        }
                    } catch (Exception e) {
                        // Nothing to do here
                    }
                }
            }, 10000, 10000);
        }
    }

    /**
     * Called by ReservationPrinting when a job ends. The flag is released before switching threads
     * so a new print can start at once, and only failed jobs show a warning with the printer's
     * error text.
     */
    @Override
    public void onPrintFinished(PrintResult result) {
        isPrinting = false;
        runOnUiThread(() -> {
            if (!result.isPrintJobOK()) {
                messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
            }
        });
    }

    /**
     * Reached when the activity is brought back with an intent instead of being recreated. On API
     * levels from KitKat up to (but not including) Nougat, a reorder-to-front intent may not raise
     * the whole task, so the task is moved to the front explicitly when this activity is not its
     * root. The menu is then rebound and the list reloaded, because reservations may have changed
     * while the user was away.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        ScreenHelper.fixActivityOrientation(this, configuration);
        super.onNewIntent(intent);
        overridePendingTransition(0, 0);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Bring the task to the front when this activity is not its root
                if (!isTaskRoot()) {
                    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    if (am != null) {
                        am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
                    }
                }
            }
        }
        mainMenu.setUser(user);
        mainMenu.setConfiguration(configuration);
        mainMenu.setOnMenuSelectedListener(this);
        mainMenu.modeReservation();

        // Item 8 is the menu action that onMenuSelected routes to newReservation.
        mainMenu.setItemEnabled(8, true);
        loadReservations();
        isActivityForeground = true;
    }

    /**
     * Registers as the single ConnectionStatus listener on each resume so the menu's connection
     * indicator follows this screen, and refreshes it at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        overridePendingTransition(0, 0);
        ConnectionStatus.INSTANCE.setListener(this);
        if (mainMenu != null) {
            mainMenu.refreshConnectionDisplay();
            mainMenu.setItemEnabled(8, true);
        }
        isActivityForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityForeground = false;
    }

    /**
     * Detaches the filter panel's listener and cancels the timer, so no refresh or panel callback
     * runs against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (filterPanel != null) {
            filterPanel.setOnReservationListFilterPanel(null);
        }
        refreshTimer.cancel(); //Cancel thread that executes refresh
        super.onDestroy();
    }

    /**
     * Sends StartActivity an EXIT extra and clears the task; used when the configuration screen
     * returns with EXIT set.
     */
    private void closeApp() {
        Intent intent = new Intent(this, StartActivity.class);
        intent.putExtra("EXIT", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * True only when nothing would be disturbed by a reload. Reloading is blocked by portrait
     * touches within the last 10 s, any visible message box or popup, a background activity or a
     * load already running. For example, in landscape with the options popup open it returns
     * false, and the timer skips the reload.
     */
    private boolean canRefresh() {
        return !((!ScreenHelper.isHorizontal && !isNotTouching()) || messageBox.isVisible() || keyboardPopup.isVisible() ||
                optionsPopup.isVisible() || !isActivityForeground || isLoadingReservations || extraShiftsPopup.isVisible());
    }

    private void configureMainMenu() {
        mainMenu.setOnMenuSelectedListener(this);
        mainMenu.setUser(user);
        mainMenu.setConfiguration(configuration);
        mainMenu.modeReservation();
        mainMenu.setItemEnabled(8, true);
    }

    private void configureReservationLayout() {
        reservationLayout.setActivity(this);
        reservationLayout.setReservationEditor(editor);
        reservationLayout.initializeLayout();
        reservationLayout.setStateId(ReservationActivity.RESERVATION_STATEID);
    }

    private void configureSittingLayout() {
        sittingLayout.setActivity(this);
        sittingLayout.setReservationEditor(editor);
        sittingLayout.initializeLayout();
        sittingLayout.setStateId(ReservationActivity.SITTING_STATEID);
    }

    private void configureOnHoldLayout() {
        onHoldLayout.setActivity(this);
        onHoldLayout.setReservationEditor(editor);
        onHoldLayout.initializeLayout();
        onHoldLayout.setStateId(ReservationActivity.ONHOLD_STATEID);
    }

    private void configureTabLayout() {
        tabLayout.setOnTabLayoutListener(this);
        tabLayout.addNewTab(RESERVATION_STATEID, MsgCloud.getMessage("Reservations").toUpperCase(), 0, reservationLayout);
        tabLayout.addNewTab(SITTING_STATEID, MsgCloud.getMessage("Sitting").toUpperCase(), 0, sittingLayout);
        tabLayout.addNewTab(ONHOLD_STATEID, MsgCloud.getMessage("ListWaiting").toUpperCase(), 0, onHoldLayout);
        tabLayout.setTabSelected(RESERVATION_STATEID);
    }

    private void configureSimpleDatePicker() {
        simpleDatePicker.setOnSimpleDatePickerEventListener(this);
    }

    /**
     * The calendar button is hidden in portrait and without Reservations 2.0;
     * showFilterReservation shows it again in portrait. The touch listener swaps the icon on press
     * and release. On release it opens the month calendar on the month of the filter date and
     * loads that month's data with a progress dialog. It always returns true, consuming every
     * touch, so no click listener would fire.
     */
    private void configureCalendarButton() {
        if (!ScreenHelper.isHorizontal || !configuration.getLocalConfiguration().useReservations2_0()) {
            calendarButton.setVisibility(View.GONE);
        }
        calendarButton.setBackground(ImageLibrary.INSTANCE.getDrawable(R.drawable.ico_calendar_small_pressed));

        calendarButton.setOnTouchListener((view, me) -> {
            if (configuration.getLocalConfiguration().useReservations2_0()) {
                switch (me.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        calendarButton.setBackground(ImageLibrary.INSTANCE.getDrawable(R.drawable.ico_calendar_small));
                        break;
                    case MotionEvent.ACTION_UP:
                        calendarButton.setBackground(ImageLibrary.INSTANCE.getDrawable(R.drawable.ico_calendar_small_pressed));

                        calendar.setMonthYear(documentLoader.getReservationFilter().reservationDate);
                        showBigMonthCalendar(true);
                        loadCalendarInfo(true);
                        break;
                }
            }
            return true;
        });
    }

    /**
     * One main button opens the menu, plus two option buttons, filter and add; their ids reach
     * OnOptionSelected.
     */
    private void configureFloatingButtonMenu() {
        floatingButtonMenu.setOnFloatingButtonMenuSelected(this);
        floatingButtonMenu.addMainButton(FLOATING_MENU_MAIN, R.drawable.icon_button_menu, R.drawable.green_button_nothing);
        floatingButtonMenu.addOptionButton(FLOATING_MENU_FILTER, R.drawable.green_button_filter, R.drawable.green_button_filter_select);
        floatingButtonMenu.addOptionButton(FLOATING_MENU_ADD, R.drawable.green_button_add, R.drawable.green_button_add_select);
    }

    /**
     * The sheet starts hidden and is shown by onCustomerLoaded with the customer of the current
     * reservation.
     */
    private void configureBottomSheetCustomerInfo() {
        bottomSheetReservation.setBottomSheetReservationEventListener(this);
        bottomSheetReservation.setConfiguration(configuration);
        bottomSheetReservation.doSlide(true);
        bottomSheetReservation.hide(false);
    }

    private void configureFilterPanel() {
        filterPanel.setOnReservationListFilterPanel(this);
        filterPanel.setConfiguration(configuration);
    }

    private void configureKeyboard() {
        keyboard.setOnSoftKeyClickedListener(this);
        keyboard.hide();
    }

    private void configureKeyboardPopUp() {
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        keyboardPopup.hide();
    }

    private void configureOptionsPopup() {
        optionsPopup.setOnOptionsPopupListener(this);
        optionsPopup.hide();
    }

    /**
     * Two ReservationFilterPopup instances share one class; the second initialize argument tells
     * the states popup from the sources popup.
     */
    private void configureStatePopup() {
        statesFilterPopup.setOnReservationFilterPopupEventListener(this);
        statesFilterPopup.initialize(configuration, 1, false);
        statesFilterPopup.hide();
    }

    private void configureSourcePopup() {
        sourcesFilterPopup.setOnReservationFilterPopupEventListener(this);
        sourcesFilterPopup.initialize(configuration, 2, false);
        sourcesFilterPopup.hide();
    }

    private void configureMessageBox() {
        messageBox.setOnMessageBoxEventListener(this);
    }

    private void configureBigMonthCalendar() {
        calendar.setOnBigMonthCalendarListener(this);
        calendar.setConfiguration(configuration);
        calendar.hide();
    }

    /**
     * ScreenHelper is initialized here, before the helper lays out the views. setOptionsPopup and
     * setReservationFilterPopup are each called twice, once per popup instance.
     */
    private void configureLayoutHelper() {
        ScreenHelper.Initialize(this);
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setTabLayout(tabLayout);
        layoutHelper.setFloatingButtonMenu(floatingButtonMenu);
        layoutHelper.setDatePicker(simpleDatePicker);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setFilterPanel(filterPanel);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        layoutHelper.setOptionsPopup(optionsPopup);
        layoutHelper.setOptionsPopup(extraShiftsPopup);
        layoutHelper.setReservationFilterPopup(statesFilterPopup);
        layoutHelper.setReservationFilterPopup(sourcesFilterPopup);
        layoutHelper.setBottomSheetCustomerInfo(bottomSheetReservation);
        layoutHelper.setCalendarButton(calendarButton);
        layoutHelper.setBigMonthCalendar(calendar, configuration);
    }

    /**
     * Drops the highlighted row in all three layouts after a popup or external screen has handled
     * the selection.
     */
    private void clearPageViewerSelection() {
        if (reservationLayout != null) {
            reservationLayout.clearSelectionPageViewer();
        }
        if (sittingLayout != null) {
            sittingLayout.clearSelectionPageViewer();
        }
        if (onHoldLayout != null) {
            onHoldLayout.clearSelectionPageViewer();
        }
    }

    /**
     * Hides every popup except the message box, so opening one popup never leaves another on
     * screen.
     */
    private void hidePopups() {
        keyboardPopup.hide();
        optionsPopup.hide();
        extraShiftsPopup.hide();
        statesFilterPopup.hide();
        sourcesFilterPopup.hide();
    }

    /**
     * In portrait the filter panel replaces the tabs: the menu switches to its filter mode and the
     * floating button is hidden. In landscape the panel sits beside the list and the menu keeps
     * reservation mode. The date picker is shown in both cases.
     */
    public void showFilterReservation() {
        filterPanel.show();
        if (ScreenHelper.isHorizontal) {
            mainMenu.modeReservation();
        } else {
            mainMenu.modeFilterReservation();
        }
        tabLayout.setVisibility(View.GONE);
        simpleDatePicker.setVisibility(View.VISIBLE);
        if (!ScreenHelper.isHorizontal && configuration.getLocalConfiguration().useReservations2_0()) {
            calendarButton.setVisibility(View.VISIBLE);
            floatingButtonMenu.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restores the list view: panel, date picker and calendar button hidden, tabs and floating
     * button visible.
     */
    private void hideFilterReservation() {
        filterPanel.hide();
        mainMenu.modeReservation();
        floatingButtonMenu.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        simpleDatePicker.setVisibility(View.GONE);
        calendarButton.setVisibility(View.GONE);
    }

    /**
     * Lets a layout update the count shown in its tab header.
     */
    public void editNumInstancesFromTabHeader(int tabId, int count) {
        if (tabLayout != null) {
            tabLayout.editNumInstance(tabId, count);
        }
    }

    /**
     * Refresca los controles
     */
    private void refreshControls() {
        if (reservationLayout != null) {
            reservationLayout.refresh();
        }

        if (sittingLayout != null) {
            sittingLayout.refresh();
        }

        if (onHoldLayout != null) {
            onHoldLayout.refresh();
        }
    }

    /**
     * Moves the active layout back to its first page after new data arrives, so a shorter list is
     * not left on an empty page.
     */
    private void setLayoutsInitPage() {
        getActiveReservationLayout().onPageChanged(getActiveReservationLayout().getPageViewer(), 0);
        getActiveReservationLayout().onPageSelected(this, 1);
    }

    /**
     * Foreground load with a progress dialog. The result comes back through onReservationsLoaded
     * and ends in onAllTableStatesLoaded, which hides the dialog.
     */
    public void loadReservations() {
        isLoadingReservations = true;
        showProgressDialog();
        documentLoader.loadReservations();
    }

    /**
     * Idle means more than 10 000 ms since the last user activity. For example, 8 s after a touch
     * it returns false; 12 s after, it returns true.
     */
    private Boolean isNotTouching() {
        return System.currentTimeMillis() - getLastActivityTime() > 10 * 1000;
    }

    /*
    * Carga las reservas en segundo plano (auto refresh)
    * */
    public void loadReservationsBackground() {
        if (ScreenHelper.isHorizontal || isNotTouching()) {
            isLoadingReservations = true;
            documentLoader.loadReservations(true);
        }
    }

    /**
     * Gives each reservation the image of the first channel with the same channelId; reservations
     * without a match keep no image. The list is then stored and given to the editor for room
     * names and table states; the table-state callback finishes the load, so isLoadingReservations
     * stays set until then.
     */
    @Override
    public void onReservationsLoaded(ReservationList reservations, boolean isBackground) {

        //Asignar channelInfo a reservations
        if (channels != null && !channels.isEmpty())
            for (Reservation reservation : reservations.reservations)
                for (ChannelInfo channel : channels)
                    if (reservation.channelId == channel.channelId) {
                        reservation.setImage(channel.imageBytes);
                        break;
                    }
        lastLoadedReservations = reservations;
        editor.loadRoomNameOfReservations(lastLoadedReservations);
        editor.getAllTableStates(isBackground);
    }

    /**
     * Carga los parámetros iniciales del filtro.
     */
    private void initializeFilters() {
        // Resets the shared filter to its starting values and shows them in the panel; it runs
        // once, before the first load.
        documentLoader.getReservationFilter().initializeReservationsFilters();
        filterPanel.refreshFilters(documentLoader.getReservationFilter());
    }

    /**
     * Each clear handler below resets one field of the shared filter and refreshes the panel. In
     * landscape the list reloads at once; in portrait the reload waits until the user applies the
     * filters with menu action 200.
     */
    @Override
    public void clearShiftFilter() {
        documentLoader.getReservationFilter().scheduleId = 0;
        filterPanel.refreshFilters(documentLoader.getReservationFilter());
        if (ScreenHelper.isHorizontal)
            loadReservations();
    }

    @Override
    public void editShiftFilter() {
        showShiftSelection();
    }

    @Override
    public void clearLocatorFilter() {
        documentLoader.getReservationFilter().locator = null;
        filterPanel.refreshFilters(documentLoader.getReservationFilter());
        if (ScreenHelper.isHorizontal)
            loadReservations();
    }

    /**
     * Each edit handler below opens the text keyboard screen with a caption. The typed value
     * returns through onActivityResult under the matching request code.
     */
    @Override
    public void editLocatorFilter() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("BookingReference"));
        startActivityForResult(intent, ACTIVITY_KB_LOCATOR);
    }

    @Override
    public void clearNameFilter() {
        documentLoader.getReservationFilter().name = null;
        filterPanel.refreshFilters(documentLoader.getReservationFilter());
        if (ScreenHelper.isHorizontal)
            loadReservations();
    }

    @Override
    public void editNameFilter() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("EnterName"));
        startActivityForResult(intent, ACTIVITY_KB_NAME);
    }

    @Override
    public void clearPhoneFilter() {
        documentLoader.getReservationFilter().phone = null;
        filterPanel.refreshFilters(documentLoader.getReservationFilter());
        if (ScreenHelper.isHorizontal)
            loadReservations();
    }

    @Override
    public void editPhoneFilter() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("EnterMobile"));
        startActivityForResult(intent, ACTIVITY_KB_PHONE);
    }

    @Override
    public void clearEmailFilter() {
        documentLoader.getReservationFilter().eMail = null;
        filterPanel.refreshFilters(documentLoader.getReservationFilter());
        if (ScreenHelper.isHorizontal)
            loadReservations();
    }

    @Override
    public void editEmailFilter() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("EnterEmail"));
        startActivityForResult(intent, ACTIVITY_KB_EMAIL);
    }

    /**
     * Target 100 clears the minimum pax and 101 the maximum; any other target only refreshes the
     * panel.
     */
    @Override
    public void clearPaxFilter(int target) {
        if (target == 100)
            documentLoader.getReservationFilter().minPax = 0;
        else if (target == 101)
            documentLoader.getReservationFilter().maxPax = 0;
        filterPanel.refreshFilters(documentLoader.getReservationFilter());
        if (ScreenHelper.isHorizontal)
            loadReservations();
    }

    /**
     * Stores which bound is being edited so onKeyboardPopupResult can assign the number. It does
     * nothing while the keyboard popup is already open.
     */
    @Override
    public void editPaxFilter(int target) {
        if (!keyboardPopup.isVisible()) {
            targetPaxSelection = target;
            keyboard.show();
            keyboardPopup.show(KeyboardPopupType.COVER_COUNT);
        }
    }

    /**
     * Room id and name are cleared together, so the panel never shows a name for a room that is no
     * longer filtered.
     */
    @Override
    public void clearRoomFilter() {
        documentLoader.getReservationFilter().roomId = null;
        documentLoader.getReservationFilter().roomName = null;
        filterPanel.refreshFilters(documentLoader.getReservationFilter());
        if (ScreenHelper.isHorizontal)
            loadReservations();
    }

    @Override
    public void editRoomFilter() {
        showRoomSelection();
    }


    /**
     * The filter popups return a filter object, and only its state or source selection is copied
     * into the shared filter.
     */
    @Override
    public void onStatesChanged(ReservationFilter reservationFilter) {
        documentLoader.getReservationFilter().assignStates(reservationFilter);
        filterPanel.refreshFilters(documentLoader.getReservationFilter());
        if (ScreenHelper.isHorizontal)
            loadReservations();
    }

    @Override
    public void onSourcesChanged(ReservationFilter reservationFilter) {
        documentLoader.getReservationFilter().assignSources(reservationFilter);
        filterPanel.refreshFilters(documentLoader.getReservationFilter());
        if (ScreenHelper.isHorizontal)
            loadReservations();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    private void makeCallToReservation(Reservation reservation) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + reservation.getPhone())));
    }

    /**
     * Does nothing when WhatsApp is not installed. The message is built as the shop name, a
     * newline, the given text, a newline, then the editor's cancel text for this reservation.
     * Spaces are stripped from the phone, so "600 11 22 33" becomes "600112233"; the country ISO
     * code and country list let WhatsappUtils form the full number. The flag is cleared first so a
     * later save does not send again.
     */
    private void sendWhatsapp(String message, Reservation reservation) {
        if (WhatsappUtils.isWhatsAppInstalled(this)) {
            try {
                sendMessageUsingWhatsApp = false;
                message = configuration.getShop().getName() + "\n" + message + "\n";

                message = message + editor.getMessageToCancelReservation(reservation.reservationId);
                globalAuditManager.audit("RESERVATION SEND WHATSAPP", message);
                String phone = reservation.getPhone().replaceAll(" ", "");

                WhatsappUtils.sendWhatsapp(this, configuration.getCountryIsoCode(), phone, message, countryList);

            } catch (Exception ex) {
                onException(ex);
            }
        }
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog("", MsgCloud.getMessage("WaitPlease"));
    }


    /**
     * Needs the cloud server; offline it only shows a toast. The on-hold count goes to the
     * new-reservation screen as "previousReservations", with 0 before any list has loaded.
     */
    public void newReservation() {

        if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show());
        } else {
            Intent intent = new Intent(this, NewReservationActivity.class);
            intent.putExtra("previousReservations", lastLoadedReservations == null ? 0 : lastLoadedReservations.reservationsOnHold.size());
            startActivityForResult(intent, NEW_RESERVATION);
        }
    }

    /**
     * Layout callbacks below record the touched reservation before opening the customer sheet, the
     * status options or the table selector.
     */
    public void onCustomerIndicatorsSelected(Reservation reservation) {
        currentReservation = reservation;
        showCustomerWithIndicators();
    }

    public void onReservationSelected(Reservation reservation) {
        currentReservation = reservation;
        bottomSheetReservation.hide(true);
        showStatesSelection();
    }

    public void onRoomButtonSelected(Reservation reservation) {
        currentReservation = reservation;
        bottomSheetReservation.hide(true);
        showRoomTableSelection(false);
    }

    /**
     * Opens the table selector with this reservation's tables and, in parallel lists, the tables
     * and start times of every other loaded reservation (on-hold entries are not included), so
     * index i of the three "other" lists describes one table. The time is the shown time for a
     * seated walk-in, the current time for an unseated walk-in, and the booked date and time
     * otherwise. With isCustomerShown true, occupied tables are not allowed and the result seats
     * the customer. Without tables, a table number is typed instead.
     */
    private void showRoomTableSelection(boolean isCustomerShown) {
        targetRoomSelection = TABLE_RESERVATION;
        if (editor.areThereTables()) {
            Intent intent = new Intent(this, TableSelectorActivity.class);

            ArrayList<Integer> reservedRooms = new ArrayList<>();
            ArrayList<Integer> reservedTables = new ArrayList<>();
            for (RoomElement element : currentReservation.getRoomElements()) {
                reservedRooms.add(element.roomId);
                reservedTables.add(element.elementId);
            }

            ArrayList<Integer> otherReservedRooms = new ArrayList<>();
            ArrayList<Integer> otherReservedTables = new ArrayList<>();
            ArrayList<Long> otherReservationTimes = new ArrayList<>();
            for (Reservation reservation : lastLoadedReservations.reservations) {
                if (reservation.reservationId != currentReservation.reservationId) {
                    for (RoomElement element : reservation.getRoomElements()) {
                        otherReservedRooms.add(element.roomId);
                        otherReservedTables.add(element.elementId);
                        if (reservation.source == ReservationSource.sitting.ordinal() && reservation.state == ReservationState.shown.ordinal()) {
                            otherReservationTimes.add(DateUtils.getMillisFromDateTime(reservation.shownDate, reservation.shownTime));
                        } else if (reservation.source == ReservationSource.sitting.ordinal()) {
                            otherReservationTimes.add(new Date().getTime());
                        } else {
                            otherReservationTimes.add(DateUtils.getMillisFromDateTime(reservation.reservationDate, reservation.reservationTime));
                        }
                    }
                }
            }

            intent.putIntegerArrayListExtra("reservedTables", reservedTables);
            intent.putIntegerArrayListExtra("reservedRooms", reservedRooms);
            intent.putIntegerArrayListExtra("otherReservedTables", otherReservedTables);
            intent.putIntegerArrayListExtra("otherReservedRooms", otherReservedRooms);
            intent.putExtra("otherReservationTime", otherReservationTimes);
            if (currentReservation.roomId != null) {
                intent.putExtra("roomId", currentReservation.roomId);
            }

            if (currentReservation.source != ReservationSource.sitting.ordinal() && currentReservation.reservationTime != null && currentReservation.reservationDate != null) {
                intent.putExtra("reservationStartDate", DateUtils.getMillisFromDateTime(currentReservation.reservationDate, currentReservation.reservationTime));
            }
            intent.putExtra("allowTableOccupied", !isCustomerShown);
            intent.putExtra("isCustomerShown", isCustomerShown);
            intent.putExtra("scheduledTables", "");
            intent.putExtra("forbidTableReserved", true);
            startActivityForResult(intent, TABLE_SELECT);
        } else {
            showNumericKeyboardForTableSelection();
        }
    }

    /**
     * Builds the status menu from the current state; each option object is the target state, or
     * null for Call. Walk-ins not yet notified get the notify options: WhatsApp only when it is
     * installed, SMS only with useCustomerCall. Confirm appears only under Reservations 2.0 for
     * unconfirmed reservations, Sit only when the customer is not yet seated, and Call only on
     * devices with telephony. Cancel and not-shown are always offered.
     */
    private void showStatesSelection() {
        optionsPopup.clearOptions();
        optionsPopup.setTitle(MsgCloud.getMessage("Status").toUpperCase());
        if (currentReservation.source == ReservationSource.sitting.ordinal() && currentReservation.getState() != ReservationState.notified.ordinal()) {
            if (WhatsappUtils.isWhatsAppInstalled(this)) {
                optionsPopup.addOptionAtTop(NOTIFY_WHATS, MsgCloud.getMessage("NotifyWatsApp"), ReservationState.notified);
            }
            if (configuration.getLocalConfiguration().useCustomerCall)
                optionsPopup.addOptionAtTop(NOTIFY_SMS, MsgCloud.getMessage("NotifySMS"), ReservationState.notified);
        }
        if (currentReservation.getState() != ReservationState.confirmed.ordinal() && configuration.getLocalConfiguration().useReservations2_0()) {
            optionsPopup.addOption(CONFIRM, ReservationState.confirmed.getName(), ReservationState.confirmed);
        }
        optionsPopup.addOption(CANCEL, ReservationState.cancelled.getName(), ReservationState.cancelled);
        if (currentReservation.getState() != ReservationState.shown.ordinal())
            optionsPopup.addOption(SHOWN, MsgCloud.getMessage("Sit"), ReservationState.shown);
        optionsPopup.addOption(NOT_SHOWN, ReservationState.notShown.getName(), ReservationState.notShown);

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
            optionsPopup.addOption(MAKE_CALL, MsgCloud.getMessage("Call"), null);

        optionsPopup.show();
    }

    /**
     * The first option is a Room with id 0 labelled "none". onOptionSelected stores option ids as
     * roomId, so choosing it sets the room filter to 0.
     */
    private void showRoomSelection() {
        optionsPopup.clearOptions();
        optionsPopup.setTitle(MsgCloud.getMessage("Room").toUpperCase());

        //No room option
        Room roomN = new Room();
        roomN.roomId = 0;
        roomN.setName(MsgCloud.getMessage("None2"));
        optionsPopup.addOption(roomN.roomId, MsgCloud.getMessage("None2"), roomN);

        List<Room> rooms = editor.getRoomList();

        for (Room room : rooms) {
            optionsPopup.addOption(room.roomId, room.getName(), room);
        }

        optionsPopup.show();
    }

    /**
     * Lists the shifts for the weekday of the filter date, or of today when no date is set.
     * Without a booking configuration the popup opens empty. Each option carries its
     * LicenseSchedule, whose schedule id (not the shift id used as option id) becomes the filter.
     */
    private void showShiftSelection() {
        optionsPopup.clearOptions();
        optionsPopup.setTitle(MsgCloud.getMessage("Shifts").toUpperCase());

        Date date = documentLoader.getReservationFilter().reservationDate != null ? documentLoader.getReservationFilter().reservationDate : DateUtils.getCurrentDate();

        if (configuration.getBookingConfiguration() != null) {
            int day = DateUtils.getDayOfWeekLicenseSchedule(date);
            Map<Integer, LicenseSchedule> shifts = configuration.getBookingConfiguration().getShiftSchedulesByWeekDay(day);
            for (LicenseSchedule shift : shifts.values()) {
                optionsPopup.addOption(shift.getShiftId(), shift.getName(), shift);
            }
        }

        optionsPopup.show();
    }

    /**
     * Opens the keyboard in units mode; the typed table number reaches onKeyboardPopupResult as a
     * UNITS result.
     */
    private void showNumericKeyboardForTableSelection() {
        if (!keyboardPopup.isVisible()) {
            keyboard.show();
            keyboardPopup.show(KeyboardPopupType.UNITS);
            keyboardPopup.setTitle(MsgCloud.getMessage("TableNumber"));
        }
    }

    /**
     * Other popups are hidden first, and the popup is reloaded from the shared filter so it shows
     * the current selection.
     */
    @Override
    public void showStatePopup() {
        hidePopups();
        statesFilterPopup.initialize(documentLoader.getReservationFilter());
        statesFilterPopup.show();
    }

    @Override
    public void showSourcePopup() {
        hidePopups();
        sourcesFilterPopup.initialize(documentLoader.getReservationFilter());
        sourcesFilterPopup.show();
    }

    /**
     * Callers pass a modified clone, so currentReservation keeps its old state until
     * onReservationSaved compares the two. The progress dialog and the save start on the UI thread
     * because callers may be on other threads.
     */
    private void updateCurrentReservation(Reservation reservation) {
        runOnUiThread(() -> {
            showProgressDialog();
            editor.saveReservation(reservation);
        });
    }


    /**
     * The result arrives in onCustomerLoaded, which opens the bottom sheet.
     */
    public void showCustomerWithIndicators() {
        showProgressDialog();
        customerEditor.loadCustomerWithIndicators(currentReservation.customerId);
    }

    @Override
    public void editReservationClicked() {
        runOnUiThread(this::editReservation);
    }

    @Override
    public void printReservationsClicked() {
        printReservation();
    }

    /**
     * Prints only the current reservation, not as a day list.
     */
    public void printReservation() {
        List<Reservation> listReservation = new ArrayList<>();
        listReservation.add(currentReservation);
        printReservations(listReservation, false);
    }

    /**
     * Any tab id other than sitting or on-hold falls back to the reservations layout.
     */
    private ReservationLayout getActiveReservationLayout() {
        if (tabLayout.getSelectedTabId() == SITTING_STATEID) {
            return sittingLayout;
        } else if (tabLayout.getSelectedTabId() == ONHOLD_STATEID) {
            return onHoldLayout;
        } else {
            return reservationLayout;
        }
    }

    /**
     * Requests made while a job is running are dropped. maxTables and maxPax are passed as they
     * stand, which filterReservations sets to 0 for the sitting and waiting tabs.
     */
    private void printReservations(List<Reservation> listReservation, boolean printDayList) {
        if (!isPrinting) {
            isPrinting = true;
            PrinterManager printer = DevicesProvider.getPrinter(this);
            if (printer != null) {
                reservationPrinting.printReservationsAsync(configuration, listReservation, maxTables, maxPax, printDayList, printer);
            } else {
                isPrinting = false;
            }
        }
    }

    /**
     * Returns the active layout's reservations. For the sitting and waiting tabs the totals are
     * zeroed first, so their day list is printed with 0 tables and 0 pax; the next
     * onAllTableStatesLoaded restores them.
     */
    private List<Reservation> filterReservations(int tabId) {

        if (tabId == SITTING_STATEID) {
            maxTables = 0;
            maxPax = 0;
        }

        if (tabId == ONHOLD_STATEID) {
            maxTables = 0;
            maxPax = 0;
        }

        return getActiveReservationLayout().getReservations();
    }

    /**
     * Needs the cloud server. It opens the reservation editor screen with the reservation id and
     * the on-hold count, and closes the bottom sheet first.
     */
    public void editReservation() {
        if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show());
        } else {

            if (currentReservation != null) {
                bottomSheetReservation.hide(false);
                Intent intent = new Intent(this, NewReservationActivity.class);
                intent.putExtra("previousReservations", lastLoadedReservations != null ? lastLoadedReservations.reservationsOnHold.size() : 0);
                intent.putExtra("reservationId", currentReservation.reservationId);
                startActivityForResult(intent, EDIT_RESERVATION);
            }
        }
    }

    /**
     * An empty string returned by the keyboard screen becomes null, so clearing the text also
     * clears that filter. Filter results refresh the panel and reload the list in landscape only;
     * in portrait the reload waits for menu action 200. A cancelled table selection refreshes the
     * layouts to drop the pending selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            String value = data.hasExtra("value") ? data.getStringExtra("value") : null;
            if ("".equals(value))
                value = null;

            boolean reloadReservations = false;

            switch (requestCode) {
                case ACTIVITY_KB_LOCATOR:
                    documentLoader.getReservationFilter().locator = value;
                    filterPanel.refreshFilters(documentLoader.getReservationFilter());
                    reloadReservations = true;
                    break;
                case ACTIVITY_KB_NAME:
                    documentLoader.getReservationFilter().name = value;
                    filterPanel.refreshFilters(documentLoader.getReservationFilter());
                    reloadReservations = true;
                    break;
                case ACTIVITY_KB_PHONE:
                    documentLoader.getReservationFilter().phone = value;
                    filterPanel.refreshFilters(documentLoader.getReservationFilter());
                    reloadReservations = true;
                    break;
                case ACTIVITY_KB_EMAIL:
                    documentLoader.getReservationFilter().eMail = value;
                    filterPanel.refreshFilters(documentLoader.getReservationFilter());
                    reloadReservations = true;
                    break;
                // 313 is the request code used to open ConfigurationActivity. An EXIT result
                // closes the app; any other result reloads, because settings may have changed.
                case 313:
                    boolean exit = data.getBooleanExtra("EXIT", false);
                    if (exit)
                        closeApp();
                    else
                        reloadReservations = true;
                    break;
                // The first selected room/table pair decides the minimum amount. When the table
                // was chosen to seat the customer, the reservation is saved on a worker thread and
                // the table is occupied; a minimum above zero first asks for an amount, for
                // example 20.00 opens the amount keyboard preset to 20.00. A normal assignment
                // just saves the new tables.
                case TABLE_SELECT:
                    clearPageViewerSelection();

                    if (ScreenHelper.isHorizontal || targetRoomSelection == TABLE_RESERVATION) {
                        mainMenu.setUser(user);
                        mainMenu.modeReservation();
                    }

                    ArrayList<Integer> roomIds = data.getIntegerArrayListExtra("roomIds");
                    ArrayList<Integer> tableIds = data.getIntegerArrayListExtra("tableIds");
                    Boolean isCustomerShown = data.getBooleanExtra("isCustomerShown", false);
                    if (roomIds != null && tableIds != null) {
                        RoomElement roomElement = null;
                        if (roomIds.size() > 0 && tableIds.size() > 0) {
                            roomElement = editor.getRoomElement(roomIds.get(0), tableIds.get(0));
                        }

                        if (targetRoomSelection == TABLE_RESERVATION) {
                            currentReservation = editor.setRoomElements(currentReservation, roomIds, tableIds, roomElement);
                            if (isCustomerShown && roomElement != null) {

                                new Thread(() -> editor.saveReservation(currentReservation)).start();
                                //Create document and occupate table (Show amount if is required)
                                if (roomElement.getMinAmount().compareTo(BigDecimal.ZERO) > 0) {
                                    enterMinAmoun(roomElement);
                                } else {
                                    //Occupation without amount
                                    editor.occupateTable(currentReservation, null);
                                }
                            } else {
                                updateCurrentReservation(currentReservation);
                            }
                        }
                    }
                    break;
                case NEW_RESERVATION:
                    reloadReservations = true;
                    break;
                default:
                    break;
            }
            if (reloadReservations && ScreenHelper.isHorizontal)
                loadReservations();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case TABLE_SELECT:
                    refreshControls();
                    break;
            }
        }
    }

    /**
     * Closes the keyboard and then acts by result type. UNITS sets a typed table number on a clone
     * without room or element; the value is cast to int, so 12.0 gives "12". COVER_COUNT stores
     * the pax bound chosen in editPaxFilter. AMOUNT occupies the table with the entered amount.
     */
    @Override
    public void onKeyboardPopupResult(KeyboardPopupType popupType, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult result2, boolean isStartKey) {
        keyboard.hide();
        keyboardPopup.hide();
        clearPageViewerSelection();

        if (resultType == KeyboardPopupResultType.UNITS) {
            if (targetRoomSelection == TABLE_RESERVATION) {
                Reservation reservationNoTable = currentReservation.clone();
                reservationNoTable.roomId = null;
                reservationNoTable.elementId = null;
                reservationNoTable.setTableName(String.valueOf((int) result.doubleValue));
                updateCurrentReservation(reservationNoTable);
            }
        } else if (resultType == KeyboardPopupResultType.COVER_COUNT) {
            if (targetPaxSelection == 100)
                documentLoader.getReservationFilter().minPax = result.intValue;
            else if (targetPaxSelection == 101)
                documentLoader.getReservationFilter().maxPax = result.intValue;
            filterPanel.refreshFilters(documentLoader.getReservationFilter());
            if (ScreenHelper.isHorizontal)
                loadReservations();
        } else if (resultType == KeyboardPopupResultType.AMOUNT) {
            Reservation reservation = currentReservation.clone();
            editor.occupateTable(reservation, result.decimalValue);
        }
    }

    /**
     * Runs on the UI thread. A WhatsApp table-ready message is sent only when the state moves into
     * notified, the WhatsApp option started the change and the shop has sendTableReady; the SMS
     * option never sets the flag. The saved data is then copied into currentReservation and the
     * list reloads.
     */
    @Override
    public void onReservationSaved(Reservation reservation) {
        runOnUiThread(() -> {
            if (reservation.getState() != currentReservation.getState() && reservation.getState() == ReservationState.notified.ordinal()) {
                if (sendMessageUsingWhatsApp && configuration.getShopConfiguration().sendTableReady) {
                    sendWhatsapp(editor.getTableReadyLiteral(reservation.languageId), reservation);
                }
            }
            currentReservation.setData(reservation);
            loadReservations();
        });
    }

    /**
     * Action 1 steps back: it closes the portrait filter panel, or the calendar together with the
     * filter, and otherwise finishes. Action 200 applies portrait filters and returns to the first
     * page, 500 opens configuration with request 313, 8 creates a reservation and 9 prints the
     * active tab as a day list. Any action without a case finishes the activity.
     */
    @Override
    public void onMenuSelected(Object sender, int action) {
        switch (action) {
            case 1:
            {
                if (filterPanel.isVisible() && !ScreenHelper.isHorizontal) {
                    hideFilterReservation();
                } else if (calendar.isVisible()) {
                    showBigMonthCalendar(false);
                    hideFilterReservation();
                } else
                    finish();
            }
                break;
            case 6:
                Intent toUserSelection = new Intent(this, SellerSelectionActivity.class);
                toUserSelection.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(toUserSelection);
                break;
            case 100:
                loadReservations();
                break;
            case 200:
                if (!ScreenHelper.isHorizontal) {
                    hideFilterReservation();
                    loadReservations();
                    refreshControls();
                    setLayoutsInitPage();
                }
                break;
            case 500:
                Intent intent = new Intent(this, ConfigurationActivity.class);
                startActivityForResult(intent, 313);
                break;
            case 8:
                newReservation();
                break;
            case 9:
                List<Reservation> reservations = filterReservations(tabLayout.getSelectedTabId());
                printReservations(reservations, true);
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Reopens the units popup when it is closed (it is left as it is when open), then forwards the
     * key to it.
     */
    @Override
    public void onSoftKeyClicked(String option) {
        showNumericKeyboardForTableSelection();
        keyboardPopup.handleSoftKey(option);
    }

    /**
     * Options are routed by popup and object type. Status options act on a clone so the current
     * reservation stays unchanged until it is saved, and each one does nothing when the
     * reservation is already in the target state. Room and LicenseSchedule objects update the
     * filter instead. Options from extraShiftsPopup carry shift objects and match no branch.
     */
    @Override
    public void onOptionSelected(OptionsPopup optionsPopup, int optionId, String optionName, Object optionObject) {
        if (optionsPopup == this.optionsPopup && !(optionObject instanceof Room) && !(optionObject instanceof LicenseSchedule)) {

            Reservation reservation = currentReservation.clone();

            switch (optionId) {
            // SMS notification clears the notification date and time before saving.
            case NOTIFY_SMS:
                if (currentReservation.getState() != ReservationState.notified.ordinal()) {
                    reservation.setState(ReservationState.notified.ordinal());
                    reservation.notificationDate = null;
                    reservation.notificationTime = null;
                    updateCurrentReservation(reservation);
                }
                break;
            case NOTIFY_WHATS:
                if (currentReservation.getState() != ReservationState.notified.ordinal()) {
                    reservation.setState(ReservationState.notified.ordinal());
                    sendMessageUsingWhatsApp = true;
                    updateCurrentReservation(reservation);
                }
                break;
            case CANCEL:
                if (currentReservation.getState() != ReservationState.cancelled.ordinal()) {
                    showCancelConfirmation();
                }
                break;
            // Seating a reservation that already has a table occupies it directly, or first asks
            // for the minimum amount. Without a table, the selector opens in seat mode and the
            // TABLE_SELECT result finishes the seating.
            case SHOWN:
                if (currentReservation.getState() != ReservationState.shown.ordinal()) {
                    reservation.setState(ReservationState.shown.ordinal());
                    if (reservation.roomId != null && reservation.elementId != null) {
                        RoomElement roomElement = editor.getRoomElement(reservation.roomId, reservation.elementId);
                        //Create document and occupate table (Show amount if is required)
                        if (roomElement.getMinAmount().compareTo(BigDecimal.ZERO) > 0) {
                            enterMinAmoun(roomElement);
                        } else {
                            //Occupation without amount
                            editor.occupateTable(reservation, null);
                        }
                    } else {
                        showRoomTableSelection(true);
                    }
                }
                break;
            case NOT_SHOWN:
                if (currentReservation.getState() != ReservationState.notShown.ordinal()) {
                    showNoShownConfirmation();
                }
                break;
            case MAKE_CALL:
                makeCallToReservation(currentReservation);
                break;
            // A walk-in not yet notified is marked notified with doNotNotify set. Otherwise only a
            // notConfirmed reservation continues, with an availability check for its day whose
            // answer arrives in onBookingAvailableDaysLoaded.
            case CONFIRM:
                if (currentReservation.source == ReservationSource.sitting.ordinal() && currentReservation.getState() != ReservationState.notified.ordinal()) {
                    reservation.setState(ReservationState.notified.ordinal());
                    reservation.doNotNotify = true;
                    updateCurrentReservation(reservation);
                } else {
                    if (currentReservation.getState() == ReservationState.notConfirmed.ordinal()) {
                        showProgressDialog();
                        editor.getAvailableDayInfo(currentReservation.reservationDate);
                    }
                }
                break;
        }
        } else if (optionObject instanceof Room) {
            documentLoader.getReservationFilter().roomId = optionId;
            documentLoader.getReservationFilter().roomName = ((Room) optionObject).getName();
            filterPanel.refreshFilters(documentLoader.getReservationFilter());
            if (ScreenHelper.isHorizontal)
                loadReservations();
        } else if (optionObject instanceof LicenseSchedule) {
            documentLoader.getReservationFilter().scheduleId = ((LicenseSchedule) optionObject).getScheduleId();
            filterPanel.refreshFilters(documentLoader.getReservationFilter());
            if (ScreenHelper.isHorizontal)
                loadReservations();
        }
    }

    /**
     * Hides everything else and opens the amount keyboard preset to the table's minimum; the
     * AMOUNT result occupies the table.
     */
    private void enterMinAmoun(RoomElement roomElement) {
        hidePopups();
        bottomSheetReservation.hide(true);
        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.AMOUNT);
        keyboardPopup.setDefaultValue(roomElement.getMinAmount());
        keyboardPopup.setTitle(MsgCloud.getMessage("MinimumAmount"));
    }

    @Override
    public void onMultipleOptionSelected(OptionsPopup optionsPopup, List<Object> options) {

    }

    /**
     * The main button only toggles the menu, so it has nothing to do here.
     */
    @Override
    public void OnOptionSelected(int optionId) {
        switch (optionId) {
            case FLOATING_MENU_MAIN:
                break;
            case FLOATING_MENU_ADD:
                newReservation();
                break;
            case FLOATING_MENU_FILTER:
                showFilterReservation();
                break;
        }
    }

    /**
     * Decides by flags: confirmed cancel or no-show, and accepted overbooking, save a clone in the
     * new state. MSGBOX_EXCEPTION finishes the activity. Any other value, including MSGBOX_DISCARD
     * from the Cancel button, is ignored.
     */
    @Override
    public void onMessageBoxResult(int requestId, boolean value, int flags) {
        Reservation reservation;
        switch (flags) {
            case MSGBOX_CANCEL:
                reservation = currentReservation.clone();
                reservation.setState(ReservationState.cancelled.ordinal());
                updateCurrentReservation(reservation);
                break;
            case MSGBOX_ACCEPT_OCCUPATION:
                reservation = currentReservation.clone();
                reservation.setState(ReservationState.confirmed.ordinal());
                updateCurrentReservation(reservation);
                break;
            case MSGBOX_NOSHOWN:
                reservation = currentReservation.clone();
                reservation.setState(ReservationState.notShown.ordinal());
                updateCurrentReservation(reservation);
                break;
            case MSGBOX_EXCEPTION:
                finish();
                break;
        }
    }

    public void showCancelConfirmation() {
        messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AreYouSureToModifyReservationStateCancel"), MSGBOX_DISCARD,
                MsgCloud.getMessage("Cancel"), 3, MSGBOX_CANCEL, MsgCloud.getMessage("Ok"), 2);
    }

    public void showNoShownConfirmation() {
        messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AreYouSureToModifyReservationStateNoShown"), MSGBOX_DISCARD,
                MsgCloud.getMessage("Cancel"), 3, MSGBOX_NOSHOWN, MsgCloud.getMessage("Ok"), 2);
    }

    /**
     * Shown when confirming would exceed a shift's occupation; accepting confirms anyway through
     * MSGBOX_ACCEPT_OCCUPATION.
     */
    private void showConfirmOccupationExceeded() {
        messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("OccupancyExceeded2"), MSGBOX_DISCARD,
                MsgCloud.getMessage("Cancel"), 3, MSGBOX_ACCEPT_OCCUPATION, MsgCloud.getMessage("Ok"), 2);
    }

    /**
     * Closes popups and the keyboard, opens the sheet only when it is not yet visible, and fills
     * it with the customer and the current reservation.
     */
    @Override
    public void onCustomerLoaded(Customer customer) {
        runOnUiThread(() -> {
            hideProgressDialog();
            hidePopups();
            keyboard.hide();
            if (bottomSheetReservation.getVisibility() != View.VISIBLE)
                bottomSheetReservation.show(true);
            bottomSheetReservation.setCustomer(customer);
            bottomSheetReservation.setReservation(currentReservation);
            bottomSheetReservation.refreshControls();
        });
    }

    /**
     * Stored only; the channel images appear on the next reservation load.
     */
    @Override
    public void onAvailableChannelsLoaded(ArrayList<ChannelInfo> channels) {
        this.channels = channels;
    }

    /**
     * Clears both loading flags so the timer and the calendar can request data again after a
     * failure. When the exception has no message, its stack trace is shown instead.
     */
    @Override
    public void onException(Exception ex) {
        isLoadingReservations = false;
        isLoadingCalendarInfo = false;
        globalAuditManager.audit("RESERVATION - EXCEPTION", ex.getMessage());
        runOnUiThread(() -> {
            hideProgressDialog();
            String message = ex.getMessage();
            if (message == null)
                message = "Null pointer. \n" + Arrays.toString(ex.getStackTrace());
            messageBox.show(MSGBOX_EXCEPTION, MsgCloud.getMessage("Warning"), message, true);
        });
    }

    /**
     * Last step of every load, run on the UI thread. Table occupation is copied onto the
     * reservations, and the table and pax totals are computed for the filtered room, shift and
     * date. noTodaysDate is true only when a filter date is set and is not today. The current
     * shift comes from the booking configuration at the present date and time, or 0 when there is
     * none. Only the reservations tab receives the totals and the shift; the other tabs get zeros.
     * The loading flag is cleared last.
     */
    @Override
    public void onAllTableStatesLoaded(TableStateList tableStates) {
        runOnUiThread(() -> {
            assignTableStateToReservations(lastLoadedReservations, tableStates);
            maxTables = editor.getMaxTables(documentLoader.getReservationFilter().roomId);
            maxPax = editor.getMaxPax(documentLoader.getReservationFilter().roomId, documentLoader.getReservationFilter().scheduleId, documentLoader.getReservationFilter().reservationDate);
            boolean noTodaysDate = documentLoader.getReservationFilter().reservationDate != null && !DateUtils.isTodayFromDate(documentLoader.getReservationFilter().reservationDate);
            Integer scheduleId = null;
            if (configuration.getBookingConfiguration() != null) {
                LicenseSchedule licenseSchedule = configuration.getBookingConfiguration().getScheduleByDateTime(DateUtils.getCurrentDate(), DateUtils.getCurrentTimeWithoutDate());
                if (licenseSchedule != null)
                    scheduleId = licenseSchedule.getScheduleId();
            }
            if (reservationLayout != null) {
                reservationLayout.setDataSource(lastLoadedReservations, maxTables, maxPax, noTodaysDate, scheduleId != null ? scheduleId : 0);
            }
            if (sittingLayout != null) {
                sittingLayout.setDataSource(lastLoadedReservations, 0, 0, noTodaysDate, 0);
            }
            if (onHoldLayout != null) {
                onHoldLayout.setDataSource(lastLoadedReservations, 0, 0, noTodaysDate, 0);
            }
            refreshControls();
            setLayoutsInitPage();
            hideProgressDialog();
            isLoadingReservations = false;
        });
    }

    /**
     * Indexes table states by "roomId_elementId", for example room 3 table 12 gives "3_12". Both
     * regular and on-hold reservations take their minimum amount from their first table. Each
     * table then gets its occupied and subtotal flags, and marking stops at the first subtotalized
     * table, so later tables keep their earlier flags.
     */
    private void assignTableStateToReservations(ReservationList reservationList, TableStateList allTableStates) {
        Map<String, TableState> map = new HashMap<>();

        for (TableState state : allTableStates.getList())
            map.put(state.state.roomId + "_" + state.state.elementId, state);

        List<Reservation> reservations = new ArrayList<>();
        reservations.addAll(reservationList.reservations);
        reservations.addAll(reservationList.reservationsOnHold);

        for (Reservation reservation : reservations) {
            if (!reservation.getRoomElements().isEmpty()) {
                RoomElement roomElement = reservation.getRoomElements().get(0);
                reservation.minAmount = editor.getRoomElement(roomElement.roomId, roomElement.elementId).getMinAmount();
            }

            for (RoomElement roomElement : reservation.getRoomElements()) {
                String key = roomElement.roomId + "_" + roomElement.elementId;
                if (map.containsKey(key)) {
                    TableState t = map.get(key);
                    if (t != null) {
                        roomElement.isOccupied = t.state.hasAssociatedDocuments();
                        roomElement.isSubtotal = t.state.isSubtotalized();
                        if (t.state.isSubtotalized()) break;
                    }
                }
            }
        }
    }

    /**
     * May arrive off the UI thread, so the menu is refreshed through runOnUiThread.
     */
    @Override
    public void onConnectionStatusChanged(boolean isOnline, boolean isXmppServerOnline) {
        runOnUiThread(() -> {
            if (mainMenu != null) {
                mainMenu.refreshConnectionDisplay();
            }
        });
    }

    @Override
    public void onConnectionConfigChanged() {

    }

    @Override
    public void onInitializationNewReservationEnded(Reservation reservation, Customer customer, List<ImageCountry> countryList, List<Room> rooms, List<CustomerType> customerTypes, BookingAvailableDaysMapping bookingAvailableDays, ChannelList channels) {

    }

    /**
     * Continues the Confirm option once the availability check returns. Overloaded turns lead to a
     * confirmation query; otherwise the reservation is saved as confirmed.
     */
    @Override
    public void onBookingAvailableDaysLoaded(BookingAvailableDaysMapping missingDays, Map<String, List<LicenseScheduleTurnOccupation>> overloadedTurns) {
        runOnUiThread(() -> {
            if (editor.reservationExceedsOccupation(currentReservation, overloadedTurns)) {
                hideProgressDialog();
                showConfirmOccupationExceeded();
            } else {
                Reservation reservation = currentReservation.clone();
                reservation.setState(ReservationState.confirmed.ordinal());
                updateCurrentReservation(reservation);
            }

        });
    }

    /**
     * Requests the booking configuration only when none is cached. Failures are ignored, so shift
     * lists and schedule totals simply stay empty.
     */
    private void loadSchedules() {
        //If there is no booking configuration, request it
        if (configuration.getBookingConfiguration() == null) {
            try {
                ShopParams params = new ShopParams();
                params.shopId = configuration.getLocalConfiguration().licenseShopId;
                params.customerId = configuration.getLocalConfiguration().customerId;
                editor.getBookingConfiguration(params);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Caches the result in the configuration, where shift selection, the schedule lookup and
     * maxPax read it.
     */
    @Override
    public void onBookingConfigurationLoaded(BookingConfiguration bookingConfiguration) {
        configuration.setBookingConfiguration(bookingConfiguration);
    }

    @Override
    public void onCountriesLoaded(List<ImageCountry> countryList) {
        runOnUiThread(() -> {
            hideProgressDialog();
            this.countryList = countryList;
        });
    }

    /**
     * Showing the calendar closes the filter panel, popups, progress dialog, tabs and calendar
     * button, and brings it above the rest. Hiding it reopens the filter panel with tabs and
     * button; in landscape the floating button is hidden again.
     */
    private void showBigMonthCalendar(boolean show) {
        if (show) {
            hideFilterReservation();
            hidePopups();
            hideProgressDialog();
            calendarButton.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            calendar.bringToFront();
            calendar.show();
        } else {
            showFilterReservation();
            tabLayout.setVisibility(View.VISIBLE);
            calendarButton.setVisibility(View.VISIBLE);
            if (ScreenHelper.isHorizontal)
                floatingButtonMenu.setVisibility(View.GONE);
            calendar.hide();
        }
    }

    /**
     * A new month changes the calendar's date range, so its data is reloaded with a progress
     * dialog.
     */
    @Override
    public void onMonthCalendarMonthChanged(int month, int year) {
        runOnUiThread(() -> loadCalendarInfo(true));
    }

    /**
     * Picking a day closes the calendar and filters the list by that date.
     */
    @Override
    public void onMonthCalendarDateSelected(Date date) {
        runOnUiThread(() -> {
            showBigMonthCalendar(false);
            modifyDateFilterAndLoadReservations(date);
        });
    }

    /**
     * The title follows the clock format: "MMM dd yyyy" with 12-hour time, otherwise "dd MMM
     * yyyy". Each shift becomes a read-only line. For example, pax 18 of 40 and tables 5 of 12
     * gives the pax label, " 18/40", three spaces, the tables label and " 5/12".
     */
    @Override
    public void onExtraShiftSelected(Date date, Map<Integer, BookingCalendarInfoDateRange.Shift> shifts) {
        if (DateUtils.isFormat12h())
            extraShiftsPopup.setTitle(DateUtils.getDateAsString(date, "MMM dd yyyy"));
        else
            extraShiftsPopup.setTitle(DateUtils.getDateAsString(date, "dd MMM yyyy"));
        extraShiftsPopup.setMode(OptionsPopup.Mode.NON_SELECTABLE_OPTION);
        for (Integer shiftId : shifts.keySet()) {
            BookingCalendarInfoDateRange.Shift shift = shifts.get(shiftId);
            if (shift != null) {
                String text = MsgCloud.getMessage("Pax") + " " + shift.pax + "/" + shift.maxPax + "   "
                        + MsgCloud.getMessage("Tables") + " " + shift.tables + "/" + shift.maxTables;
                extraShiftsPopup.addOption(0, text, shift);
            }
        }
        extraShiftsPopup.bringToFront();
        extraShiftsPopup.show();
    }

    /**
     * A null result keeps the old calendar data, but the flag is cleared and the dialog hidden
     * either way.
     */
    @Override
    public void onCalendarInfoLoaded(BookingCalendarInfoDateRange calendarInfo) {
        runOnUiThread(() -> {
            isLoadingCalendarInfo = false;
            if (calendarInfo != null) {
                calendar.setData(calculateCalendarDaysData(calendarInfo));
                updateCalendarDaysBodyData(calendarInfo);
            }
            hideProgressDialog();
        });
    }

    /**
     * Cell i shows the calendar start date plus i days; for example i = 9 is nine days after the
     * first cell. The day's data is looked up with a "yyyy-MM-dd" key. Each body gets a new view
     * id, is filled and is attached to the matching day view, so calendarDaysBody and
     * calendar.getDays() must have the same length.
     */
    private void updateCalendarDaysBodyData(BookingCalendarInfoDateRange calendarInfo) {
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < calendarDaysBody.size(); i++) {
            cal.setTime(calendar.getStartDate());
            cal.add(Calendar.DAY_OF_MONTH, i);
            Date date = cal.getTime();
            String key = DateUtils.getDateAsStringLocalized(date, "yyyy-MM-dd");
            boolean isToday = DateUtils.isTodayFromDate(date);
            BigMonthDayBodyShifts body = calendarDaysBody.get(i);
            body.setId(Utils.generateViewId());
            body.setConfiguration(configuration);
            body.setData(calendar, date, isToday, calendarInfo.getDay(key));
            body.setOnBigMonthDayBodyListener(calendar);
            ((BigMonthDay) calendar.getDays().get(i)).setBody(body);
        }
    }

    /**
     * The month grid always has 42 cells, six weeks of seven days; the calendar view must already
     * exist because its day height sizes each body.
     */
    private void createCalendarDaysBody() {
        // 6 weeks x 7 days
        for (int i = 0; i < 42; i++) {
            calendarDaysBody.add(new BigMonthDayBodyShifts(this, calendar.getDayHeight()));
        }
    }

    /**
     * Builds one summary per day with its closed flag and the shift capacities. Closed days show
     * "( 0 )". Open days with shifts of 40 and 25 pax show "( 40 - 25 )", and open days without
     * shifts show "(  )". position advances even for days without data, so a missing day leaves
     * its slot empty instead of shifting later days.
     */
    private BigMonthCalendarDaysData calculateCalendarDaysData(BookingCalendarInfoDateRange calendarInfo) {
        BigMonthCalendarDaysData daysData = new BigMonthCalendarDaysData();
        int position = 0;
        for (String key : calendarInfo.getDays().keySet()) {
            BookingCalendarInfoDateRange.Day day = calendarInfo.getDay(key);
            if (day != null) {
                boolean isClosed = day.isClosed;
                StringBuilder maxPaxText = new StringBuilder();
                if (isClosed) {
                    maxPaxText.append("( 0 )");
                } else {
                    maxPaxText.append("( ");
                    boolean first = true;
                    for (Integer shiftId : day.getShifts().keySet()) {
                        if (!first)
                            maxPaxText.append(" - ");
                        maxPaxText.append(day.getShift(shiftId).maxPax);
                        first = false;
                    }
                    maxPaxText.append(" )");
                }
                daysData.addBigMonthCalendarDayData(position, key, isClosed, maxPaxText.toString());
            }
            position++;
        }
        return daysData;
    }

    /**
     * Does nothing while a request is running. It asks for the range currently shown by the
     * calendar, with room 0 when no room filter is set.
     */
    private void loadCalendarInfo(boolean showProgress) {
        if (!isLoadingCalendarInfo) {
            isLoadingCalendarInfo = true;
            if (showProgress)
                showProgressDialog();
            Integer roomId = documentLoader.getReservationFilter().roomId;
            editor.getCalendarInfoDateRange(calendar.getStartDate(), calendar.getEndDate(), roomId == null ? 0 : roomId);
        }
    }

    @Override
    public void onCustomerTypesLoaded(CustomerTypeList customerTypeList) {

    }

    @Override
    public void onPostalCodeByCountryLoaded(List<PostalCode> postalCodeList) {

    }

    @Override
    public void onCustomerEmailChecked(boolean canSend, Customer customer) {
    }

    @Override
    public void onCustomerSaved() {
    }

    @Override
    public void onCustomerDeleted() {
    }

    @Override
    public void onTableStateLoaded(Boolean requestContinue, RoomElementState elementsState, LockInfo info) {

    }

    @Override
    public void onDocumentLoaded(Document document) {

    }

    @Override
    public void onDocumentTracked(DocumentHeader header, UUID fileId) {
    }

    @Override
    public void onModifiedChanged(boolean modified) {
    }

    @Override
    public void onHeadersLoaded(List<DocumentHeader> headers, int totalRecords, int pageNumber, int pageSize) {
    }

    @Override
    public void onKitchenStateLoaded(SaleKitchenState orderKitchenState) {
    }

    @Override
    public void onCashCountLoaded(CashCount cashCount) {
    }

    @Override
    public void onCashCountsLoaded(List<CashCount> cashCounts, int totalRecords, int pageNumber, int pageSize) {
    }

    @Override
    public void onError(String error, StackTraceElement[] stackTrace, ServiceErrorType responseCode, String exceptionClassName) {
    }

    @Override
    public void onCashCountDepositChecked(boolean isCashCountDepositOK) {
    }

    @Override
    public void onCashCountSent() {
    }

    @Override
    public void onDeliveryDateChanged() {
    }

    /**
     * Asks for this customer's and shop's channels; the list arrives in onAvailableChannelsLoaded.
     */
    public void loadAvailableChannels() {
        channelsLoader.getAvailableChannels(configuration.getLocalConfiguration().customerId, configuration.getShop().shopId, globalAuditManager);
    }

    @Override
    public void onCashTransactionsLoaded(List<Document> cashTransactions, int id, int CashCountNumber, int totalRecords) {
    }

    @Override
    public void onFiscalInformationXmlLoaded(String response) {
    }

    /**
     * Each layout already holds the whole list from onAllTableStatesLoaded, so switching tabs
     * needs no reload.
     */
    @Override
    public void onTabChanged(int tabId) {
    }

    /**
     * Called by the date picker; the work is moved to the UI thread.
     */
    @Override
    public void onDateChanged(Date date) {
        runOnUiThread(() -> modifyDateFilterAndLoadReservations(date));
    }

    /**
     * The date is stored as java.sql.Date, and the shift filter is reset because shifts depend on
     * the weekday. Unlike the other filters, a date change reloads at once in both orientations;
     * in portrait it also closes the panel.
     */
    private void modifyDateFilterAndLoadReservations(Date date) {
        documentLoader.getReservationFilter().reservationDate = new java.sql.Date(date.getTime());
        documentLoader.getReservationFilter().scheduleId = 0;
        filterPanel.refreshFilters(documentLoader.getReservationFilter());
        simpleDatePicker.setSelectedDate(date);
        if (!ScreenHelper.isHorizontal)
            hideFilterReservation();
        loadReservations();
    }


    @Override
    public void onBatchPrintingProgress(int printedCount, int totalCount, Document document) {

    }

    @Override
    public void onBatchPrintingCanceled() {
    }

    @Override
    public void onBatchPrintingEnd() {
    }
}
