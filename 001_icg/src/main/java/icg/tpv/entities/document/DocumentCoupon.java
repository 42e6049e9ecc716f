/*
 * Holds one coupon as it travels in XML: an EAN string, a separate eanCode byte array, an end
 * date, three observation lines and the text to print. Non-strict reading skips unknown elements,
 * and any element may be missing, leaving that field null.
 */
package icg.tpv.entities.document;

import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentCoupon {
	@Element(required = false)
	private String ean;
	public String getEan() { return ean; }
	public void setEan(String value) { this.ean = value; }
	@Element(required = false)
	private byte[] eanCode;
	/**
	 * Returns the stored array itself, not a copy, so changes made through it change this coupon.
	 */
	public byte[] getEanCode() { return eanCode; }
	/**
	 * Stores the given array as is; later changes by the caller show here.
	 */
	public void setEanCode(byte[] value) { this.eanCode = value; }
	@Element(required = false)
	private Date endDate;
	public Date getEndDate() { return endDate; }
	public void setEndDate(Date value) { this.endDate = value; }
	@Element(required = false)
	private String observations1;
	public String getObservations1() { return observations1; }
	public void setObservations1(String value) { this.observations1 = value; }
	@Element(required = false)
	private String observations2;
	public String getObservations2() { return observations2; }
	public void setObservations2(String value) { this.observations2 = value; }
	@Element(required = false)
	private String observations3;
	public String getObservations3() { return observations3; }
	public void setObservations3(String value) { this.observations3 = value; }
	@Element(required = false)
	private String textToPrint;
	public String getTextToPrint() { return textToPrint; }
	public void setTextToPrint(String value) { this.textToPrint = value; }
}
