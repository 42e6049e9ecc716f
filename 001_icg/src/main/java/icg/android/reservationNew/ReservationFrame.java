/*
 * Builds the reservation screen body in code: a left panel placed beside or above the room
 * surface, plus a floating reservation information panel. The left panel holds the date button,
 * the search button, shift buttons, a horizontal row of filter buttons, the guest count and three
 * scrolling lists. The owning ReservationActivity supplies shared state, the controller and the
 * room handlers, while ReservationEventHandler receives shift, filter and reservation actions.
 * setEventHandler must be called before any of those buttons is touched. Nothing is added to the
 * layout until initialize or initializeVertical places the views, and the set…Selector methods
 * refill the lists each time data arrives.
 */
package icg.android.reservationNew;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.reservationNew.reservationEventHandler.ReservationEventHandler;
import icg.android.roomEditor.roomSurface.RoomSurface;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.bookingPortalRestWS.LicenseSchedule;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationSource;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.room.Room;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The reservation screen's body: on the left the panel with the day (a touch asks another), the
 * search, the shifts, the guests count and the lists of reservations, waiting list and sittings; on
 * the right the room. A touched reservation opens its information panel.
 */
public class ReservationFrame extends RelativeLayout {

    /** The day shown; a touch opens the date selection (request 305). */
    public class FullDatePicker extends Button {
        FullDatePicker(Context context) {
            super(context);
            // The chosen date returns to the activity under request code 305; this button only
            // starts the screen.
            setOnClickListener(v -> activity.startActivityForResult(new Intent(activity, DateSelectionActivity.class), 305));
        }

        public void setSelectedDate(Date date) {
            // The text is set on every call, but the reload below runs only for a new date.
            setText(DateFormat.getDateInstance(DateFormat.FULL).format(date));
            // Date.equals compares down to the millisecond, so the same day at another time still
            // counts as a change.
            if (!date.equals(activity.currentState.currentlySelectedDate)) {
                // The shared state is updated first, then the shifts manager and the schedule
                // buttons follow the new day; a progress dialog then shows while the reload
                // process runs with true.
                activity.currentState.currentlySelectedDate = date;
                activity.reservationController.shiftsManager.setDate(date);
                activity.reservationController.setLicenseScheduleDatasource();
                activity.showProgressDialog();
                icg.android.reservationNew.processes.ReservationReloadProcess.INSTANCE.execute(activity, true);
            }
        }
    }

    /** The text searched; a touch asks it with the keyboard (request 31). */
    public class SearchFilterToolbar extends Button {
        SearchFilterToolbar(Context context) {
            super(context);
            // Starts with an empty search text, so the caption is right from the first draw.
            setStringButtonSearch("");
            setOnClickListener(v -> {
                Intent intent = new Intent(activity, keyboardInputActivity.class);
                intent.putExtra("caption", MsgCloud.getMessage("Search"));
                // The typed text comes back to the activity under request code 31.
                activity.startActivityForResult(intent, 31);
            });
        }

        public void setStringButtonSearch(String text) {
            setText(MsgCloud.getMessage("Search") + ": " + text);
        }
    }

    /** A reservation's data with what can be done with it: choose its tables, sit it down, edit it, cancel it. */
    public class InformationReservationPanel extends LinearLayout {
        /**
         * The reservation last shown; the action buttons read it at click time, so it is null
         * until show is first called.
         */
        public Reservation reservation;
        private final TextView data;

        InformationReservationPanel(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setBackgroundColor(Color.rgb(245, 245, 230));
            data = new TextView(context);
            addView(data);
            addAction(ReservationEventHandler.ASSIGN_TABLES, MsgCloud.getMessage("Tables"));
            addAction(ReservationEventHandler.SIT_DOWN, MsgCloud.getMessage("SitEqually"));
            addAction(ReservationEventHandler.EDIT, MsgCloud.getMessage("Edit"));
            addAction(ReservationEventHandler.CANCEL_RESERVATION, MsgCloud.getMessage("CancelReservation"));
            addAction(ReservationEventHandler.CLOSE_PANEL, MsgCloud.getMessage("Close"));
            // Built hidden; show makes it visible.
            hide();
        }

        private void addAction(int id, String caption) {
            Button button = new Button(getContext());
            button.setText(caption);
            // The handler field is read at click time, so setEventHandler may come after the panel
            // is built.
            button.setOnClickListener(v -> eventHandler.onReservationAction(id, reservation));
            addView(button);
        }

        public void show(Reservation reservation) {
            this.reservation = reservation;
            data.setText(line(reservation) + "\n" + reservation.getPhone() + "\n" + reservation.getLocator()
                    + "\n" + ReservationState.values()[Math.max(0, Math.min(reservation.state, ReservationState.values().length - 1))].getName());
            setVisibility(VISIBLE);
            // bringToFront keeps the panel above the lists and the room it overlaps.
            bringToFront();
        }

        public void hide() {
            setVisibility(GONE);
        }
    }

    private final ReservationActivity activity;
    private final RoomSurface roomSurface;
    private ReservationEventHandler eventHandler;
    public int widthLeftPanel;
    public FullDatePicker fullDatePicker;
    public SearchFilterToolbar searchFilterToolbar;
    public InformationReservationPanel informationReservationPanel;
    private final LinearLayout leftPanel, shifts, filters, reservationList, waitingList, sittingList;
    private final TextView guestCount;

    public ReservationFrame(RoomSurface roomSurface, RelativeLayout layout, ReservationActivity activity) {
        super(layout.getContext());
        this.activity = activity;
        this.roomSurface = roomSurface;
        Context context = layout.getContext();
        leftPanel = new LinearLayout(context);
        leftPanel.setOrientation(LinearLayout.VERTICAL);
        leftPanel.setBackgroundColor(Color.rgb(235, 235, 235));
        fullDatePicker = new FullDatePicker(context);
        // Sets the text directly, not through setSelectedDate, so building the frame triggers no
        // reload; activity.currentState must already hold a date.
        fullDatePicker.setText(DateFormat.getDateInstance(DateFormat.FULL).format(activity.currentState.currentlySelectedDate));
        leftPanel.addView(fullDatePicker);
        searchFilterToolbar = new SearchFilterToolbar(context);
        leftPanel.addView(searchFilterToolbar);
        shifts = new LinearLayout(context);
        leftPanel.addView(shifts);
        filters = new LinearLayout(context);
        // The filter buttons sit in a horizontal scroll, so a long row stays reachable.
        android.widget.HorizontalScrollView filterScroll = new android.widget.HorizontalScrollView(context);
        filterScroll.addView(filters);
        leftPanel.addView(filterScroll);
        guestCount = new TextView(context);
        leftPanel.addView(guestCount);
        LinearLayout lists = new LinearLayout(context);
        lists.setOrientation(LinearLayout.VERTICAL);
        reservationList = addList(lists, MsgCloud.getMessage("Reservations"));
        waitingList = addList(lists, MsgCloud.getMessage("WaitingList"));
        sittingList = addList(lists, MsgCloud.getMessage("Sittings"));
        ScrollView scroll = new ScrollView(context);
        scroll.addView(lists);
        leftPanel.addView(scroll);
        // Created here but added to the frame only when initialize or initializeVertical places
        // it.
        informationReservationPanel = new InformationReservationPanel(context);
    }

    /**
     * Adds a caption and an empty vertical list under it, and returns the list for fill to refill.
     */
    private LinearLayout addList(LinearLayout parent, String title) {
        TextView caption = new TextView(getContext());
        caption.setText(title);
        caption.setTextColor(Color.DKGRAY);
        parent.addView(caption);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        parent.addView(list);
        return list;
    }

    public void setEventHandler(ReservationEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /** Panel on the left, room on the right. */
    public void initialize(Rect bounds) {
        // The left panel takes a third of the width; with bounds 1200 wide it gets 400 and the
        // room 800.
        widthLeftPanel = bounds.width() / 3;
        place(leftPanel, 0, 0, widthLeftPanel, bounds.height());
        place(roomSurface, widthLeftPanel, 0, bounds.width() - widthLeftPanel, bounds.height());
        // The information panel is placed at the left panel's edge, over the room.
        place(informationReservationPanel, widthLeftPanel, 0, ScreenHelper.getScaled(400), LayoutParams.WRAP_CONTENT);
    }

    /** Panel on top, room below; withoutRoom leaves the room out. */
    public void initializeVertical(Rect bounds, boolean withoutRoom) {
        widthLeftPanel = bounds.width();
        // With the room, the height is split in half, so 1000 gives 500 each; without it, the
        // panel takes it all.
        int panelHeight = withoutRoom ? bounds.height() : bounds.height() / 2;
        place(leftPanel, 0, 0, bounds.width(), panelHeight);
        if (withoutRoom)
            removeView(roomSurface);
        else
            place(roomSurface, 0, panelHeight, bounds.width(), bounds.height() - panelHeight);
        // The information panel spans the full width at the top, covering the upper part of the
        // panel.
        place(informationReservationPanel, 0, 0, bounds.width(), LayoutParams.WRAP_CONTENT);
    }

    private void place(View view, int left, int top, int width, int height) {
        LayoutParams params = new LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        // The first call adds the view with its position; later calls only move or resize it, so a
        // layout can be applied again without adding a view twice.
        if (view.getParent() == null)
            addView(view, params);
        else
            view.setLayoutParams(params);
    }

    /** The lists' columns follow the panel's width. */
    public void initializeHorizontalColumnSelector() {
        reservationList.setMinimumWidth(widthLeftPanel);
    }

    public void invalidateListSelector() {
        // postInvalidate asks for a redraw and may be called from any thread.
        reservationList.postInvalidate();
        waitingList.postInvalidate();
        sittingList.postInvalidate();
    }

    private static String line(Reservation reservation) {
        // A new formatter is made per call; a missing time drops the time part and its spaces.
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return (reservation.reservationTime == null ? "" : time.format(reservation.reservationTime) + "  ")
                + reservation.getName() + "  " + reservation.pax + " " + MsgCloud.getMessage("Pax");
    }

    private void fill(LinearLayout list, List<Reservation> reservations) {
        // The list is emptied first, so each call shows exactly the reservations given.
        list.removeAllViews();
        for (Reservation reservation : reservations) {
            TextView item = new TextView(getContext());
            item.setText(line(reservation));
            item.setPadding(ScreenHelper.getScaled(10), ScreenHelper.getScaled(8), 0, ScreenHelper.getScaled(8));
            // Each row captures its own reservation for the information panel.
            item.setOnClickListener(v -> informationReservationPanel.show(reservation));
            list.addView(item);
        }
    }

    public void setReservationSelector(List<Reservation> reservations) {
        fill(reservationList, reservations);
    }

    public void setWaitingSelector(List<Reservation> reservations) {
        fill(waitingList, reservations);
    }

    public void setSittingsSelector(List<Reservation> reservations) {
        fill(sittingList, reservations);
    }

    /** The day's guests, those still expected or present. */
    public void setReservationsForGuestCount(List<Reservation> reservations) {
        int pax = 0;
        // Only reservations that itIsStateThatCanBeAccountedFor accepts add to the total; with 4
        // and 2 pax where only the first counts, the text reads 4.
        for (Reservation reservation : reservations)
            if (ReservationState.itIsStateThatCanBeAccountedFor(reservation.state))
                pax += reservation.pax;
        guestCount.setText(MsgCloud.getMessage("Pax") + ": " + pax);
        // The room availability chart gets the whole list, including the reservations not counted.
        activity.roomAvailabilityChart.setReservations(reservations);
    }

    /** The shifts of the day as buttons; the one touched filters the reservations (all of them with the first button). */
    public void setLicenseScheduleDatasource(List<LicenseSchedule> schedules, boolean isCurrentDate, boolean showGuestsCountPerShift) {
        shifts.removeAllViews();
        // -2 is the id the All button hands to the event handler.
        addShift(-2, MsgCloud.getMessage("All"));
        for (LicenseSchedule schedule : schedules)
            addShift(schedule.getShiftId(), schedule.getName());
    }

    private void addShift(int shiftId, String caption) {
        Button button = new Button(getContext());
        button.setText(caption);
        button.setOnClickListener(v -> eventHandler.onShiftSelected(shiftId));
        shifts.addView(button);
    }

    /** The rooms to filter by: a touch shows that room and its reservations. */
    public void setItemsFilterDataSource(List<Room> rooms) {
        // These buttons, like the state and source ones, are appended after those already in the
        // filter row.
        for (Room room : rooms)
            addFilter(room.getName(), v -> activity.roomEventHandler.onRoomSelected(false, room));
    }

    /** The states shown: a touch leaves one out of the list, or takes it in again. */
    public void setItemsFilterDataSource(ReservationState[] states) {
        for (ReservationState state : states)
            addFilter(state.getName(), v -> eventHandler.onFilterToggled(activity.reservationController.filterManager.filter.states, state.ordinal(), (Button) v));
    }

    /** The sources shown, as the states. */
    public void setItemsFilterDataSource(ReservationSource[] sources) {
        for (ReservationSource source : sources)
            addFilter(source.name(), v -> eventHandler.onFilterToggled(activity.reservationController.filterManager.filter.sources, source.ordinal(), (Button) v));
    }

    private void addFilter(String caption, OnClickListener click) {
        Button button = new Button(getContext());
        button.setText(caption);
        button.setOnClickListener(click);
        filters.addView(button);
    }
}
