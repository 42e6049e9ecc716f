/*
 * XML record of a promotion with its price list, card type, promo type, day group and promo what
 * ids, the buying and get integers, the n decimal, two coupon strings and the same and buyingAny
 * flags. Start and end dates are Timestamps carried as coded strings, converted by the lifecycle
 * hooks: commit after reading, prepare before writing, release after writing.
 */
package icg.tpv.entities.webservice.central;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;
import java.math.BigDecimal;
import java.sql.Timestamp;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class PromoData {
	@Element(required = false)
	public long id;

	@Element(required = false)
	public String name;

	@Element(required = false)
	public int priceListId;

	public Timestamp startDate;
	@Element(required = false)
	private String codedStartDate;

	public Timestamp endDate;
	@Element(required = false)
	private String codedEndDate;

	@Element(required = false)
	public int cardTypeId;

	@Element(required = false)
	public long promoTypeId;

	@Element(required = false)
	public boolean same;

	@Element(required = false)
	public long dayGroupId;

	@Element(required = false)
	public int buying;

	@Element(required = false)
	public BigDecimal n;

	@Element(required = false)
	public String coupon;

	@Element(required = false)
	public long promoWhatId;

	@Element(required = false)
	public int get;

	@Element(required = false)
	public String printCoupon;

	@Element(required = false)
	public boolean buyingAny;

	/**
	 * Decodes both dates and clears their strings, leaving only the Timestamps populated after a
	 * read.
	 */
	@Commit
	public void commit() throws ESerializationError {
		startDate = XmlDataUtils.getDateTime(codedStartDate);
		codedStartDate = null;
		endDate = XmlDataUtils.getDateTime(codedEndDate);
		codedEndDate = null;
	}

	@Persist
	public void prepare() {
		codedStartDate = XmlDataUtils.getCodedDateTime(startDate);
		codedEndDate = XmlDataUtils.getCodedDateTime(endDate);
	}

	/**
	 * Clears the encoded dates after writing, so the strings exist only during serialization.
	 */
	@Complete
	public void release() {
		codedStartDate = null;
		codedEndDate = null;
	}
}
