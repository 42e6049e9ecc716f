/*
 * Builds and drives the reservation screen. After injection supplies a RoomReservationsManager and
 * a ReservationController, onCreate loads the main room and lays out a top menu row with a frame
 * filling the rest. It adds the keyboards, popups, room selector and floating new-reservation
 * button, routes their events to two handler objects, and then starts the initialization process.
 * A Timer invalidates the list selector every two seconds, and programReservationRefresh posts a
 * delayed refresh that runs only when the user is idle and the state is connected. onStop and
 * onActivityResult switch the room editor's refresh timer off and on.
 */
package icg.android.reservationNew;

import icg.guice.GuiceActivity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.controls.NumericKeyboard;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.messageBox.MessageBox;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.android.document.floatingButton.FloatingButton;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.reservationNew.controls.RoomFooterReservation;
import icg.android.reservationNew.models.ReservationExitException;
import icg.android.reservationNew.models.ReservationScreenState;
import icg.android.reservationNew.models.RoomReservationsManager;
import icg.android.reservationNew.processes.ReservationInitializationProcess;
import icg.android.reservationNew.processes.ReservationRefreshProcess;
import icg.android.reservationNew.processes.ReservationReloadProcess;
import icg.android.reservationNew.reservationController.ReservationController;
import icg.android.reservationNew.reservationEventHandler.ReservationEventHandler;
import icg.android.reservationNew.reservationEventHandler.RoomReservationEventHandler;
import icg.android.roomSelector.RoomSelector;
import icg.android.sale.layoutAPI.LayoutAlignment;
import icg.android.sale.layoutAPI.LayoutHelper;
import icg.android.sale.layoutAPI.LayoutRow;
import icg.android.sale.layoutAPI.RowsLayout;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.room.RoomElement;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

@AndroidEntryPoint(GuiceActivity.class)
public class ReservationActivity extends Hilt_ReservationActivity {
    @Inject
    public RoomReservationsManager roomManager;
    @Inject
    public ReservationController reservationController;
    /**
     * Runs its task on the Timer's own thread rather than the main thread, and is cancelled in
     * onDestroy.
     */
    public final Timer timerInvalidateSelectors = new Timer();
    public ReservationFrame reservationFrame;
    public MainMenuReservation reservationMenu;
    public RoomFooterReservation roomAvailabilityChart;
    public ReservationEventHandler eventHandler;
    public RoomReservationEventHandler roomEventHandler;
    public NumericKeyboard keyboard;
    public KeyboardPopup keyboardPopup;
    public OptionsPopup optionsPopup;
    public RoomSelector roomSelector;
    public MessageBox messageBox;
    public FloatingButton newReservationButton;
    public LayoutRow frameRow;
    public ReservationScreenState currentState = new ReservationScreenState();
    private final LayoutHelperKeyboard layoutHelperKeyboard = new LayoutHelperKeyboard();
    public RelativeLayout layout;
    public ReservationExitException reservationException;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before any of the ScreenHelper sizes and scaling used below.
        ScreenHelper.Initialize(this);
        setContentView(R.layout.reservation_left_panel);
        layout = findViewById(R.id.layout);
        // Both handlers are created before any view is wired, because every listener set below is
        // one of them.
        eventHandler = new ReservationEventHandler(this);
        roomEventHandler = new RoomReservationEventHandler(this);
        keyboard = findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(eventHandler);
        layoutHelperKeyboard.setNumericKeyboard(keyboard);
        keyboard.hide();
        keyboardPopup = findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(eventHandler);
        layoutHelperKeyboard.setKeyboardPopup(keyboardPopup);
        keyboardPopup.hide();
        // The room is set up here because the frame built below takes roomManager.roomSurface.
        roomManager.initializeRoomReservations(this);
        roomManager.loadMainRoom();

        // Main menu row on top, frame fills the rest
        RowsLayout rowsLayout = new RowsLayout();
        // Worked case: on a 1280×800 screen where scale(70) gives 70, the menu row takes the top
        // 70 pixels and the FILL row gets the remaining 730.
        LayoutRow mainMenuRow = rowsLayout.addRow(LayoutAlignment.TOP, ScreenHelper.scale(70));
        frameRow = rowsLayout.addRow(LayoutAlignment.FILL);
        rowsLayout.calculateLayout(new Rect(0, 0, ScreenHelper.screenWidth, ScreenHelper.screenHeight));
        reservationMenu = new MainMenuReservation(layout.getContext(), null);
        reservationMenu.setCommandListener(eventHandler);
        reservationMenu.initialize(mainMenuRow.getBounds());
        layout.addView(reservationMenu);
        LayoutHelper.assignZoneDimensions(reservationMenu, mainMenuRow);
        ConnectionStatus.INSTANCE.setListener(eventHandler);
        reservationMenu.setConfiguration(configuration);

        reservationFrame = new ReservationFrame(roomManager.roomSurface, layout,this);
        reservationFrame.setEventHandler(eventHandler);
        // Landscape and portrait use different frame initializers. The horizontal column selector
        // is set up in both cases.
        if (ScreenHelper.isHorizontal)
            reservationFrame.initialize(frameRow.getBounds());
        else
            reservationFrame.initializeVertical(frameRow.getBounds(), false);
        reservationFrame.initializeHorizontalColumnSelector();
        layout.addView(reservationFrame);
        LayoutHelper.assignZoneDimensions(reservationFrame, frameRow);
        // Availability chart
        roomAvailabilityChart = new RoomFooterReservation(layout.getContext(),
                frameRow.bounds, reservationFrame.widthLeftPanel);

        if (ScreenHelper.isHorizontal) {
            layout.addView(roomAvailabilityChart);
            roomAvailabilityChart.bringToFront();
        }
        // Botó flotant per a crear una nova reserva
        newReservationButton = findViewById(R.id.reservationButton);
        // The x position is 0 in landscape or scaled -60 in portrait. The y position is the screen
        // height minus scaled 170 or 230, so an 800-pixel landscape screen at scale 1 gives y 630.
        newReservationButton.setConfiguration("reservationActivityNewReservation.position",
                ImageLibrary.INSTANCE.getImage(this, R.drawable.boto_flotant_mes),
                ImageLibrary.INSTANCE.getImage(this, R.drawable.boto_flotant_mes),
                ScreenHelper.isHorizontal ? 0 : ScreenHelper.getScaled(-60), ScreenHelper.screenHeight - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 170 : 230));
        newReservationButton.setVisibility(View.VISIBLE);
        newReservationButton.bringToFront();
        newReservationButton.setOnClickListener(eventHandler);
        // Capes d'opcions
        optionsPopup = new OptionsPopup(layout.getContext(), null);
        optionsPopup.setOnOptionsPopupListener(eventHandler);
        layout.addView(optionsPopup);
        // The popup's size is forced to the full screen, overriding WRAP_CONTENT, before it is
        // centered.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = ScreenHelper.screenWidth;
        params.height = ScreenHelper.screenHeight;
        optionsPopup.setLayoutParams(params);
        optionsPopup.centerInScreen();
        // Cercador de sales
        roomSelector = new RoomSelector(layout.getContext(), null);
        // Room selector events go to roomEventHandler, not the general eventHandler.
        roomSelector.setOnRoomSelectorListener(roomEventHandler);
        layout.addView(roomSelector);
        roomSelector.hide();
        roomSelector.centerInScreen();
        messageBox = new MessageBox(layout.getContext(), null);
        messageBox.setOnMessageBoxEventListener(eventHandler);
        layout.addView(messageBox);
        reservationException = new ReservationExitException(this);

        // These controller parts need the finished layout and both handlers, so they are set up
        // only after every view has been added.
        reservationController.setActivityForNotificationMessagesManager(this);
        reservationController.printReservations.initializePrinterReservations(layout.getContext(), eventHandler);
        reservationController.roomOptionsTable.initialize(layout, roomEventHandler);

        ReservationInitializationProcess.INSTANCE.execute(this);
        // First run comes after 1 s, then every 2 s. Exceptions are swallowed because an uncaught
        // one would end the Timer's thread and stop all later runs.
        timerInvalidateSelectors.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    reservationFrame.invalidateListSelector();
                } catch (Exception ignored) {
                }

            }
        }, 1000, 2000);
    }

    @Override
    public void onResume() {
        super.onResume();
        roomManager.roomSurface.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-enabled before the result check, so it resumes after any child screen returns and
        // undoes the disable in onStop.
        roomManager.roomEditor.setRefreshTimerEnabled(true);

        if (resultCode != Activity.RESULT_OK) return;
        // Request 31 returns search text. Null text or text shorter than three characters is
        // ignored; "abc" would set the filter, show on the search button and reload the list.
        if (requestCode == 31) {
            String text = data.getStringExtra("value");
            if (text != null && text.length() >= 3) {
                showProgressDialog();
                reservationController.filterManager.filter.setFilterText(text);

                reservationFrame.searchFilterToolbar.setStringButtonSearch(text);

                ReservationReloadProcess.INSTANCE.execute(this, true);
            }
        }else if (requestCode == 305) {
            // A missing startDate extra defaults to 0, which selects the epoch date.
            long startDateMillis = data.getLongExtra("startDate", 0);
            Date date = new Date(startDateMillis);
            reservationFrame.fullDatePicker.setSelectedDate(date);
        }else if (requestCode == 40
         || requestCode == 41) {
            ReservationReloadProcess.INSTANCE.execute(this, true);
            reservationFrame.informationReservationPanel.hide();
        }
    }

    /**
     * Holds the last posted refresh so that a later call can cancel it, keeping at most one
     * pending refresh on a given handler.
     */
    Runnable currentRefreshRunnable = null;

    public void programReservationRefresh(Handler handler) {
        if (currentRefreshRunnable != null)
            handler.removeCallbacks(currentRefreshRunnable);

        // The runnable does not post itself again, so each further refresh needs another call to
        // this method. Any exception inside it is dropped.
        currentRefreshRunnable = () -> {
            try {
                if (isNotTouching() && currentState.isConnected()) {
                    // A shift id of -1 means no shift was picked, so the filter falls back to the
                    // shift of the current license schedule.
                    if (currentState.currentlySelectedShiftId == -1) {
                        reservationController.filterManager.filter.setShiftIds(new int[]{reservationController.shiftsManager.getCurrentLicenseSchedule().getShiftId()});
                    }
                    ReservationRefreshProcess.INSTANCE.execute(this);
                }
            } catch (Exception ignored) {
            }
        };
        handler.postDelayed(currentRefreshRunnable, 10000L);
    }

    private Boolean isNotTouching() {
        // True only when more than 10 s have passed since getLastActivityTime: 12000 ms idle
        // passes, but exactly 10000 ms does not.
        return System.currentTimeMillis() - getLastActivityTime() > 10000L;
    }

    /**
     * Hides the popups, the availability chart and the new-reservation button, then opens the
     * amount keyboard prefilled with the room's current minimum amount.
     */
    public void enterMinAmount(RoomElement goalRoom) {
        hidePopups();

        roomAvailabilityChart.setVisibility(View.INVISIBLE);
        newReservationButton.setVisibility(View.INVISIBLE);

        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.AMOUNT);
        keyboardPopup.setDefaultValue(goalRoom.getMinAmount());
        keyboardPopup.setTitle(MsgCloud.getMessage("MinimumAmount"));
    }

    /**
     * bringToFront keeps the button above views added after it; showRoomAvailabilityChart does the
     * same for the chart.
     */
    public void showNewReservationButton() {
        newReservationButton.setVisibility(View.VISIBLE);
        newReservationButton.bringToFront();
    }

    public void showRoomAvailabilityChart() {
        roomAvailabilityChart.setVisibility(View.VISIBLE);
        roomAvailabilityChart.bringToFront();
    }

    private void hidePopups(){
        keyboardPopup.hide();
        optionsPopup.hide();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the room editor's refresh timer while the screen is not visible; onActivityResult
        // turns it back on.
        roomManager.roomEditor.setRefreshTimerEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no further invalidation runs are scheduled. A run
        // already in progress is not interrupted.
        timerInvalidateSelectors.cancel();
        super.onDestroy();
    }
}
