/*
 * Draws the day's services as rows grouped by start hour and reports taps to an
 * OnScheduleContainerListener. setServices only stores the list, and refresh rebuilds every row
 * from it. refresh must run after initialize, which supplies the controller's date, and after the
 * listener is set, since the row views call it. Each service view is tagged with its service, so
 * setSelected can find and repaint it without a rebuild. Each +n button is tagged with its hour,
 * so the hour of the last open popup stays marked across refreshes.
 */
package icg.android.schedule;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.hioschedule.OnScheduleContainerListener;
import icg.tpv.business.models.hioschedule.ScheduleMobileController;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ServiceState;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The day's services, one row an hour: the hour, its first service and, when the hour holds more,
 * a button with how many more that opens them all. The selected service and the hour whose services
 * are open are marked; on today the current hour is written in red.
 */
public class ScheduleMobileLayout extends LinearLayout {

	/**
	 * Background for both the selected service and the button of the hour whose services are open.
	 */
	private static final int SELECTED_COLOR = 0xff8b7765;

	private ScheduleMobileController controller;
	private OnScheduleContainerListener listener;
	private List<ScheduleService> services = new ArrayList<>();
	private ScheduleService selected;
	/**
	 * An hour value taken from a button's tag, matched with equals against each row's hour in
	 * refresh.
	 */
	private Object lastExtraPopupHour;

	public ScheduleMobileLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void initialize(ScheduleMobileController controller) {
		this.controller = controller;
	}

	public void setOnScheduleContainerListener(OnScheduleContainerListener listener) {
		this.listener = listener;
	}

	public void setServices(List<ScheduleService> services) {
		this.services = services;
	}

	public ScheduleService getCurrentService() {
		return selected;
	}

	/**
	 * Unpaints the old selection before painting the new one; either step is skipped when the
	 * service is null or its view is not on screen.
	 */
	public void setSelected(ScheduleService service) {
		if (selected != null)
			repaintServiceSelected(selected, false);
		selected = service;
		if (service != null)
			repaintServiceSelected(service, true);
	}

	public void setLastExtraPopupView(View view) {
		lastExtraPopupHour = view == null ? null : view.getTag();
	}

	public void refresh() {
		removeAllViews();
		// Insertion order keeps rows in the order hours first appear in the services list, not
		// sorted by hour; services with no start time go under hour 0.
		Map<Integer, List<ScheduleService>> hours = new LinkedHashMap<>();
		for (ScheduleService service : services) {
			int hour = service.startTime == null ? 0 : service.startTime.getHours();
			if (!hours.containsKey(hour))
				hours.put(hour, new ArrayList<ScheduleService>());
			hours.get(hour).add(service);
		}
		boolean isToday = DateUtils.isSameDate(controller.getCurrentDate(), DateUtils.getCurrentDate());
		int currentHour = DateUtils.getCurrentTimeWithoutDate().getHours();
		for (Map.Entry<Integer, List<ScheduleService>> entry : hours.entrySet()) {
			LinearLayout row = new LinearLayout(getContext());
			row.setPadding(0, ScreenHelper.getScaled(5), 0, ScreenHelper.getScaled(5));
			TextView hourView = new TextView(getContext());
			// Two digits, so hour 9 shows as 09.
			hourView.setText(String.format("%02d", entry.getKey()));
			hourView.setTextColor(isToday && entry.getKey() == currentHour ? 0xffe46f6f : 0xffc8c8c8);
			row.addView(hourView, new LayoutParams(ScreenHelper.getScaled(50), LayoutParams.WRAP_CONTENT));

			// The hour's first service in list order is the one shown; the rest are reached
			// through the +n button.
			final ScheduleService first = entry.getValue().get(0);
			final TextView serviceView = new TextView(getContext());
			serviceView.setTag(first);
			serviceView.setText(first.productName + "\n" + (first.customerName == null ? "" : first.customerName) + "\n"
					+ DateUtils.getTimeAsString(first.startTime, "HH:mm") + " - " + DateUtils.getTimeAsString(DateUtils.addMinutesToDate(first.startTime, first.duration, 0), "HH:mm"));
			paint(serviceView, first, first == selected);
			serviceView.setOnClickListener(v -> listener.onServicePressed(first, serviceView));
			row.addView(serviceView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

			if (entry.getValue().size() > 1) {
				final List<ScheduleService> hourServices = entry.getValue();
				final Button more = new Button(getContext());
				more.setTag(entry.getKey());
				// Counts the services not shown, so an hour with three services reads +2.
				more.setText("+" + (hourServices.size() - 1));
				repaintExtraServicesSelected(more, entry.getKey().equals(lastExtraPopupHour));
				more.setOnClickListener(v -> {
					// The listener, not this layout, repaints the pressed button before it opens
					// the hour's services.
					listener.repaintExtraServicesSelected(more, true);
					listener.onExtraServicePressed(hourServices, more);
				});
				row.addView(more, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private static void paint(View view, ScheduleService service, boolean isSelected) {
		// The selected colour overrides the state colour, so unselecting returns the view to its
		// state's colour.
		view.setBackgroundColor(isSelected ? SELECTED_COLOR : ServiceState.getColor(service.state));
	}

	public void repaintServiceSelected(ScheduleService service, boolean show) {
		View view = findViewWithTag(service);
		if (view != null)
			paint(view, service, show);
	}

	public void repaintExtraServicesSelected(View view, boolean show) {
		view.setBackgroundColor(show ? SELECTED_COLOR : Color.LTGRAY);
	}
}
