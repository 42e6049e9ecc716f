package icg.tpv.entities.document;

import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentCoupon {
	@Element(required = false)
	private String ean;
	public String getEan() { return ean; }
	@Element(required = false)
	private String eanCode;
	public String getEanCode() { return eanCode; }
	@Element(required = false)
	private Date endDate;
	public Date getEndDate() { return endDate; }
	@Element(required = false)
	private String observations1;
	public String getObservations1() { return observations1; }
	@Element(required = false)
	private String observations2;
	public String getObservations2() { return observations2; }
	@Element(required = false)
	private String observations3;
	public String getObservations3() { return observations3; }
	@Element(required = false)
	private String textToPrint;
	public String getTextToPrint() { return textToPrint; }
}
