package icg.tpv.entities.document;

import icg.tpv.entities.tax.Tax;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The taxes of a document line, numbered by taxLineNumber in the order they were added. Removed
 * taxes that were already saved are kept in deletedLines so the saver can delete them.
 */
public class DocumentLineTaxes extends ArrayList<DocumentLineTax> {
	private final List<DocumentLineTax> deletedLines = new ArrayList<>();

	public List<DocumentLineTax> getDeletedLines() { return deletedLines; }
	public int getTaxesCount() { return size(); }

	public DocumentLineTax addTax(Tax tax) {
		return addTax(tax, size() + 1, null);
	}

	public DocumentLineTax addTax(Tax tax, int taxLineNumber, BigDecimal weightPercentage) {
		DocumentLineTax lineTax = new DocumentLineTax();
		lineTax.setNew(true);
		lineTax.taxLineNumber = taxLineNumber;
		lineTax.taxId = tax.taxId;
		lineTax.percentage = tax.percentage;
		lineTax.isAccumulated = tax.isAccumulated;
		if (weightPercentage != null) lineTax.taxWeightPercentage = weightPercentage;
		add(lineTax);
		return lineTax;
	}

	public void addTaxes(List<Tax> taxes) {
		if (taxes != null)
			for (Tax tax : taxes) addTax(tax);
	}

	public void addAll(DocumentLineTaxes taxes) {
		super.addAll(taxes);
	}

	public void removeTaxes() {
		for (DocumentLineTax tax : this)
			if (!tax.isNew()) deletedLines.add(tax);
		clear();
	}

	public boolean hasTaxWeightPercentages() {
		for (DocumentLineTax tax : this)
			if (tax.taxWeightPercentage != null && tax.taxWeightPercentage.signum() != 0) return true;
		return false;
	}

	/** The percentage of the tax at position (0 based), or 0 when the line has fewer taxes. */
	public double getPercentageByPosition(int position) {
		return position < size() ? get(position).percentage : 0;
	}

	public void setDocumentAndLineNumber(UUID documentId, int lineNumber) {
		for (DocumentLineTax tax : this) {
			tax.setDocumentId(documentId);
			tax.lineNumber = lineNumber;
		}
	}

	public DocumentLineTaxes cloneWithoutLineNumber() {
		DocumentLineTaxes result = new DocumentLineTaxes();
		for (DocumentLineTax tax : this) {
			DocumentLineTax copy = new DocumentLineTax(tax);
			copy.lineNumber = 0;
			copy.setNew(true);
			result.add(copy);
		}
		return result;
	}

	@Override
	public DocumentLineTaxes clone() {
		DocumentLineTaxes copy = new DocumentLineTaxes();
		for (DocumentLineTax tax : this) copy.add(new DocumentLineTax(tax));
		return copy;
	}
}
