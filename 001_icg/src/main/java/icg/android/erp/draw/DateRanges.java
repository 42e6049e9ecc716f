package icg.android.erp.draw;

import java.util.Calendar;

/** The date range of a filter type, ending today: 0 today, 1 this week, 2 this month, 3 this year. */
final class DateRanges {

	private DateRanges() {
	}

	static long[] of(int filterType) {
		Calendar from = Calendar.getInstance();
		from.set(Calendar.HOUR_OF_DAY, 0);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
		from.set(Calendar.MILLISECOND, 0);
		if (filterType == 1)
			from.set(Calendar.DAY_OF_WEEK, from.getFirstDayOfWeek());
		else if (filterType == 2)
			from.set(Calendar.DAY_OF_MONTH, 1);
		else if (filterType == 3)
			from.set(Calendar.DAY_OF_YEAR, 1);
		return new long[] { from.getTimeInMillis(), System.currentTimeMillis() };
	}
}
