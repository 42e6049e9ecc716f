/*
 * Gives, for one document type and serie, the minimum and maximum document numbers, as a Simple
 * XML element.
 */
package icg.tpv.entities.cashCount;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountDocumentNumbers {
	@Element(required = false)
	private int docMaxNumber;
	public int getDocMaxNumber() { return docMaxNumber; }
	public void setDocMaxNumber(int value) { this.docMaxNumber = value; }
	@Element(required = false)
	private int docMinNumber;
	public int getDocMinNumber() { return docMinNumber; }
	public void setDocMinNumber(int value) { this.docMinNumber = value; }
	@Element(required = false)
	private int docTypeId;
	public int getDocTypeId() { return docTypeId; }
	public void setDocTypeId(int value) { this.docTypeId = value; }
	/**
	 * Has a getter but no setter, so only XML reading or code in this class can set it; false by
	 * default.
	 */
	@Element(required = false)
	private boolean emptyLine;
	public boolean isEmptyLine() { return emptyLine; }
	@Element(required = false)
	private String serie;
	public String getSerie() { return serie; }
	public void setSerie(String value) { this.serie = value; }
}
