package icg.tpv.entities.document;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The tax summary of a document: one entry per tax and percentage with its base and quote.
 */
public class DocumentTaxes extends ArrayList<DocumentTax> {
	private final List<DocumentTax> deletedLines = new ArrayList<>();

	public DocumentTaxes() {
	}

	public DocumentTaxes(List<DocumentTax> taxes) {
		super(taxes);
	}

	public List<DocumentTax> getDeletedLines() { return deletedLines; }

	public DocumentTax addValue(UUID documentId, int taxId, double percentage, BigDecimal base, BigDecimal quote, boolean isTaxReturn) {
		DocumentTax tax = new DocumentTax();
		tax.setNew(true);
		tax.setDocumentId(documentId);
		tax.lineNumber = size() + 1;
		tax.taxId = taxId;
		tax.percentage = percentage;
		tax.setTaxBase(base);
		tax.setTaxAmount(quote);
		tax.isTaxReturn = isTaxReturn;
		add(tax);
		return tax;
	}

	public void removeTaxes() {
		for (DocumentTax tax : this)
			if (!tax.isNew()) deletedLines.add(tax);
		clear();
	}

	/** Replaces the current entries with those of newTaxes; the old saved ones become deleted. */
	public void assignNewTaxes(DocumentTaxes newTaxes) {
		removeTaxes();
		addAll(newTaxes);
	}

	public void changeDocumentId(UUID documentId) {
		for (DocumentTax tax : this) tax.setDocumentId(documentId);
	}
}
