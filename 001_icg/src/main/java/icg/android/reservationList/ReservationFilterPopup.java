/*
 * Builds a check list of every reservation state or every source, marks those the given filter
 * already holds, and on Accept turns the checked boxes back into a new filter for the listener.
 * The type field decides which enum fills the list and which listener method gets the result, so
 * it must be set before the list is built. Each checkbox's view id carries the enum ordinal, the
 * same number the filter's lists keep. The checks list mirrors the boxes inside options so they
 * can be read back.
 */
package icg.android.reservationList;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.reservation.ReservationFilter;
import icg.tpv.entities.reservation.ReservationSource;
import icg.tpv.entities.reservation.ReservationState;

import java.util.ArrayList;
import java.util.List;

/** The reservation states (type 1) or sources (type 2) to show, checked; Accept hands them to the listener. */
public class ReservationFilterPopup extends LinearLayout {

    public interface OnReservationFilterPopupEventListener {
        void onStatesChanged(ReservationFilter reservationFilter);
        void onSourcesChanged(ReservationFilter reservationFilter);
    }

    private final LinearLayout options;
    private final List<CheckBox> checks = new ArrayList<>();
    /**
     * Starts as states, so calling initialize(ReservationFilter) on its own lists the states.
     */
    private int type = 1;
    private OnReservationFilterPopupEventListener listener;

    public ReservationFilterPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        options = new LinearLayout(context);
        options.setOrientation(VERTICAL);
        addView(options);
        Button accept = new Button(context);
        accept.setText(MsgCloud.getMessage("Accept"));
        accept.setOnClickListener(v -> accept());
        addView(accept);
    }

    public void setOnReservationFilterPopupEventListener(OnReservationFilterPopupEventListener listener) {
        this.listener = listener;
    }

    /** type 1: states, 2: sources; all of them checked. */
    public void initialize(IConfiguration configuration, int type, boolean multiple) {
        this.type = type;
        // The starting marks come from a new filter after initializeReservationsFilters, not from
        // any filter already in use.
        ReservationFilter all = new ReservationFilter();
        all.initializeReservationsFilters();
        initialize(all);
    }

    public void initialize(ReservationFilter filter) {
        // Both the views and the checks list are cleared, so a second call replaces the boxes
        // instead of adding to them.
        options.removeAllViews();
        checks.clear();
        if (type == 1) {
            // A box starts checked when the filter's list holds its ordinal; if the filter's
            // states hold 0 and 2, the first and third states start checked.
            for (ReservationState state : ReservationState.values())
                addCheck(state.ordinal(), state.getName(), filter.states.contains(state.ordinal()));
        } else {
            for (ReservationSource source : ReservationSource.values())
                addCheck(source.ordinal(), source.name(), filter.sources.contains(source.ordinal()));
        }
    }

    private void addCheck(int id, String caption, boolean checked) {
        CheckBox check = new CheckBox(getContext());
        // The id is the ordinal that accept() adds back to the filter.
        check.setId(id);
        check.setText(caption);
        check.setTextColor(Color.BLACK);
        check.setChecked(checked);
        options.addView(check);
        checks.add(check);
    }

    private void accept() {
        // Only the list matching type is filled here; the other list stays as a new
        // ReservationFilter leaves it, and a popup with nothing checked hands over an empty list.
        ReservationFilter filter = new ReservationFilter();
        for (CheckBox check : checks)
            if (check.isChecked())
                (type == 1 ? filter.states : filter.sources).add(check.getId());
        // The popup is hidden before the listener runs, so it is already gone whatever the
        // listener does next; with no listener the choice is dropped.
        hide();
        if (listener != null) {
            if (type == 1)
                listener.onStatesChanged(filter);
            else
                listener.onSourcesChanged(filter);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
