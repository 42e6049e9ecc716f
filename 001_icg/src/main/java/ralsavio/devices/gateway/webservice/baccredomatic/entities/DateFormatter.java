/*
 * Formats and parses dates as MMddyyyy and times as HHmmss through two shared SimpleDateFormat
 * objects; since those objects keep mutable state, every method is synchronized on the class so
 * calls never overlap.
 */
package ralsavio.devices.gateway.webservice.baccredomatic.entities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateFormatter {
	
	/**
	 * Uses the default time zone, so formatting 14:05:09 local time gives "140509".
	 */
	private static SimpleDateFormat timeFormat  = new SimpleDateFormat("HHmmss");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyyy");
	
	public static synchronized String formatCurrentDate(){
		Date localDate = new Date();
		return dateFormat.format(localDate);
	}
	
	public static synchronized String formatDate(Date date){
		return dateFormat.format(date);
	}
	
	public static synchronized String formatDate(long time){
		return dateFormat.format(new Date(time));
	}
	
	public static synchronized String formatCurrentTime(){
		Date localTime = new Date();
		return timeFormat.format(localTime);
	}
	
	public static synchronized String formatTime(Date date){
		return timeFormat.format(date);
	}
	
	public static synchronized String formatTime(long time){
		return timeFormat.format(new Date(time));
	}
	
	/**
	 * Returns null instead of throwing when parse raises ParseException.
	 */
	public static synchronized Date parseDate(String date){
		Date date2 = null;
		try {
			date2 = dateFormat.parse(date);
		} catch (ParseException e) {}
		return date2 == null ? null : date2;
	}
	
	/**
	 * A time alone, such as "140509", parses to 14:05:09 on the epoch day in the default time
	 * zone; unparsable text gives null.
	 */
	public static synchronized Date parseTime(String time){
		Date time2 = null;
		try {
			time2 = timeFormat.parse(time);
		} catch (ParseException e) {}
		return time2 == null ? null : time2;
	}
}
