/*
 * Passes the current date, the date without time and the date difference straight to DateUtils in
 * the same package and returns its results unchanged.
 */
package icg.tpv.entities.utilities;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ICGDateUtils {

	public static Date getCurrentDate() {
		return DateUtils.getCurrentDate();
	}

	public static Date getDateWithoutTime(Date date) {
		return DateUtils.getDateWithoutTime(date);
	}

	public static long getDateDiff(Date date1, Date date2, TimeUnit unit) {
		return DateUtils.getDateDiff(date1, date2, unit);
	}
}
