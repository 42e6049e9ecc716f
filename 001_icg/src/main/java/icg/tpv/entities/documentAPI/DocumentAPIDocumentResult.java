package icg.tpv.entities.documentAPI;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentAPIDocumentResult {
	@Element(required = false)
	public String coupons;
	@Element(required = false)
	public String customer;
	@Element(required = false)
	public String header;
	@Element(required = false)
	public String hiofficeCoupons;
	@Element(required = false)
	public String lines;
	@Element(required = false)
	public String newLines;
	@Element(required = false)
	public String promotions;
	@Element(required = false)
	public String receipt;
	@Element(required = false)
	public String removeLines;

	/** A HioOffice coupon the document API returned for the document. */
	public static class DocumentResultHiOfficeCoupon {
		public String promotionCode;
	}
}
