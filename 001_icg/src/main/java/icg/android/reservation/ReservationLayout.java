/*
 * Builds the reservation screen from a header panel, a paging list of reservations and a pager,
 * and keeps the three in step. setDataSource keeps only the reservations that belong to the
 * current tab's state and sorts them. refresh then pushes that list into the list view and the
 * header and reports the count back to the activity. Page moves are mirrored between the pager and
 * the list, and taps on items are sent to activity callbacks according to the area touched. While
 * the view is attached to a window, a timer redraws the list once per second.
 */
package icg.android.reservation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.Pager;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.controls.pageViewer.PageViewer;
import icg.tpv.business.models.reservationService.ReservationEditor;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.entities.reservation.ReservationSource;
import icg.tpv.entities.reservation.ReservationState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ReservationLayout extends RelativeLayout implements OnPageSelectedListener, OnCachedPageViewerEventListener {
    private ReservationActivity activity;
    private final ReservationHeaderPanel headerPanel;
    private final ReservationPageViewer pageViewer;
    private Pager pager;
    /**
     * Which tab this layout shows; it drives both the filtering in setDataSource and the counters
     * in the header.
     */
    private int stateId = ReservationActivity.RESERVATION_STATEID;
    private List<Reservation> reservations = null;
    private int maxTables;
    private int maxPax;
    private boolean isFilteringByDate = false;
    private int currentScheduleId = 0;
    private LayoutHelperReservationSittingLayouts layoutHelper;
    /**
     * Created on attach and cancelled on detach, so at most one timer runs while the view is in a
     * window.
     */
    private Timer timer;

    public ReservationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerPanel = new ReservationHeaderPanel(context, attrs);
        headerPanel.setCurrentState(stateId);
        this.addView(headerPanel);

        pageViewer = new ReservationPageViewer(context, attrs);
        pageViewer.setOnCachedPageViewerEventListener(this);
        pageViewer.setSelectionMode(PageViewer.SelectionMode.SINGLE);
        pageViewer.setIsAutoRefreshed(true);
        this.addView(pageViewer);

        pager = new Pager(context, attrs);
        pager.setOnPageSelectedListener(this);
        this.addView(pager);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRefreshTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the field after cancelling lets a later reattach start a fresh timer, since a
        // cancelled java.util.Timer cannot schedule new tasks.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    private void startRefreshTimer() {
        // Keeps a repeated attach from starting a second timer before detach has cancelled the
        // first.
        if (timer != null) {
            return;
        }
        // refresh the page viewer every second on the UI thread
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread, so the refresh is posted to the UI thread;
                // ticks that arrive before setActivity are skipped.
                if (activity != null){
                    activity.runOnUiThread(() -> pageViewer.refresh());
                }
            }
        }, 0, 1000);
    }

    /**
     * setActivity must be called first, because the helper is built with the activity reference.
     */
    public void initializeLayout() {
        layoutHelper = new LayoutHelperReservationSittingLayouts(activity);
        configureLayoutHelper();
    }

    public CachedPageViewer getPageViewer() {
        return pageViewer;
    }

    private void configureLayoutHelper() {
        layoutHelper.setHeaderPanel(headerPanel);
        layoutHelper.setPageViewer(pageViewer);
        layoutHelper.setPager(pager);
    }

    public void setActivity(ReservationActivity activity) {
        this.activity = activity;
    }

    public void setReservationEditor(ReservationEditor editor) {
        if(headerPanel != null) {
            headerPanel.setReservationEditor(editor);
        }
    }

    /**
     * The header's image and counters update at once for the new tab, but the list itself is
     * refiltered only by the next setDataSource call.
     */
    public void setStateId(int stateId){
        this.stateId = stateId;
        if(headerPanel != null) {
            headerPanel.setCurrentState(stateId);
            headerPanel.refresh();
        }
    }

    public List<Reservation> getReservations() {
        return reservations;
    }

    /**
     * Rebuilds the list on every call and keeps only the reservations for the current stateId, so
     * setStateId should come first when switching tabs.
     */
    public void setDataSource(ReservationList reservationList, int maxTables, int maxPax, boolean isFilteringByDate, int currentScheduleId) {
        this.maxTables = maxTables;
        this.maxPax = maxPax;
        this.isFilteringByDate = isFilteringByDate;
        this.currentScheduleId = currentScheduleId;

        reservations = new ArrayList<>();
        for (Reservation reservation : reservationList.reservations) {
            // The condition reduces to (source is sitting and state is not notified) or state is
            // on hold. A match goes to the sitting tab when its source is sitting and to the
            // on-hold tab otherwise; anything else goes to the reservation tab. For example, a
            // notified reservation whose source is sitting fails the test and lands in the
            // reservation tab.
            if(reservation.source == ReservationSource.sitting.ordinal() && (reservation.source != ReservationSource.sitting.ordinal() || reservation.getState() != ReservationState.notified.ordinal()) || reservation.getState() == ReservationState.onHold.ordinal()){

                if(reservation.source == ReservationSource.sitting.ordinal()) {
                    if (stateId == ReservationActivity.SITTING_STATEID) reservations.add(reservation);
                }else{
                    if (stateId == ReservationActivity.ONHOLD_STATEID) reservations.add(reservation);
                }

            }else{
                if (stateId == ReservationActivity.RESERVATION_STATEID) reservations.add(reservation);
            }
        }

        // Orders the list by Reservation's natural ordering.
        Collections.sort(reservations);
    }

    public void clearSelectionPageViewer() {
        pageViewer.clearSelection();
    }

    /**
     * setDataSource and setActivity must have run first, because the reservation list and the
     * activity are used here without null checks.
     */
    public void refresh() {
        if(pageViewer != null && headerPanel != null) {
            pageViewer.clear();
            pageViewer.setIsFilteringByDate(isFilteringByDate);
            pageViewer.setCurrentScheduleId(currentScheduleId);
            pageViewer.setDataSource(0, reservations.size(), reservations);
            // The activity receives the count for this tab, so it can show the number of instances
            // in the tab header.
            activity.editNumInstancesFromTabHeader(stateId, reservations.size());
            headerPanel.setDataSource(reservations, maxTables, maxPax);
            headerPanel.refresh();
            pageViewer.refresh();
        }
    }

    @Override
    public void onDataSourceAssigned(CachedPageViewer sender, int totalRows, Object dataSource) {
        // The pager is sized from the row count the list reports once it has a data source.
        pager.setIsAutoRefreshed(true);
        pager.setPages(totalRows);
    }

    @Override
    public void onPageSelected(Object sender, int index) {
        // The pager counts pages from 1 and the list from 0, so pager page 1 moves the list to
        // index 0; onPageChanged converts back by adding 1.
        pageViewer.moveToPageIndex(index - 1);
    }

    @Override
    public void onPageChanged(CachedPageViewer pageViewer, int newPageIndex) {
        pager.setCurrentPage(newPageIndex + 1);
    }

    @Override
    public void onPageRequested(CachedPageViewer pageViewer, int fromIndex, int toIndex) {
        // Every page request reloads the reservations through the activity; the requested range is
        // not passed on.
        activity.loadReservations();
    }

    @Override
    public void onItemSelected(CachedPageViewer sender, Object item, int actionId) {
        // Taps on the file area call onRoomButtonSelected and taps on the state area call
        // onReservationSelected. Both skip reservations in a cancelled, user-cancelled,
        // not-accepted or not-shown state. A tap on any other area opens the customer indicators,
        // but only when a customer id is set.
        Reservation reservation = (Reservation) item;
        if (reservation != null) {
            if (actionId == ReservationPageViewer.FILE_AREA) {
                if(reservation.getState() != ReservationState.cancelled.ordinal() && reservation.getState() != ReservationState.userCancelled.ordinal()
                        && reservation.getState() != ReservationState.notAccepted.ordinal() && reservation.getState() != ReservationState.notShown.ordinal()) {
                    activity.onRoomButtonSelected(reservation);
                }
            } else if(actionId == ReservationPageViewer.STATE_AREA) {
                if(reservation.getState() != ReservationState.cancelled.ordinal() && reservation.getState() != ReservationState.userCancelled.ordinal()
                        && reservation.getState() != ReservationState.notAccepted.ordinal() && reservation.getState() != ReservationState.notShown.ordinal()) {
                    activity.onReservationSelected(reservation);
                }
            } else {
                // Show customer indicator window
                if(reservation.customerId != null)
                    activity.onCustomerIndicatorsSelected(reservation);
            }
        }
    }
}
