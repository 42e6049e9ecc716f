/*
 * Callers set the result, check hasTaxFreeReceipt, parse, and then assign. The parsed lines stay
 * in the list until the next parse, so one parse feeds the later assignment.
 */
package icg.android.external.module.taxFree;

import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.document.DocumentTaxFreeReceiptLine;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/** Turns the receipt text the tax-free module returns (one printed line per text line) into the tax-free form's receipt lines. */
public class TaxFreeReceiptProcessor {
	private final List<String> lines = new ArrayList<>();
	private TaxFreeResult taxFreeResult;

	@Inject
	public TaxFreeReceiptProcessor() {
	}

	public void setTaxFreeResult(TaxFreeResult taxFreeResult) {
		this.taxFreeResult = taxFreeResult;
	}

	public boolean hasTaxFreeReceipt() {
		// Guards parseTaxFreeReceipt, which reads the receipt without null checks.
		return taxFreeResult != null && taxFreeResult.getTaxFreeReceipt() != null && !taxFreeResult.getTaxFreeReceipt().isEmpty();
	}

	public void parseTaxFreeReceipt() {
		lines.clear();
		// The -1 limit keeps trailing empty strings, so "A\r\nB\n" gives A, B and an empty line.
		for (String line : taxFreeResult.getTaxFreeReceipt().split("\r?\n", -1))
			lines.add(line);
	}

	public void assignParsedReceiptLinesToTaxFree(DocumentTaxFree taxFree) {
		// Numbering continues after the form's existing lines: with 3 already there, the new ones
		// get 4, 5 and so on.
		int number = taxFree.getTaxFreeReceiptLines().size();
		for (String text : lines) {
			DocumentTaxFreeReceiptLine line = new DocumentTaxFreeReceiptLine();
			line.setNew(true);
			line.type = 1;
			line.lineNumber = ++number;
			// Texts longer than 100 characters are cut to their first 100.
			line.textValue = text.substring(0, Math.min(100, text.length())); //max column length
			taxFree.getTaxFreeReceiptLines().add(line);
		}
	}
}
