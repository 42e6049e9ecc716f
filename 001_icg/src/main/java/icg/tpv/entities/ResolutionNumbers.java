/*
 * Only holds the nested ResolutionNumber entity, read from XML with its number range, state id,
 * resolution number and dates. Every element is optional, so missing ones stay 0 or null, and only
 * the string and the two dates sit behind getters, with no setters.
 */
package icg.tpv.entities;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

public class ResolutionNumbers {

	/**
	 * A fiscal resolution granted for a serie: its number range, number, dates and state.
	 */
	@Root(strict = false)
	public static class ResolutionNumber extends BaseEntity {

		private static final long serialVersionUID = 1L;

		@Element(required = false)
		public int minNumber;
		@Element(required = false)
		public int maxNumber;
		@Element(required = false)
		public int serieResolutionStateId;
		@Element(required = false)
		private String resolutionNumber;
		@Element(required = false)
		private Date resolutionDate;
		@Element(required = false)
		private Date expirationDate;

		public String getResolutionNumber() {
			return resolutionNumber;
		}

		public Date getResolutionDate() {
			return resolutionDate;
		}

		public Date getExpirationDate() {
			return expirationDate;
		}
	}
}
