/*
 * Gets the current time from an NTP server on a background task, caches it in a static field, and
 * turns it into one of several fixed text formats chosen by the instance's mode. Constructing with
 * a mode starts the sync task. Its onPreExecute clears the cache and sets the shared formatters to
 * CET, and doInBackground fills the cache with server time, or with the device clock if no server
 * answers. getFormattedDate formats the cached date, and every formatter it calls clears the cache
 * again, so one sync yields one non-null result. The static parse helpers read date strings back
 * into day, month, year or display forms, and return fixed fallback text on a parse error.
 */
package es.lorlavan.paysys.Utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class RedCLSTimeUtil {
	
	// Alternative NTP task; this class only starts PoolTimeTask.
	class NistTimeTask extends AsyncTask<Void, Void, Date> {
		private SntpClient ntpClient;
		private List<String> serverList;
		
		NistTimeTask() {
			this.serverList = new ArrayList<String>();
		}
		
		protected void deliverResult(final Date date) {
			super.onPostExecute(date);
		}
		
		@Override
		protected Date doInBackground(final Void... array) {
			return this.syncTime(array);
		}
		
		/**
		 * Tries the servers in list order and stops at the first that answers; with none
		 * answering, the device clock is cached instead.
		 */
		protected Date syncTime(final Void... array) {
			this.ntpClient = new SntpClient();
			Boolean synced = false;
			int n = 0;
			while (n < serverList.size() && !synced) {
				synced = ntpClient.requestTime(serverList.get(n), 3000);
				++n;
			}
			if (synced) {
				RedCLSTimeUtil.cachedDate = new Date(this.ntpClient.getNtpTime());
			}
			else {
				RedCLSTimeUtil.cachedDate = new Date();
			}
			return RedCLSTimeUtil.cachedDate;
		}

		@Override
		protected void onPostExecute(Date date) {
			this.deliverResult(date);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			serverList.add("nist1-lv.ustiming.org");
			RedCLSTimeUtil.cachedDate = null;
			monthDayHourFormat.setTimeZone(TimeZone.getTimeZone("CET"));
			momentFormat.setTimeZone(TimeZone.getTimeZone("CET"));
			compactTimeFormat.setTimeZone(TimeZone.getTimeZone("CET"));
			isoMillisFormat.setTimeZone(TimeZone.getTimeZone("CET"));
			signatureTimeFormat.setTimeZone(TimeZone.getTimeZone("CET"));
			dateFormat.setTimeZone(TimeZone.getTimeZone("CET"));
		}
	}

	/**
	 * Volatile because the background task writes it and callers read it on other threads; null
	 * means no sync has finished yet, or the last result was already formatted.
	 */
	private static volatile Date cachedDate;
	private static SimpleDateFormat compactTimeFormat;
	private static SimpleDateFormat dateFormat;
	private static SimpleDateFormat isoMillisFormat;
	private static SimpleDateFormat monthDayHourFormat;

	private static SimpleDateFormat momentFormat;
	/**
	 * Static, so each new mode instance overwrites the reference to the earlier task.
	 */
	private static PoolTimeTask ntpTask;

	private static SimpleDateFormat signatureTimeFormat;
	
	static {
		// Shared formatters use the device's default time zone until a task's onPreExecute
		// switches them to CET; for example, day 5, month 3, hour 14 formats as "030514" with
		// monthDayHourFormat.
		monthDayHourFormat = new SimpleDateFormat("MMddHH");
		signatureTimeFormat = new SimpleDateFormat("ddMMyyHHmm");
		compactTimeFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
		isoMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
		momentFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat = new SimpleDateFormat("yyyyMMdd");
	}
	
	/**
	 * Parses a yyyyMMdd string and formats only its year in the same zone the parser used; an
	 * unparseable string logs the error and returns the fixed fallback year.
	 */
	public static String getAnoTimestamp(String timestamp) {
		Date date;
		try {
			date = RedCLSTimeUtil.dateFormat.parse(timestamp);
		} catch (ParseException ex) {
			Log.e("TimeUtil", ex.getLocalizedMessage());
			return new String("2012");
		}
		final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
		yearFormat.setTimeZone(RedCLSTimeUtil.dateFormat.getTimeZone());
		return yearFormat.format(date);
	}
	
	/**
	 * Uses a new formatter in the device default zone, not the CET zone the String overload may
	 * use.
	 */
	public static String getAnoTimestamp(final Date date) {
		return new SimpleDateFormat("yyyy").format(date);
	}
	
	/**
	 * Clearing the cache here means a later getFormattedDate returns null until the next sync.
	 */
	public static String getCurrentTime(final Date date) {
		final String format = RedCLSTimeUtil.compactTimeFormat.format(date);
		RedCLSTimeUtil.cachedDate = null;
		return format;
	}
	
	public static String getCurrentTimeParaFirma(final Date date) {
		final String format = RedCLSTimeUtil.signatureTimeFormat.format(date);
		RedCLSTimeUtil.cachedDate = null;
		return format;
	}
	
	/**
	 * Same approach as getAnoTimestamp: parse yyyyMMdd, then keep only the two-digit day in the
	 * parser's zone.
	 */
	public static String getDiaTimestamp(final String timestamp) {
		Date date;
		try {
			date = RedCLSTimeUtil.dateFormat.parse(timestamp);
		} catch (ParseException ex) {
			Log.e("TimeUtil", ex.getLocalizedMessage());
			return new String("24");
		}
		final SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
		dayFormat.setTimeZone(RedCLSTimeUtil.dateFormat.getTimeZone());
		return dayFormat.format(date);
	}
	
	public static String getDiaTimestamp(final Date date) {
		return new SimpleDateFormat("dd").format(date);
	}
	
	/**
	 * Input must match yyyy-MM-dd HH:mm:ss.S; the output day/month/year is formatted in the device
	 * default zone, which can differ from the parse zone once it is CET.
	 */
	public static String getFechaCifrado(final String timestamp) {
		Date date;
		try {
			date = RedCLSTimeUtil.isoMillisFormat.parse(timestamp);
		} catch (ParseException ex) {
			Log.e("TimeUtil", ex.getLocalizedMessage());
			return new String("00/00/00");
		}
		return new SimpleDateFormat("dd/MM/yyyy").format(date);
	}
	
	public static String getFechaEntendibleSoap(final String timestamp) {
		Date date;
		try {
			date = RedCLSTimeUtil.isoMillisFormat.parse(timestamp);
		} catch (ParseException ex) {
			Log.e("TimeUtil", ex.getLocalizedMessage());
			return new String("00/00/00 00:00:00");
		}
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(date);
	}
	
	/**
	 * Gives the same result as getFechaCifrado for the same input, including the same fallback.
	 */
	public static String getFechaSoap(final String timestamp) {
		Date date;
		try {
			date = RedCLSTimeUtil.isoMillisFormat.parse(timestamp);
		} catch (ParseException ex) {
			Log.e("TimeUtil", ex.getLocalizedMessage());
			return new String("00/00/00");
		}
		return new SimpleDateFormat("dd/MM/yyyy").format(date);
	}
	
	/**
	 * Returns only hour and minute, both two digits, from the millisecond-format timestamp.
	 */
	public static String getHoraSoap(final String timestamp) {
		Date date;
		try {
			date = RedCLSTimeUtil.isoMillisFormat.parse(timestamp);
		} catch (ParseException ex) {
			Log.e("TimeUtil", ex.getLocalizedMessage());
			return new String("00:00");
		}
		return new SimpleDateFormat("HH:mm").format(date);
	}
	
	/**
	 * Parses yyyyMMdd and returns the two-digit month, formatted in the parser's zone.
	 */
	public static String getMesTimestamp(final String timestamp) {
		Date date;
		try {
			date = RedCLSTimeUtil.dateFormat.parse(timestamp);
		} catch (ParseException ex) {
			Log.e("TimeUtil", ex.getLocalizedMessage());
			return new String("11");
		}
		final SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
		monthFormat.setTimeZone(RedCLSTimeUtil.dateFormat.getTimeZone());
		return monthFormat.format(date);
	}
	
	public static String getMesTimestamp(final Date date) {
		return new SimpleDateFormat("MM").format(date);
	}
	
	/**
	 * Like the other formatting helpers, consumes the cached date by setting it to null.
	 */
	public static String getMoment(final Date date) {
		final String format = RedCLSTimeUtil.momentFormat.format(date);
		RedCLSTimeUtil.cachedDate = null;
		return format;
	}

	/**
	 * Chooses the output format in getFormattedDate; it stays 0 when the no-argument constructor
	 * is used.
	 */
	private int mode;
	
	public RedCLSTimeUtil() {
		
	}
	
	/**
	 * Runs the task on the shared thread pool, so the result comes asynchronously and
	 * getFormattedDate returns null until the task has stored a date.
	 */
	public RedCLSTimeUtil(final int mode) {
		this.mode = mode;
		(RedCLSTimeUtil.ntpTask = new PoolTimeTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}
	
	/**
	 * Instance method, unlike the other formatters, but it also clears the shared cache.
	 */
	public String getCurrentMonthDayHour(final Date date) {
		final String format = RedCLSTimeUtil.monthDayHourFormat.format(date);
		RedCLSTimeUtil.cachedDate = null;
		return format;
	}
	
	// Returns null while no NTP date is cached.
	public String getFormattedDate() {
		String formattedDate;
		if (RedCLSTimeUtil.cachedDate != null) {
			// Mode 0 gives MMddHH, 1 gives yyyy-MM-dd HH:mm:ss, 2 gives yyyyMMdd HHmmss, and 3 or
			// any other value gives ddMMyyHHmm.
			switch (this.mode) {
				case 0:
					formattedDate = this.getCurrentMonthDayHour(RedCLSTimeUtil.cachedDate);
					break;
				case 1:
					formattedDate = getMoment(RedCLSTimeUtil.cachedDate);
					break;
				case 2:
					formattedDate = getCurrentTime(RedCLSTimeUtil.cachedDate);
					break;
				case 3:
					formattedDate = getCurrentTimeParaFirma(RedCLSTimeUtil.cachedDate);
					break;
				default:
					formattedDate = getCurrentTimeParaFirma(RedCLSTimeUtil.cachedDate);
					break;
			}
		}
		else {
			formattedDate = null;
		}
		return formattedDate;
	}
	
	/**
	 * The sync task the constructor starts; it shares cachedDate and the static formatters with
	 * the outer class.
	 */
	class PoolTimeTask extends AsyncTask<Void, Void, Date>{
		private SntpClient ntpClient;
		private List<String> serverList;
		
		PoolTimeTask(){
			this.serverList = new ArrayList<String>();
		}
		
		protected void deliverResult(final Date cachedDate) {
			super.onPostExecute(cachedDate);
		}
		
		@Override
		protected Date doInBackground(Void... params) {
			return this.syncTime(params);
		}
		
		/**
		 * Queries each listed server in turn until one succeeds; with one server in the list, a
		 * single failure falls straight to the device clock.
		 */
		protected Date syncTime(final Void... array) {
			this.ntpClient = new SntpClient();
			Boolean synced = false;
			int n = 0;
			while (n < this.serverList.size() && !synced) {
				synced = this.ntpClient.queryServer(this.serverList.get(n));
				++n;
			}
			if (synced) {
				// Server time is used as milliseconds for the Date constructor.
				RedCLSTimeUtil.cachedDate = new Date(this.ntpClient.getServerTime());
			}
			else {
				RedCLSTimeUtil.cachedDate = new Date();
			}
			return RedCLSTimeUtil.cachedDate;
		}

		@Override
		protected void onPostExecute(final Date date) {
			this.deliverResult(date);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs before doInBackground, so the server list is filled and the stale
			// cache cleared before the sync loop reads them.
			this.serverList.add("es.pool.ntp.org");
			RedCLSTimeUtil.cachedDate = null;
			RedCLSTimeUtil.monthDayHourFormat.setTimeZone(TimeZone.getTimeZone("CET"));
			RedCLSTimeUtil.signatureTimeFormat.setTimeZone(TimeZone.getTimeZone("CET"));
			RedCLSTimeUtil.compactTimeFormat.setTimeZone(TimeZone.getTimeZone("CET"));
			RedCLSTimeUtil.isoMillisFormat.setTimeZone(TimeZone.getTimeZone("CET"));
			RedCLSTimeUtil.momentFormat.setTimeZone(TimeZone.getTimeZone("CET"));
			RedCLSTimeUtil.dateFormat.setTimeZone(TimeZone.getTimeZone("CET"));
		}
	}
}
