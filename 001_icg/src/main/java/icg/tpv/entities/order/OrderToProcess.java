/*
 * Instruction for handling one order document as XML. It holds the document id, cancellation type
 * and reason, three flags, and a printer address. mustPrintInDefaultPrinter and mustPrintOrder
 * turn those fields into printing decisions.
 */
package icg.tpv.entities.order;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderToProcess extends XMLSerializable {

	@Element(required = false)
	public int cancelationTypeId;
	@Element(required = false)
	public String documentId = "";
	@Element(required = false)
	private String cancelationReason = "";
	@Element(required = false)
	private String printerIp = "";
	@Element(required = false)
	private boolean canceled;
	@Element(required = false)
	private boolean canceledWithoutReturn;
	@Element(required = false)
	private boolean salePendingToToPay;

	public String getCancelationReason() {
		return cancelationReason;
	}

	public String getPrinterIp() {
		return printerIp;
	}

	public void setPrinterIp(String value) {
		this.printerIp = value;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public boolean isCanceledWithoutReturn() {
		return canceledWithoutReturn;
	}

	public boolean isSalePendingToToPay() {
		return salePendingToToPay;
	}

	/** Without a printer address of its own the order goes to the default printer. */
	public boolean mustPrintInDefaultPrinter() {
		// Null and empty both mean the default printer. An address made only of spaces does not.
		return printerIp == null || printerIp.isEmpty();
	}

	/** Orders cancelled without a return print nothing. */
	public boolean mustPrintOrder() {
		// Returns true unless both flags are set. canceled alone still prints, and canceled with
		// canceledWithoutReturn does not.
		return !canceled || !canceledWithoutReturn;
	}
}
