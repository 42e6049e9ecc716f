/*
 * Describes a document type read from XML, with its numbering range, series and resolution data,
 * and classifies numeric type ids through static checks that need no instance. Strict is off and
 * every element is optional, so unknown elements are ignored and missing ones keep Java defaults
 * (zero, null, false).
 */
package icg.tpv.entities.document;

import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentType {
	@Element(required = false)
	public int documentTypeId;
	@Element(required = false)
	public Date expirationDate;
	/**
	 * Private with only a getter, so within this code it is set only when the XML is read.
	 */
	@Element(required = false)
	private int firstNumber;
	public int getFirstNumber() { return firstNumber; }
	@Element(required = false)
	public int kind;
	@Element(required = false)
	public int maxNumber;
	@Element(required = false)
	public int minNumber;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public int notifyBeforeDays;
	@Element(required = false)
	public int notifyBeforeLastNumber;
	@Element(required = false)
	public Date resolutionDate;
	@Element(required = false)
	public String resolutionNumber;
	@Element(required = false)
	public String serie;
	@Element(required = false)
	public int serieId;
	@Element(required = false)
	public boolean useResolutionNumber;

	/** Sale invoices, credit memos and the electronic ones. */
	public static boolean isInvoiceType(int documentTypeId) {
		return documentTypeId == 2 || documentTypeId == 4 || isElectronicInvoiceType(documentTypeId);
	}

	/**
	 * Also part of isInvoiceType, so ids 26 and 28 count as invoice types as well.
	 */
	public static boolean isElectronicInvoiceType(int documentTypeId) {
		return documentTypeId == 26 || documentTypeId == 28;
	}

	/** Sale and return tickets and simplified invoices. */
	public static boolean isTicketType(int documentTypeId) {
		return documentTypeId == 0 || documentTypeId == 1 || documentTypeId == 3;
	}

	/** The negative sale types: return ticket, credit memo and the electronic credit memo. */
	public static boolean isVoid(int documentTypeId) {
		return documentTypeId == 3 || documentTypeId == 4 || documentTypeId == 28;
	}
}
