/*
 * Static pass-throughs to icg.tpv.entities.utilities.DateUtils for date differences, range checks
 * and formatting; each method returns the delegate's result unchanged.
 */
package icg.common.utilities;

import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ICGDateUtils {

	public static long getDateDiff(Date date1, Date date2, TimeUnit unit) {
		return DateUtils.getDateDiff(date1, date2, unit);
	}

	public static boolean isInRange(Date date, Date start, Date end) {
		return DateUtils.isInRange(date, start, end);
	}

	public static String getDateAsString(Date date, String pattern) {
		return DateUtils.getDateAsString(date, pattern);
	}
}
