/*
 * Holds a fiscal record with identifiers, customer data, date and time strings, a print count,
 * signatures and DocumentTax entries. The three tax setters address a tax by slot index and parse
 * the given text as BigDecimal. They call taxAt first, so slots can be filled in any order.
 */
package icg.tpv.entities.fiscalEntity;

import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FiscalEntity extends XMLSerializable {

	@Element(required = false)
	public String actionId = "";
	@Element(required = false)
	public String customerFiscalId = "";
	@Element(required = false)
	public String customerName = "";
	@Element(required = false)
	public String customerPostalCode = "";
	@Element(required = false)
	public String date = "";
	@Element(required = false)
	public String docId = "";
	@Element(required = false)
	public int documentType;
	@Element(required = false)
	public String lastSignature = "";
	@Element(required = false)
	public String periodId = "";
	@Element(required = false)
	public String posId = "";
	@Element(required = false)
	public int printCount;
	@Element(required = false)
	public String recordId = "";
	@Element(required = false)
	public String sellerId = "";
	/**
	 * Unannotated, so unlike lastSignature it stays out of the XML.
	 */
	public String signature;
	@ElementList(required = false)
	public List<DocumentTax> taxes = new ArrayList<>();
	@Element(required = false)
	public String time = "";
	/**
	 * No setter in this class, so it reads 0 unless set elsewhere.
	 */
	private int fiscalType;

	public int getFiscalType() {
		return fiscalType;
	}

	/**
	 * Example: on an empty list, taxAt(2) adds three DocumentTax objects and returns the third. A
	 * negative slot skips the loop, and get then throws IndexOutOfBoundsException.
	 */
	private DocumentTax taxAt(int slot) {
		while (taxes.size() <= slot)
			taxes.add(new DocumentTax());
		return taxes.get(slot);
	}

	public void setTaxBase(int slot, String value) {
		// The receiver is evaluated first, so the list has already grown when a null or
		// non-numeric value makes the parse throw.
		taxAt(slot).setTaxBase(new BigDecimal(value.trim()));
	}

	/** Sets the percentage of a tax slot and gives it back. */
	public BigDecimal setTaxPercentage(int slot, String value) {
		BigDecimal percentage = new BigDecimal(value.trim());
		// Stores a double but returns the exact BigDecimal: "21.50 " returns 21.50 and stores
		// 21.5.
		taxAt(slot).percentage = percentage.doubleValue();
		return percentage;
	}

	public void setTaxQuote(int slot, String value) {
		taxAt(slot).setTaxAmount(new BigDecimal(value.trim()));
	}
}
