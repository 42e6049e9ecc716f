package icg.android.schedule;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;

/**
 * Seven days around the day shown: a touched day is loaded in the schedule. The day shown is
 * marked, and the days the shop is closed are written in red.
 */
public class DayOfWeekSelector extends LinearLayout {

	private ScheduleMobileActivity activity;
	private Date currentDate = DateUtils.getCurrentDate();

	public DayOfWeekSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(ScheduleMobileActivity activity) {
		this.activity = activity;
	}

	public void initializeLayout() {
		setOrientation(HORIZONTAL);
	}

	public void setCurrentDate(Date date) {
		currentDate = DateUtils.getDateWithoutTime(date);
	}

	/** The week of the date, Monday first. */
	public void loadWeeks(Date date) {
		loadWeek(date, DateUtils.getDayOfWeekLicenseSchedule(date));
	}

	/** Seven days, the date at the given position (0 first). */
	public void loadWeek(Date date, int position) {
		removeAllViews();
		Date first = DateUtils.addDaysToDate(DateUtils.getDateWithoutTime(date), -position);
		for (int i = 0; i < 7; i++) {
			final Date day = DateUtils.addDaysToDate(first, i);
			TextView view = new TextView(getContext());
			view.setGravity(Gravity.CENTER);
			view.setText(DateUtils.getDayOfWeekStr(DateUtils.getDayOfWeekLicenseSchedule(day)).substring(0, 2) + "\n" + DateUtils.getDayNumberAsString(day));
			view.setTextColor(activity.isCompanyClosed(day) ? 0xffd9534f : Color.DKGRAY);
			view.setBackgroundColor(DateUtils.isSameDate(day, currentDate) ? 0xffdcdcdc : Color.TRANSPARENT);
			view.setOnClickListener(v -> activity.reloadSchedule(day, true));
			addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
