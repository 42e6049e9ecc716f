/*
 * Holds the outcome of printing a copy: blocks, control code, signature, sale result and raw
 * ticket bytes.
 */
package icg.tpv.entities.fiscalPrinter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FiscalPrinterPrintCopyResult {
	@Element(required = false)
	public String blockToPrint;
	@Element(required = false)
	public String controlCode;
	@Element(required = false)
	public FiscalPrinterSaleResult saleResult;
	@Element(required = false)
	public String signature;
	@Element(required = false)
	public byte[] ticketToPrint;
}
