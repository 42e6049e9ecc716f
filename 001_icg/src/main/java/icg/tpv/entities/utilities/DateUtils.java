package icg.tpv.entities.utilities;

import java.sql.Time;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates and times as the program takes and shows them. Display formats follow the shop's country
 * (setCountryISO): the United States use month-first dates and 12-hour times.
 * Days of the week are numbered from Monday: 1..7 in getDayOfWeek, 0..6 in the names.
 */
public class DateUtils {

	private static String countryISO = "";

	public static void setCountryISO(String iso) {
		countryISO = iso == null ? "" : iso;
	}

	public static boolean isFormat12h() {
		return countryISO.equalsIgnoreCase("USA") || countryISO.equalsIgnoreCase("US");
	}

	private static Calendar calendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	private static String format(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	// ---- current moment

	/** Today at 00:00. */
	public static Date getCurrentDate() {
		return getDateWithoutTime(new Date());
	}

	public static Date getCurrentDateTime() {
		return new Date();
	}

	/** Now, to the minute. */
	public static Date getCurrentTime() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** Now, to the second. */
	public static Date getCurrentTimeWithSeconds() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	public static Time getCurrentTimeWithoutDate() {
		return getTimeWithoutDate(getCurrentTime());
	}

	public static Date getNextDate() {
		return addDays(new Date(), 1);
	}

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 1..12. */
	public static int getCurrentMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getCurrentDayNumber() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static String getCurrentDateAsString() {
		return getDateAsString(new Date());
	}

	public static String getCurrentTimeAsString() {
		return format(new Date(), isFormat12h() ? "hh:mm a" : "HH:mm");
	}

	public static String getFullDateAndHourWithoutSecondsFormatted() {
		return format(new Date(), "yyyy-MM-dd HH:mm");
	}

	// ---- building dates and times

	/** month 1..12. */
	public static Date getDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return c.getTime();
	}

	public static Date getDate(Integer year, Integer month, Integer day) {
		return getDate(year.intValue(), month.intValue(), day.intValue());
	}

	public static Date getTime(int year, int month, int day, int hour, int minute) {
		Calendar c = calendar(getDate(year, month, day));
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c.getTime();
	}

	public static Time getTimeByHourMinute(int hour, int minute) {
		return getTimeByHourMinuteSecond(hour, minute, 0);
	}

	public static Time getTimeByHourMinuteSecond(int hour, int minute, int second) {
		return new Time(getTime(1970, 1, 1, hour, minute).getTime() + second * 1000L);
	}

	public static Date getDateWithoutTime(Date date) {
		Calendar c = calendar(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** The time of day of the date, on 1970-01-01. */
	public static Time getTimeWithoutDate(Date date) {
		Calendar c = calendar(date);
		return getTimeByHourMinuteSecond(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	/** The day of date with the time of day of time. */
	public static Date getCombinedDateTime(Date date, Date time) {
		Calendar c = calendar(getDateWithoutTime(date));
		if (time != null) {
			Calendar t = calendar(time);
			c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
			c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
			c.set(Calendar.SECOND, t.get(Calendar.SECOND));
		}
		return c.getTime();
	}

	public static long getMillisFromDateTime(Date date, Date time) {
		return getCombinedDateTime(date, time).getTime();
	}

	public static Date getDateTimeFromMillis(long millis) {
		return new Date(millis);
	}

	/** The day of the date; the sales day it belongs to is worked out by the shop's rupture time. */
	public static Date getDateUsingRupture(Date date) {
		return getDateWithoutTime(date);
	}

	/** True when both moments fall in the same sales day, days starting at the rupture time. */
	public static boolean datesInSameRupture(Time ruptureTime, Date date1, Date date2) {
		long offset = ruptureTime == null ? 0 : getMillisOfDay(ruptureTime);
		return getDateWithoutTime(new Date(date1.getTime() - offset)).equals(getDateWithoutTime(new Date(date2.getTime() - offset)));
	}

	private static long getMillisOfDay(Date time) {
		Calendar c = calendar(time);
		return ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60 + c.get(Calendar.SECOND)) * 1000;
	}

	public static Date addDays(Date date, int days) {
		Calendar c = calendar(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	public static Date addDaysToDate(Date date, int days) {
		return addDays(date, days);
	}

	public static Date addMinutesToDate(Date date, int minutes, int seconds) {
		return new Date(date.getTime() + (minutes * 60L + seconds) * 1000);
	}

	/** Monday (firstWeekDay 2 = Calendar.MONDAY) of the current week; Sunday for 1. */
	public static Date getFirstDateOfWeek(int firstWeekDay) {
		Date today = getCurrentDate();
		return addDays(today, -((calendar(today).get(Calendar.DAY_OF_WEEK) - firstWeekDay + 7) % 7));
	}

	public static Date getLastDateOfWeek(int firstWeekDay) {
		return addDays(getFirstDateOfWeek(firstWeekDay), 6);
	}

	/** Clears the last digits of a number, e.g. (123456, 3) gives 123000. */
	public static long setToZeroLastDigits(long value, int digits) {
		long factor = (long) Math.pow(10, digits);
		return value / factor * factor;
	}

	// ---- comparisons and differences

	public static boolean isBeforeDate(Date date1, Date date2) {
		return getDateWithoutTime(date1).before(getDateWithoutTime(date2));
	}

	public static boolean isSameDate(Date date1, Date date2) {
		return date1 != null && date2 != null && getDateWithoutTime(date1).equals(getDateWithoutTime(date2));
	}

	public static boolean isPreviousDate(Date date) {
		return isBeforeDate(date, new Date());
	}

	public static boolean isTodayFromDate(Date date) {
		return isSameDate(date, new Date());
	}

	public static boolean isBeforeTime(Time time1, Time time2) {
		return getMillisOfDay(time1) < getMillisOfDay(time2);
	}

	public static boolean isSameTime(Time time1, Time time2) {
		return time1 != null && time2 != null && getMillisOfDay(time1) == getMillisOfDay(time2);
	}

	/** True when date lies in [start, end], days compared without time; a null bound is open. */
	public static boolean isInRange(Date date, Date start, Date end) {
		Date day = getDateWithoutTime(date);
		return (start == null || !day.before(getDateWithoutTime(start))) && (end == null || !day.after(getDateWithoutTime(end)));
	}

	public static long getDateDiff(Date date1, Date date2, TimeUnit unit) {
		return unit.convert(date2.getTime() - date1.getTime(), TimeUnit.MILLISECONDS);
	}

	public static long getSecondsBetweenDates(Date date1, Date date2) {
		return Math.abs(date2.getTime() - date1.getTime()) / 1000;
	}

	public static long getMinutesPassedFromTimestamp(Date timestamp) {
		return (System.currentTimeMillis() - timestamp.getTime()) / 60000;
	}

	/** The time from date1 to date2 as "hours:minutes:seconds". */
	public static String getTimeBetweenDates(Date date1, Date date2) {
		long seconds = (date2.getTime() - date1.getTime()) / 1000;
		return (seconds / 3600) + ":" + (seconds % 3600 / 60) + ":" + (seconds % 60);
	}

	// ---- day and month numbers and names

	/** 1 = Monday .. 7 = Sunday. */
	public static int getDayOfWeek(Date date) {
		int day = calendar(date).get(Calendar.DAY_OF_WEEK);
		return day == Calendar.SUNDAY ? 7 : day - 1;
	}

	public static int getDayOfWeek() {
		return getDayOfWeek(new Date());
	}

	/** 0 = Monday .. 6 = Sunday, as the booking schedules number them. */
	public static int getDayOfWeekLicenseSchedule(Date date) {
		return getDayOfWeek(date) - 1;
	}

	/** Name of the day, 0 = Monday .. 6 = Sunday. */
	public static String getDayOfWeekStr(int dayOfWeek) {
		return getCalendarDayOfWeek(dayOfWeek == 6 ? Calendar.SUNDAY : dayOfWeek + 2, false);
	}

	/** Name of a Calendar day (1 = Sunday .. 7 = Saturday), abbreviated when shortName. */
	public static String getCalendarDayOfWeek(int calendarDay, boolean shortName) {
		DateFormatSymbols symbols = DateFormatSymbols.getInstance();
		return (shortName ? symbols.getShortWeekdays() : symbols.getWeekdays())[calendarDay];
	}

	public static String GetDayOfWeekAsString(Date date) {
		return getCalendarDayOfWeek(calendar(date).get(Calendar.DAY_OF_WEEK), false);
	}

	/** Name of the month, 1..12. */
	public static String getMonthStr(int month) {
		return DateFormatSymbols.getInstance().getMonths()[month - 1];
	}

	public static String getMonthStrShort(int month) {
		return DateFormatSymbols.getInstance().getShortMonths()[month - 1];
	}

	public static String getDayNumberAsString(Date date) {
		return format(date, "dd");
	}

	// ---- text forms

	public static String getDateAsString(Date date) {
		return format(date, isFormat12h() ? "MM/dd/yyyy" : "dd/MM/yyyy");
	}

	public static String getDateAsString(Date date, String pattern) {
		return format(date, pattern);
	}

	public static String getDateAsStringLocalized(Date date, String pattern) {
		return format(date, pattern);
	}

	/** The date in the country's order, followed by time when given. */
	public static String getDateAsString12h(Date date, String time) {
		return getDateAsString(date) + (time == null ? "" : " " + time);
	}

	/** A "dd/MM/yyyy" text in the country's order. */
	public static String getDateFromStringFormatted12h(String date) {
		String[] parts = date.split("/");
		return isFormat12h() && parts.length == 3 ? parts[1] + "/" + parts[0] + "/" + parts[2] : date;
	}

	public static String getDateAsStringYYYYMMDD(Date date) {
		return format(date, "yyyyMMdd");
	}

	public static String getMonthAsStringYYYYMM(int year, int month) {
		return String.format(Locale.US, "%04d%02d", year, month);
	}

	public static String getTimeAsString(Date time, String pattern) {
		return format(time, pattern);
	}

	public static String getTimeLocalized(Date time) {
		return format(time, isFormat12h() ? "hh:mm a" : "HH:mm");
	}

	public static String getFormattedDate(Date date) {
		return getDateAsString(date);
	}

	public static String getFormattedTime(Date date) {
		return getTimeLocalized(date);
	}

	/** Reads the year, month and day digits of "yyyyMMdd" or "yyyy-MM-dd…"; other text gives null. */
	public static Date getDateFromYYYYDDMM(String text) {
		String digits = text == null ? "" : text.replaceAll("\\D", "");
		if (digits.length() < 8)
			return null;
		return getDate(Integer.parseInt(digits.substring(0, 4)), Integer.parseInt(digits.substring(4, 6)), Integer.parseInt(digits.substring(6, 8)));
	}

	public static Date getTimeFromString(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.US).parse(text);
		} catch (Exception e) {
			return null;
		}
	}
}
