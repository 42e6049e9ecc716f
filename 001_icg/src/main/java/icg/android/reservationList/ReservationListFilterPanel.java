/*
 * Rebuilds a vertical list of filter lines from a ReservationFilter each time refreshFilters runs,
 * turning ids and numbers into readable text. The shift name is looked up in the booking
 * configuration, zero pax limits show blank, and the state and source ordinals become enum names.
 * Each line's buttons forward to the OnReservationListFilterPanel listener, with the pax buttons
 * passing 100 or 101 to tell the two limits apart. The state and source lines only open their
 * popups and have no clear button. setConfiguration must come before refreshFilters for the shift
 * name to show.
 */
package icg.android.reservationList;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.bookingPortalRestWS.LicenseSchedule;
import icg.tpv.entities.reservation.ReservationFilter;
import icg.tpv.entities.reservation.ReservationSource;
import icg.tpv.entities.reservation.ReservationState;

/** The reservation filters, one line each: its value, a button to change it and one to clear it. */
public class ReservationListFilterPanel extends LinearLayout {

    private OnReservationListFilterPanel listener;
    private IConfiguration configuration;

    public ReservationListFilterPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF0F0F0);
    }

    public void setOnReservationListFilterPanel(OnReservationListFilterPanel listener) {
        this.listener = listener;
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void refreshFilters(ReservationFilter filter) {
        // All lines are removed and added again, so the panel shows only the filter last passed
        // in.
        removeAllViews();
        addLine(MsgCloud.getMessage("Shifts"), shiftName(filter.scheduleId), () -> listener.editShiftFilter(), () -> listener.clearShiftFilter());
        addLine(MsgCloud.getMessage("BookingReference"), filter.locator, () -> listener.editLocatorFilter(), () -> listener.clearLocatorFilter());
        addLine(MsgCloud.getMessage("Name"), filter.name, () -> listener.editNameFilter(), () -> listener.clearNameFilter());
        addLine(MsgCloud.getMessage("Phone"), filter.phone, () -> listener.editPhoneFilter(), () -> listener.clearPhoneFilter());
        addLine(MsgCloud.getMessage("Email"), filter.eMail, () -> listener.editEmailFilter(), () -> listener.clearEmailFilter());
        // A limit of 0 counts as unset and shows an empty value.
        addLine(MsgCloud.getMessage("Pax") + " >=", filter.minPax == 0 ? null : String.valueOf(filter.minPax), () -> listener.editPaxFilter(100), () -> listener.clearPaxFilter(100));
        addLine(MsgCloud.getMessage("Pax") + " <=", filter.maxPax == 0 ? null : String.valueOf(filter.maxPax), () -> listener.editPaxFilter(101), () -> listener.clearPaxFilter(101));
        // The room name shows only when a room id is set.
        addLine(MsgCloud.getMessage("Room"), filter.roomId == null ? null : filter.roomName, () -> listener.editRoomFilter(), () -> listener.clearRoomFilter());
        addLine(MsgCloud.getMessage("Status"), names(filter.states, ReservationState.values()), () -> listener.showStatePopup(), null);
        addLine(MsgCloud.getMessage("Source"), names(filter.sources, ReservationSource.values()), () -> listener.showSourcePopup(), null);
    }

    /** The states' or sources' names, as the enum names them, from the ordinals the filter keeps. */
    private static String names(java.util.List<Integer> ordinals, Enum<?>[] values) {
        // Each ordinal indexes the enum's values, with ", " between names; ordinals 0 and 2 give
        // values[0].name() + ", " + values[2].name(), and an empty list gives an empty string.
        StringBuilder names = new StringBuilder();
        for (int ordinal : ordinals)
            names.append(names.length() == 0 ? "" : ", ").append(values[ordinal].name());
        return names.toString();
    }

    private String shiftName(int scheduleId) {
        // Returns null, shown as a blank value, when scheduleId is 0, there is no configuration or
        // booking configuration, or no schedule has that id.
        if (scheduleId != 0 && configuration != null && configuration.getBookingConfiguration() != null)
            for (LicenseSchedule schedule : configuration.getBookingConfiguration().schedules)
                if (schedule.getScheduleId() == scheduleId)
                    return schedule.getName();
        return null;
    }

    private void addLine(String caption, String value, Runnable edit, Runnable clear) {
        LinearLayout line = new LinearLayout(getContext());
        // A value of several lines keeps its height (not shifted to the buttons' baseline).
        line.setBaselineAligned(false);
        line.setGravity(android.view.Gravity.CENTER_VERTICAL);
        TextView text = new TextView(getContext());
        text.setTextColor(Color.BLACK);
        text.setText(caption + ": " + (value == null ? "" : value));
        // Width 0 with weight 1 gives the caption all the width the buttons leave.
        line.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button editButton = new Button(getContext());
        editButton.setText("...");
        editButton.setOnClickListener(v -> {
            // The listener is checked at click time, so lines built before
            // setOnReservationListFilterPanel do nothing until it is set.
            if (listener != null)
                edit.run();
        });
        line.addView(editButton);
        // A null clear action leaves the line with only the edit button.
        if (clear != null) {
            Button clearButton = new Button(getContext());
            clearButton.setText("X");
            clearButton.setOnClickListener(v -> {
                if (listener != null)
                    clear.run();
            });
            line.addView(clearButton);
        }
        addView(line);
    }
}
