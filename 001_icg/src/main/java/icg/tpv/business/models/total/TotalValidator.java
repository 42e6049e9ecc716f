package icg.tpv.business.models.total;

import com.google.inject.Inject;

import icg.tpv.business.models.document.documentType.DocumentTypeSelector;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.TotalizationResult;

import java.math.BigDecimal;

/**
 * Picks the type a sale is closed as (ticket or invoice, the return kinds for a negative total,
 * or a delivery note when forced), checks it, and gives the sale its serie and next number.
 */
public class TotalValidator {

	public static final int TICKET = 1;
	public static final int INVOICE = 2;
	public static final int RETURN_TICKET = 3;
	public static final int CREDIT_MEMO = 4;
	public static final int DELIVERY_NOTE = 10;

	public boolean forzeInvoice;
	public boolean forzeTicket;
	public boolean forzeDeliveryNote;

	private final DocumentTypeSelector documentTypeSelector;

	@Inject
	public TotalValidator(DocumentTypeSelector documentTypeSelector) {
		this.documentTypeSelector = documentTypeSelector;
	}

	/** Result 1 when the sale may close; with validateSerie its header then has type, serie and number. */
	public TotalizationResult validateAndAssignSerieNumber(Document document, boolean validateSerie) {
		int documentTypeId = getDocumentTypeId(document);
		DocumentType documentType = documentTypeSelector.getDocumentType(documentTypeId);
		TotalizationResult result = documentTypeSelector.validateDocumentType(document, documentType);
		if (result.result == 1 && validateSerie) {
			int number = documentTypeSelector.getNextNumber(result, documentType.notifyBeforeLastNumber);
			if (result.result == 1) {
				DocumentHeader header = document.getHeader();
				header.setDocumentTypeId(documentTypeId);
				header.setSerie(documentType.serie);
				header.setNumber(number);
			}
		}
		return result;
	}

	/** "serie/number" the sale would close with now, or "" when its type has no serie. */
	public String getExpectedSerieNumber(Document document) {
		TotalizationResult result = new TotalizationResult(1);
		result.documentType = documentTypeSelector.getDocumentType(getDocumentTypeId(document));
		int number = documentTypeSelector.getNextNumber(result, 0);
		return result.result == 1 ? result.documentType.serie + "/" + number : "";
	}

	private int getDocumentTypeId(Document document) {
		DocumentHeader header = document.getHeader();
		boolean negative = header.getNetAmount() != null && header.getNetAmount().compareTo(BigDecimal.ZERO) < 0;
		if (forzeDeliveryNote)
			return DELIVERY_NOTE;
		if (forzeInvoice)
			return negative ? CREDIT_MEMO : INVOICE;
		if (forzeTicket)
			return negative ? RETURN_TICKET : TICKET;
		int documentTypeId = header.getDocumentTypeId();
		if (documentTypeId == 0 || documentTypeId == TICKET || documentTypeId == RETURN_TICKET)
			return negative ? RETURN_TICKET : TICKET;
		if (documentTypeId == INVOICE || documentTypeId == CREDIT_MEMO)
			return negative ? CREDIT_MEMO : INVOICE;
		return documentTypeId;
	}
}
