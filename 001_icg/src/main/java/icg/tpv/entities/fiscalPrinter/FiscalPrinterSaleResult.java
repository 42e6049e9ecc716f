/*
 * Holds the result of a fiscal sale: printable blocks, control code, signature, serie, number,
 * receipt and ids. It also carries DocumentFiscalInformation, PendingToFiscalizeSale and seven
 * DynamicTable lists for customer, document, line, summary, tax and payment data. A replacing
 * document can come as raw bytes, and existsReplacingDocumentToPrint checks for them.
 */
package icg.tpv.entities.fiscalPrinter;

import icg.tpv.entities.dynamicTables.DynamicTable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FiscalPrinterSaleResult {
	/**
	 * Unannotated, so it is not mapped to XML; it stays null until assigned.
	 */
	public HashMap<Integer, String> additionalFields;
	@Element(required = false)
	public String blockToPrint;
	@Element(required = false)
	public String controlCode;
	/**
	 * Each of these seven DynamicTable lists starts empty, so a missing element leaves an empty
	 * list rather than null.
	 */
	@ElementList(required = false)
	public List<DynamicTable> customerFiscal = new ArrayList<>();
	@ElementList(required = false)
	public List<DynamicTable> documentFiscal = new ArrayList<>();
	@ElementList(required = false)
	public List<DocumentFiscalInformation> documentFiscalInfo = new ArrayList<>();
	@ElementList(required = false)
	public List<DynamicTable> documentLineFiscal = new ArrayList<>();
	@ElementList(required = false)
	public List<DynamicTable> documentLineSummaryFiscal = new ArrayList<>();
	@ElementList(required = false)
	public List<DynamicTable> documentLineTaxFiscal = new ArrayList<>();
	@ElementList(required = false)
	public List<DynamicTable> documentPaymentMeanFiscal = new ArrayList<>();
	@ElementList(required = false)
	public List<DynamicTable> documentTaxFiscal = new ArrayList<>();
	@Element(required = false)
	public int documentTypeId;
	@Element(required = false)
	public String fiscalReceipt;
	@Element(required = false)
	public String isoDocumentId;
	@Element(required = false)
	public int moduleId;
	@Element(required = false)
	public int number;
	@ElementList(required = false)
	public List<PendingToFiscalizeSale> pendingToFiscalizeSales = new ArrayList<>();
	/**
	 * Unannotated and without an initializer, so it is outside the XML and null until set.
	 */
	public byte[] replacingDocumentToPrint;
	@Element(required = false)
	public String resolutionNumber;
	@Element(required = false)
	public String serie;
	public String getSerie() { return serie; }
	@Element(required = false)
	public int serviceNumber;
	@Element(required = false)
	public String signature;
	@Element(required = false)
	public String urlImage;
	@Element(required = false)
	public String xmlEntryTicketsToPrint;

	/**
	 * False for null and for a zero-length array; for example, new byte[0] gives false and a
	 * one-byte array gives true.
	 */
	public boolean existsReplacingDocumentToPrint() { return replacingDocumentToPrint != null && replacingDocumentToPrint.length > 0; }
}
