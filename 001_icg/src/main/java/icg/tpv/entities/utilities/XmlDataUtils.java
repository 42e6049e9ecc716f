/*
 * Converts dates, times, timestamps, images and UUIDs to and from the text carried inside the XML
 * entities. Each getCoded method writes a value, and the matching getter reads it back through the
 * shared format and parse helpers, which use fixed Locale.US patterns. A failed read is rethrown
 * as ESerializationError. Null gives null both ways, and empty text also reads as null, except in
 * getImage, where it decodes to an empty array.
 */
package icg.tpv.entities.utilities;

import icg.tpv.entities.serializable.ESerializationError;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Text forms of the values that travel inside the XML entities: dates, times, images (Base64) and
 * UUIDs. A null value gives null in both directions.
 */
public class XmlDataUtils {

	/**
	 * The writer and reader share these patterns, so changing one changes both the text produced
	 * and the text accepted.
	 */
	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String TIME = "HH:mm:ss";

	private static String format(Date value, String pattern) {
		return value == null ? null : new SimpleDateFormat(pattern, Locale.US).format(value);
	}

	/**
	 * SimpleDateFormat.parse stops at the end of the pattern and ignores trailing text, so
	 * "2020-01-31 10:00:00" read with DATE gives midnight of that day and raises no error.
	 */
	private static Date parse(String text, String pattern) throws ESerializationError {
		if (text == null || text.isEmpty())
			return null;
		try {
			return new SimpleDateFormat(pattern, Locale.US).parse(text);
		} catch (ParseException e) {
			throw new ESerializationError(e.getMessage());
		}
	}

	public static String getCodedDate(Date date) {
		return format(date, DATE);
	}

	/**
	 * The result is the same millisecond instant, parsed in the device's default time zone;
	 * getDateTime and getTime build Timestamp and Time in the same way.
	 */
	public static java.sql.Date getDate(String text) throws ESerializationError {
		Date date = parse(text, DATE);
		return date == null ? null : new java.sql.Date(date.getTime());
	}

	public static String getCodedDateTime(Date dateTime) {
		return format(dateTime, DATE_TIME);
	}

	public static Timestamp getDateTime(String text) throws ESerializationError {
		Date date = parse(text, DATE_TIME);
		return date == null ? null : new Timestamp(date.getTime());
	}

	public static String getCodedTime(Date time) {
		return format(time, TIME);
	}

	public static Time getTime(String text) throws ESerializationError {
		Date date = parse(text, TIME);
		return date == null ? null : new Time(date.getTime());
	}

	/**
	 * Encodes as standard Base64 with no line breaks. The MIME decoder in getImage reads that
	 * output, and it also reads text with line breaks and skips characters outside the Base64
	 * alphabet.
	 */
	public static String getCodedImage(byte[] image) {
		return image == null ? null : Base64.getEncoder().encodeToString(image);
	}

	public static byte[] getImage(String text) throws ESerializationError {
		if (text == null)
			return null;
		try {
			return Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new ESerializationError(e.getMessage());
		}
	}

	public static String getCodedUUID(UUID uuid) {
		return uuid == null ? null : uuid.toString();
	}

	/**
	 * Empty text gives null here. Malformed text surfaces as ESerializationError instead of
	 * IllegalArgumentException.
	 */
	public static UUID getUUID(String text) throws ESerializationError {
		if (text == null || text.isEmpty())
			return null;
		try {
			return UUID.fromString(text);
		} catch (IllegalArgumentException e) {
			throw new ESerializationError(e.getMessage());
		}
	}
}
