/*
 * Runs the reservation screen's logic: it holds the helper models injected through its
 * constructor, answers callbacks from the reservation and shop editors, and pushes reservation
 * lists, filters and shift schedules into the activity's reservation frame. The constructor loads
 * the shop, points the booking service at the local configuration and registers itself as listener
 * on both editors. setActivityForNotificationMessagesManager must be called before any method that
 * reaches activity, which stays null until then. Table-assignment and interchange modes live in
 * activity.currentState and ReservationRoomStatusController.INSTANCE, and saving, cancelling and
 * the saved callback all return the room to its basic mode.
 */
package icg.android.reservationNew.reservationController;

import android.content.Intent;
import android.os.Handler;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.booking.BookingService;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.reservationService.OnReservationListener;
import icg.tpv.business.models.reservationService.ReservationEditor;
import icg.tpv.business.models.shop.OnShopEditorListener;
import icg.tpv.business.models.shop.ShopEditor;
import icg.android.reservationList.NewReservationActivity;
import icg.android.reservationNew.ReservationActivity;
import icg.android.reservationNew.models.AvailableDaysManager;
import icg.android.reservationNew.models.BookingConfigurationIsActivated;
import icg.android.reservationNew.models.CalculateRoomAvailability;
import icg.android.reservationNew.models.ChannelsManager;
import icg.android.reservationNew.models.ElementsToFilterReservations;
import icg.android.reservationNew.models.MountingReservationOptions;
import icg.android.reservationNew.models.NotificationMessagesManager;
import icg.android.reservationNew.models.OccupationForCurrentTable;
import icg.android.reservationNew.models.OccupyManagerTable;
import icg.android.reservationNew.models.PrintReservations;
import icg.android.reservationNew.models.ReservationFilterManager;
import icg.android.reservationNew.models.ReservationRoomStatusController;
import icg.android.reservationNew.models.ReservationScreenState;
import icg.android.reservationNew.models.ReservationTimeGenerator;
import icg.android.reservationNew.models.ReserveTable;
import icg.android.reservationNew.models.RoomOptionsTable;
import icg.android.reservationNew.models.ShiftsManager;
import icg.android.reservationNew.processes.LoadReservationsProcess;
import icg.android.reservationNew.processes.ReservationReloadProcess;
import icg.android.reservationNew.processes.RoomStateRefreshProcess;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.LongList;
import icg.tpv.entities.bookingPortalRestWS.LicenseSchedule;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.table.TableStartTimeList;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Objects;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Receives the reservation editor's saved, client-assignment and exception callbacks and the shop
 * editor's onShopSaved, and moves each of them onto the UI thread before it touches views.
 */
public class ReservationController implements OnReservationListener, OnShopEditorListener {

    /**
     * Set only by setActivityForNotificationMessagesManager, so it is null until that call.
     */
    private ReservationActivity activity;

    /**
     * Its reservation filter's shiftIds decides whether setReservationsFrameSelectors refreshes
     * guest counts and shifts, and its submitted filter is reused by
     * selectedTableComesFromReservation.
     */
    public final ReservationFilterManager filterManager = new ReservationFilterManager();
    public final ReservationTimeGenerator reservationTimeGenerator = new ReservationTimeGenerator();
    public final RoomOptionsTable roomOptionsTable = new RoomOptionsTable();
    /**
     * new Handler() binds to the Looper of the thread that builds the controller, so construction
     * must happen on a thread that has a Looper.
     */
    public final Handler handler = new Handler();
    public final BookingConfigurationIsActivated bookingConfigurationIsActivated;
    public final ReservationEditor reservationEditor;
    public final ChannelsManager channelsManager;
    public final ShiftsManager shiftsManager;
    public final ElementsToFilterReservations elementsToFilterReservations;
    public final AvailableDaysManager availableDaysManager;
    public final PrintReservations printReservations;
    public final MountingReservationOptions mountingReservationOptions;
    public final NotificationMessagesManager notificationMessagesManager;
    public final OccupyManagerTable occupyManagerTable;
    public final ReserveTable reserveTable;
    public final ShopEditor shopEditor;
    public final BookingService bookingService;
    public final CalculateRoomAvailability calculateRoomAvailability;
    public final OccupationForCurrentTable occupationForCurrentTable;
    /**
     * Filled only by getStartTimeOfTables and null before the first call.
     */
    public TableStartTimeList tableStartTimeList;
    /**
     * Holds ids of reservations still marked as new; it may be null, which
     * removeFromNewReservationList checks before removing from it.
     */
    public LongList longListReservationId;

    /**
     * configuration is only read here for the shop and the local connection parameters and is not
     * kept in a field.
     */
    @Inject
    public ReservationController(IConfiguration configuration, BookingConfigurationIsActivated bookingConfigurationIsActivated,
                                 ReservationEditor reservationEditor, ChannelsManager channelsManager, ShiftsManager shiftsManager,
                                 ElementsToFilterReservations elementsToFilterReservations, AvailableDaysManager availableDaysManager,
                                 PrintReservations printReservations, MountingReservationOptions mountingReservationOptions,
                                 NotificationMessagesManager notificationMessagesManager, OccupyManagerTable occupyManagerTable,
                                 ReserveTable reserveTable, CalculateRoomAvailability calculateRoomAvailability,
                                 OccupationForCurrentTable occupationForCurrentTable, ShopEditor shopEditor) {
        this.bookingConfigurationIsActivated = bookingConfigurationIsActivated;
        this.reservationEditor = reservationEditor;
        this.channelsManager = channelsManager;
        this.shiftsManager = shiftsManager;
        this.elementsToFilterReservations = elementsToFilterReservations;
        this.availableDaysManager = availableDaysManager;
        this.printReservations = printReservations;
        this.mountingReservationOptions = mountingReservationOptions;
        this.notificationMessagesManager = notificationMessagesManager;
        this.occupyManagerTable = occupyManagerTable;
        this.reserveTable = reserveTable;
        this.shopEditor = shopEditor;

        // The shop is loaded before the controller registers as its listener.
        shopEditor.loadShopFromMemory(configuration.getShop());
        shopEditor.setOnShopEditorListener(this);

        // The booking service is built here rather than injected, and getStartTimeOfTables depends
        // on its connection parameters being set first.
        this.bookingService = new BookingService();
        bookingService.setConnectionParams(configuration.getLocalConfiguration());

        this.calculateRoomAvailability = calculateRoomAvailability;
        this.occupationForCurrentTable = occupationForCurrentTable;

        // From this point on, reservation editor results come back through onReservationSaved,
        // onAssignClientToReservation and onException.
        reservationEditor.setOnReservationListener(this);
    }

    /**
     * Must run before every other method, because most of them dereference activity.
     */
    public void setActivityForNotificationMessagesManager(ReservationActivity activity) {
        this.activity = activity;
        notificationMessagesManager.setActivity(activity);
    }

    /**
     * Does a blocking query through bookingService and stores the result in tableStartTimeList
     * instead of returning it.
     */
    public void getStartTimeOfTables(int roomId) {
        this.tableStartTimeList = bookingService.getTablesStartTime(roomId);

    }

    public List<Reservation> getReservationList() {
        return reservationEditor.getReservationList();
    }

    public void setReservationsFrameSelectors(List<Reservation> reservationList, final List<Reservation> reservationSittingList) {
        // The lists are read when the posted task runs, not at call time, and all three frame
        // selectors are set together on the UI thread.
        activity.runOnUiThread(() -> {
            List<Reservation> reservationSelectorList = new ArrayList<>();
            List<Reservation> waitingSelectorList = new ArrayList<>();

            for (Reservation reservation : reservationList) {
                // Neither on hold nor sitting without notification: goes to the reservation selector;
                // on hold and not sitting: goes to the waiting list
                if (!(reservation.isSitting() && !reservation.isStateNotified() || reservation.isStateOnHold())) {
                    reservationSelectorList.add(reservation);
                    continue;
                }

                // Only reservations that are on hold or sitting without notification get here, and
                // only those on hold and not sitting are kept. For example, an un-notified sitting
                // reservation lands in neither list and appears only if it is also in
                // reservationSittingList.
                if (!reservation.isSitting() && reservation.isStateOnHold()) {
                    waitingSelectorList.add(reservation);
                }
            }

            activity.reservationFrame.setReservationSelector(reservationSelectorList);
            activity.reservationFrame.setWaitingSelector(waitingSelectorList);
            activity.reservationFrame.setSittingsSelector(reservationSittingList);

            // Guest counts and shift schedules are refreshed only when no shift filter is set.
            // setLicenseScheduleDatasource posts again, but runOnUiThread runs at once when it is
            // already on the UI thread.
            if (activity.reservationController.filterManager.getReservationFilter().shiftIds == null) {
                activity.reservationFrame.setReservationsForGuestCount(reservationList);
                setLicenseScheduleDatasource();
            }
        });
    }

    /**
     * Pushes rooms, then states, then sources into the frame's filter data source, and redraws
     * once after all three.
     */
    public void loadFilterParameters(final ElementsToFilterReservations elementsToFilterReservations) {
        activity.runOnUiThread(() -> {

            activity.reservationFrame.setItemsFilterDataSource(elementsToFilterReservations.roomList);
            activity.reservationFrame.setItemsFilterDataSource(elementsToFilterReservations.reservationStates);
            activity.reservationFrame.setItemsFilterDataSource(elementsToFilterReservations.reservationSources);

            activity.reservationFrame.invalidate();
        });
    }

    /**
     * Scans in list order and returns the first reservation on this room and table whose state can
     * be counted and that spans exactly one room element. Multi-table reservations are skipped,
     * and null means none matched.
     */
    public Reservation findFirstReservationForTable(int roomId, int tableId) {
        for (Reservation reservation : getReservationList()) {
            if (reservation.getRoomId() == roomId && reservation.getElementId() == tableId && ReservationState.itIsStateThatCanBeAccountedFor(reservation.state) && reservation.getRoomElements().size() == 1) {
                return reservation;
            }
        }
        return null;
    }

    /**
     * Method to know if the selected reservation will occur at this time
     */
    public boolean reservationTakesPlaceTheCurrentMoment() {
        LicenseSchedule licenseSchedule = shiftsManager.getLicenseScheduleByShiftId(activity.currentState.selectedRoom_Reservation.shiftId);
        // Both bounds are strict: a reservation at 20:00 with a 90-minute service duration gives
        // true at 21:00 but false at exactly 20:00 or 21:30.
        return (DateUtils.getCurrentTime().after(new Date(activity.currentState.selectedRoom_Reservation.getReservationDateTime().getTime())) &&
                DateUtils.getCurrentTime().before(new Date(activity.currentState.selectedRoom_Reservation.getReservationDateTime().getTime() + licenseSchedule.getServiceDuration().getTimeInMillis())));
    }

    /**
     * Fetches reservations synchronously with the submitted filter, so it blocks its caller. Only
     * reservations in the shown state count, and the table must also be in the current room.
     */
    public boolean selectedTableComesFromReservation(int selectedTableId) {
        boolean tableIsReserved = false;
        List<Reservation> reservationList = activity.reservationController.reservationEditor
                .getReservationsSync(activity.reservationController.filterManager.getFilterReservationsSubmitted(), true);

        for (Reservation reservation : reservationList) {
            if (reservation.state == ReservationState.shown.ordinal()) {
                for (RoomElement roomElement : reservation.getRoomElements())
                    if (roomElement.elementId == selectedTableId && roomElement.roomId == activity.roomManager.getCurrentRoom().roomId) {
                        tableIsReserved = true;
                        // The break leaves only the inner loop, and the outer loop keeps scanning
                        // after the result is already true.
                        break;
                    }
            }
        }
        return tableIsReserved;
    }

    /**
     * onClickNewReservationButton treats a null schedule as having no shift start time.
     */
    public LicenseSchedule getScheduleCurrentShift() {
        return shiftsManager.getLicenseScheduleByShiftId(activity.currentState.currentlySelectedShiftId);
    }

    public void startTableAssignmentMode(Reservation reservation, boolean isForSitting) {
        activity.currentState.selectedRoom_Reservation = reservation;
        activity.currentState.currentModeRoom = ReservationScreenState.ReservationRoomMode.RoomTablesReservationMode;

        // isForSitting is read back later through
        // ReservationRoomStatusController.INSTANCE.isForSitting() in onExitTableSelection.
        ReservationRoomStatusController.INSTANCE.initializeRoomFromReservation(activity, reservation, isForSitting, false);
    }

    public void startInterchangeTables() {
        // If the current table has no single-table reservation that can be counted, null is stored
        // as the selected reservation and passed on.
        Reservation reservation = activity.reservationController.findFirstReservationForTable(activity.roomManager.getCurrentRoom().roomId,
                activity.currentState.currentTableId);

        activity.currentState.selectedRoom_Reservation = reservation;
        activity.currentState.currentModeRoom = ReservationScreenState.ReservationRoomMode.TableInterchangeModeRoom;
        // Not for sitting (false), but table interchange (true).
        ReservationRoomStatusController.INSTANCE.initializeRoomFromReservation(activity, reservation, false, true);
    }

    /**
     * Clears the new mark both on the object and in longListReservationId, then redraws the list
     * selector so the mark disappears.
     */
    public void removeFromNewReservationList(Reservation reservation) {
        reservation.setNewReservation(false);
        if (longListReservationId != null)
            longListReservationId.removeLong((long) reservation.reservationId);
        activity.reservationFrame.invalidateListSelector();
    }


    /**
     * There are four outcomes. Saving a sitting either asks for a minimum amount or occupies the
     * table. Saving an assignment persists the reservation. Cancelling a sitting reverts the
     * reservation to notConfirmed and saves it. Cancelling anything else only restores the room
     * locally.
     */
    public void onExitTableSelection(boolean save) {
        if (save) {
            if (ReservationRoomStatusController.INSTANCE.isForSitting()) {
                RoomElement roomElement = reservationEditor.getRoomElement(activity.currentState.selectedRoom_Reservation.roomId, activity.currentState.selectedRoom_Reservation.elementId);
                // A positive minimum, for example 50, goes through enterMinAmount first, while a
                // zero or negative minimum occupies the table at once with a null second argument.
                if (roomElement.getMinAmount().compareTo(BigDecimal.ZERO) > 0) {
                    activity.enterMinAmount(roomElement);
                } else {
                    reservationEditor.occupateTable(activity.currentState.selectedRoom_Reservation, null);
                }
            } else {
                // The progress dialog opened here is closed by onReservationSaved or onException.
                activity.showProgressDialog(MsgCloud.getMessage("Saving"), MsgCloud.getMessage("WaitPlease"));
                reservationEditor.saveReservation(activity.currentState.selectedRoom_Reservation);
            }
        } else {
            if (ReservationRoomStatusController.INSTANCE.isForSitting()) {
                activity.showProgressDialog(MsgCloud.getMessage("Saving"), MsgCloud.getMessage("WaitPlease"));
                // The reverted reservation still goes through saveReservation, so it ends in the
                // same saved callback as a confirmed save.
                activity.currentState.selectedRoom_Reservation.setState(ReservationState.notConfirmed.ordinal());
                reservationEditor.saveReservation(activity.currentState.selectedRoom_Reservation);
            } else {
                exitTableSelectionMode();
            }
        }
    }



    public void exitTableSelectionMode() {
        activity.showProgressDialog("Restore");
        // Reservations and room status are reloaded off the UI thread, and only the view updates
        // are posted back to it.
        new Thread(() -> {
            LoadReservationsProcess.INSTANCE.execute(activity);
            List roomAndTableOccupationStatusList = activity.roomManager.roomEditor.recoverRoomStatus();
            activity.runOnUiThread(() -> {
                // The room returns to basic mode before the status refresh repaints it, and the
                // dialog is hidden last.
                activity.reservationController.restoreDefaultRoomState();
                RoomStateRefreshProcess.INSTANCE.refresh(activity, activity.roomManager.roomEditor.getCurrentRoom().roomId, roomAndTableOccupationStatusList);
                activity.hideProgressDialog();
            });
        }).start();
    }

    /**
     * Undoes the selection modes. It clears table information, hides the selection button, shows
     * the availability chart only in horizontal layout, re-enables the new-reservation and
     * room-selection buttons, and drops the selected reservation.
     */
    public void restoreDefaultRoomState() {

        activity.roomManager.roomController.clearInformationOnTables();

        activity.roomManager.roomSurface.hideTableSelectionButton();

        if (ScreenHelper.isHorizontal) {
            activity.showRoomAvailabilityChart();
        }
        activity.showNewReservationButton();
        activity.roomManager.roomSurface.setRoomSelectionButtonVisible(true);
        activity.currentState.selectedRoom_Reservation = null;

        activity.currentState.currentModeRoom = ReservationScreenState.ReservationRoomMode.BasicModeOfUseRoom;

        if (!ScreenHelper.isHorizontal) {
            // In vertical layout the frame is rebuilt from frameRow's bounds and then redrawn.
            activity.reservationFrame.initializeVertical(activity.frameRow.getBounds(), false);
            activity.reservationFrame.invalidate();
        }

        activity.roomManager.roomSurface.restartRoomItems();
    }

    public void onClickNewReservationButton(boolean tableSelected) {
        Intent intent = new Intent(activity, NewReservationActivity.class);
        // The room id is passed as a one-element int array.
        intent.putExtra("selectedRoomId", new int[]{activity.roomManager.roomSurface.getRoomId()});
        intent.putExtra("dateSelected", activity.currentState.currentlySelectedDate.getTime());

        if (tableSelected) {
            intent.putExtra("selectedTableId", activity.currentState.currentTableId);
        }

        Date date = activity.currentState.currentlySelectedDate;
        int currentlySelectedShiftId = activity.currentState.currentlySelectedShiftId;

        // For a real shift, its start time of day is added to the selected date, so midnight plus
        // 19:30 gives 19:30 that day. A missing schedule or id -2 sends -1, and id -1 sends no
        // timeShift extra at all.
        if (currentlySelectedShiftId != -1 && currentlySelectedShiftId != -2) {
            LicenseSchedule licenseSchedule = activity.reservationController.getScheduleCurrentShift();
            if (licenseSchedule != null) {
                Date newDate = new Date(date.getTime() + licenseSchedule.getFromDayTime().getTimeInMillis());
                intent.putExtra("timeShift", newDate.getTime());
            } else {
                intent.putExtra("timeShift", -1L);
            }
        } else if (currentlySelectedShiftId == -2) {
            intent.putExtra("timeShift", -1L);
        }

        // The result comes back to the activity under request code 41.
        activity.startActivityForResult(intent, 41);
    }


    @Override
    public void onReservationSaved(Reservation reservation) {
        // Restores the room before reloading reservations, then closes the dialog opened by
        // onExitTableSelection.
        activity.runOnUiThread(() -> {
            restoreDefaultRoomState();
            ReservationReloadProcess.INSTANCE.execute(activity, true);
            activity.hideProgressDialog();
        });
    }

    @Override
    public void onAssignClientToReservation() {
        // Used when the table is already taken: the progress dialog closes and a query box offers
        // Cancel or SitEqually.
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            activity.messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TableOccupied"), 58,
                    MsgCloud.getMessage("Cancel"), 1, 57, MsgCloud.getMessage("SitEqually"), 2);
        });
    }

    @Override
    public void onException(Exception ex) {
        // The dialog is hidden in one posted task and the warning is shown in a second, so the
        // dialog closes before the message appears.
        activity.runOnUiThread((Objects.requireNonNull(activity))::hideProgressDialog);
        activity.runOnUiThread(() -> {
            // Any exception without a message is shown with the "Null pointer." label followed by
            // its stack trace.
            String body = ex.getMessage() == null ?
                    "Null pointer. \n" + Arrays.toString(ex.getStackTrace()) :
                    ex.getMessage();

            // Any message box that is already open is hidden before the warning replaces it.
            activity.messageBox.hide();
            activity.messageBox.show(53, MsgCloud.getMessage("Warning"), body);
        });
    }


    public void setLicenseScheduleDatasource() {
        // Passes the shifts, whether the shown date is today, and the shop's per-shift guest count
        // setting.
        activity.runOnUiThread(() ->
                activity.reservationFrame.setLicenseScheduleDatasource(activity.reservationController.shiftsManager.getShifts(),
                        activity.currentState.isTheCurrentDate(),
                        activity.configuration.getShopConfiguration().showGuestsCountPerShift));
    }

    @Override
    public void onShopSaved() {
        // Rebuilds the shift data source each time the shop editor reports a save.
        activity.runOnUiThread(this::setLicenseScheduleDatasource);

    }

}
