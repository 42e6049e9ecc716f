/*
 * An error from a fiscal API held as XML fields, with helpers that trim raw status and time text
 * and parse a date.
 */
package icg.tpv.entities.document;

import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FiscalAPIError {
	@Element(required = false)
	public Date date;
	@Element(required = false)
	public String errorMessage;
	@Element(required = false)
	public int number;
	@Element(required = false)
	public String serie;
	@Element(required = false)
	public String status;
	@Element(required = false)
	public String time;

	/**
	 * Null passes through as null.
	 */
	public String parseStatus(String value) { return value == null ? null : value.trim(); }

	/**
	 * Expects yyyy-MM-dd after trimming; null or unparseable input throws inside the try and
	 * yields null.
	 */
	public Date parseDate(String value) {
		try {
			return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).parse(value.trim());
		} catch (Exception e) {
			return null;
		}
	}

	public String parseTime(String value) { return value == null ? null : value.trim(); }
}
