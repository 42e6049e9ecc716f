/*
 * XML record of a shop shift exception over a date range, with start and end times, an isLaborable
 * flag and a price list id. Its two Dates and two Times travel as private coded strings that the
 * Simple XML hooks convert: prepare before writing, commit after reading, release after writing.
 */
package icg.tpv.entities.webservice.central;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;
import java.sql.Date;
import java.sql.Time;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class ShiftExceptionData {
	@Element(required = false)
	public int id;

	@Element(required = false)
	public int shopId;

	public Date startDate;
	@Element(required = false)
	private String codedStartDate;

	public Date endDate;
	@Element(required = false)
	private String codedEndDate;

	@Element(required = false)
	public boolean isLaborable;

	public Time startTime;
	@Element(required = false)
	private String codedStartTime;

	public Time endTime;
	@Element(required = false)
	private String codedEndTime;

	@Element(required = false)
	public int priceListId;

	/**
	 * Decodes the dates, then the times, clearing each coded string right after its value is set.
	 */
	@Commit
	public void commit() throws ESerializationError {
		startDate = XmlDataUtils.getDate(codedStartDate);
		codedStartDate = null;
		endDate = XmlDataUtils.getDate(codedEndDate);
		codedEndDate = null;
		startTime = XmlDataUtils.getTime(codedStartTime);
		codedStartTime = null;
		endTime = XmlDataUtils.getTime(codedEndTime);
		codedEndTime = null;
	}

	@Persist
	public void prepare() {
		codedStartDate = XmlDataUtils.getCodedDate(startDate);
		codedEndDate = XmlDataUtils.getCodedDate(endDate);
		codedStartTime = XmlDataUtils.getCodedTime(startTime);
		codedEndTime = XmlDataUtils.getCodedTime(endTime);
	}

	/**
	 * Drops all four coded strings once writing ends; prepare rebuilds them on the next write.
	 */
	@Complete
	public void release() {
		codedStartDate = null;
		codedEndDate = null;
		codedStartTime = null;
		codedEndTime = null;
	}
}
