/*
 * Each setter places one view with absolute margins worked out from ScreenHelper's screen size and
 * scale, below a menu band of a scaled MENU_HEIGHT. On a horizontal screen, a left column
 * FILTER_WIDTH wide holds the date picker, the calendar button and the filter panel, and the tabs
 * take the rest of the width. On a portrait screen filterWidth is zero, so the tabs take the full
 * width and the picker and panel are hidden. Orientation and screen size are read each time a
 * setter runs.
 */
package icg.android.reservation;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.controls.calendarView.bigCalendar.BigMonthCalendar;
import icg.android.controls.floatingButtonMenu.FloatingButtonMenu;
import icg.android.controls.simpleDatePicker.SimpleDatePicker;
import icg.android.controls.tabLayout.TabLayout;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.reservationList.ReservationFilterPopup;
import icg.android.reservationList.ReservationListFilterPanel;
import icg.tpv.business.models.configuration.IConfiguration;

/**
 * Places the reservations screen: the menu on top, the tabs below it (on the right of the filter
 * panel on a horizontal screen), the date picker and calendar button over the filters, the
 * floating menu at the bottom right, the popups in the middle and the month calendar over all.
 */
public class LayoutHelperReservation extends LayoutHelper {

    /**
     * Unscaled sizes; each one goes through ScreenHelper.getScaled before use.
     */
    private static final int FILTER_WIDTH = 350, DATE_HEIGHT = 60, BUTTON_SIZE = 60, POPUP_WIDTH = 400;

    public LayoutHelperReservation(Activity activity) {
        super(activity);
    }

    /**
     * Places a view by its top-left corner through margins, which works inside a RelativeLayout
     * with no alignment rules.
     */
    private static RelativeLayout.LayoutParams at(int left, int top, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        return params;
    }

    private int top() {
        return ScreenHelper.getScaled(MENU_HEIGHT);
    }

    private int filterWidth() {
        // Zero on a portrait screen, which makes the tabs start at the left edge and span the
        // whole width.
        return ScreenHelper.isHorizontal ? ScreenHelper.getScaled(FILTER_WIDTH) : 0;
    }

    public void setTabLayout(TabLayout tabLayout) {
        // On a horizontal screen 1280 wide at scale 1, the tabs start at x 350 and are 930 wide.
        tabLayout.setLayoutParams(at(filterWidth(), top(), ScreenHelper.screenWidth - filterWidth(), ScreenHelper.screenHeight - top()));
    }

    public void setDatePicker(SimpleDatePicker datePicker) {
        datePicker.setLayoutParams(at(0, top(), ScreenHelper.isHorizontal ? filterWidth() : ScreenHelper.screenWidth, ScreenHelper.getScaled(DATE_HEIGHT)));
        // On portrait the picker would span the full width, but it is hidden.
        if (!ScreenHelper.isHorizontal)
            datePicker.setVisibility(View.GONE);
    }

    public void setCalendarButton(View calendarButton) {
        calendarButton.setLayoutParams(at(0, top() + ScreenHelper.getScaled(DATE_HEIGHT), ScreenHelper.getScaled(BUTTON_SIZE), ScreenHelper.getScaled(BUTTON_SIZE)));
    }

    public void setFilterPanel(ReservationListFilterPanel filterPanel) {
        // The panel starts below the date picker and the calendar button. The sum is scaled in one
        // step, giving 120 at scale 1.
        int top = top() + ScreenHelper.getScaled(DATE_HEIGHT + BUTTON_SIZE);
        filterPanel.setLayoutParams(at(0, top, ScreenHelper.isHorizontal ? filterWidth() : ScreenHelper.screenWidth, ScreenHelper.screenHeight - top));
        // On portrait the panel starts hidden and, when shown, spans the full width.
        if (!ScreenHelper.isHorizontal)
            filterPanel.hide();
    }

    public void setFloatingButtonMenu(FloatingButtonMenu menu) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        menu.setLayoutParams(params);
    }

    private RelativeLayout.LayoutParams popup() {
        int width = ScreenHelper.getScaled(POPUP_WIDTH);
        // Centred horizontally: on a screen 1280 wide at scale 1, a popup 400 wide starts at x
        // 440. It sits a scaled 40 below the menu and is as tall as its content.
        return at((ScreenHelper.screenWidth - width) / 2, top() + ScreenHelper.getScaled(40), width, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    public void setOptionsPopup(OptionsPopup optionsPopup) {
        optionsPopup.setLayoutParams(popup());
    }

    public void setReservationFilterPopup(ReservationFilterPopup filterPopup) {
        filterPopup.setLayoutParams(popup());
    }

    public void setBottomSheetCustomerInfo(BottomSheetReservation bottomSheet) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Full width, pinned to the bottom edge, and as tall as its content.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomSheet.setLayoutParams(params);
    }

    public void setBigMonthCalendar(BigMonthCalendar calendar, IConfiguration configuration) {
        // Covers everything under the menu band.
        calendar.setLayoutParams(at(0, top(), ScreenHelper.screenWidth, ScreenHelper.screenHeight - top()));
    }
}
