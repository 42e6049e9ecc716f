package icg.tpv.business.models.document.documentEditor.totalsCalculator;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fiscal (SAF-T) summary of a document: one summary line per document line, in amounts without
 * taxes, with the line's share of the header discount, and checks that the document's tax
 * entries agree with their bases.
 */
public class SAFTCalculator {

	private static final BigDecimal ONE_HUNDRED = new BigDecimal(100);

	/**
	 * Sales are the line amount without taxes after its own discount; the discount is its share of
	 * the header discount; base and taxed (exent at 0%) are what remains, net is that with its taxes (as the header's net amount). The line is summarised
	 * under its first tax.
	 */
	public static List<DocumentLineSummary> calculateSummaryLines(Document document, DaoTax daoTax) {
		new AccountingCalculator().calculateAccountingAmounts(document);
		List<DocumentLineSummary> summaryLines = new ArrayList<>();
		BigDecimal totalNet = BigDecimal.ZERO;
		for (DocumentLine line : document.getLines()) {
			DocumentLineSummary summary = new DocumentLineSummary();
			summary.setNew(true);
			summary.setDocumentId(document.getHeader().getDocumentId());
			summary.lineNumber = line.lineNumber;
			if (!line.getTaxes().isEmpty()) {
				summary.taxId = line.getTaxes().get(0).taxId;
				summary.taxPercentage = line.getTaxes().get(0).percentage;
			}
			summary.sales = line.getAggregateAmount();
			summary.baseAmount = line.getAccountingBaseAmount();
			summary.discount = summary.sales.subtract(summary.baseAmount);
			summary.taxAmount = line.getAccountingTaxesAmount();
			summary.net = summary.baseAmount.add(summary.taxAmount);
			if (summary.taxPercentage == 0)
				summary.exent = summary.baseAmount;
			else
				summary.taxed = summary.baseAmount;
			totalNet = totalNet.add(summary.net);
			summaryLines.add(summary);
		}
		if (totalNet.signum() != 0)
			for (DocumentLineSummary summary : summaryLines)
				summary.weight = summary.net.divide(totalNet, 4, RoundingMode.HALF_UP);
		return summaryLines;
	}

	/**
	 * Each tax entry must hold its base times its percentage, and the summary lines of a tax must
	 * add up to its entry: a rounding difference (up to a cent per line) goes to the tax's largest
	 * line, a larger one means the document is inconsistent and is refused.
	 */
	public static void checkDocumentAmounts(Document document) {
		int decimalCount = document.getHeader().getCurrency() != null ? document.getHeader().getCurrency().decimalCount : 2;
		checkBasesAndTaxes(document, null, decimalCount);
		if (document.summaryLines == null || document.summaryLines.isEmpty())
			return;
		BigDecimal cent = BigDecimal.ONE.movePointLeft(decimalCount);
		for (DocumentTax tax : document.getTaxes()) {
			if (tax.isTaxReturn)
				continue;
			BigDecimal base = BigDecimal.ZERO, quote = BigDecimal.ZERO;
			DocumentLineSummary largest = null;
			int count = 0;
			for (DocumentLineSummary summary : document.summaryLines)
				if (summary.taxId == tax.taxId) {
					base = base.add(summary.baseAmount);
					quote = quote.add(summary.taxAmount);
					count++;
					if (largest == null || summary.baseAmount.abs().compareTo(largest.baseAmount.abs()) > 0)
						largest = summary;
				}
			if (largest == null)
				continue;
			BigDecimal baseDifference = tax.getTaxBase().subtract(base);
			BigDecimal quoteDifference = tax.getTaxAmount().subtract(quote);
			BigDecimal allowed = cent.multiply(BigDecimal.valueOf(count + 1));
			if (baseDifference.abs().compareTo(allowed) > 0 || quoteDifference.abs().compareTo(allowed) > 0)
				throw new IllegalStateException("Summary lines of tax " + tax.taxId + " do not match the document: base " + base + " / " + tax.getTaxBase() + ", taxes " + quote + " / " + tax.getTaxAmount());
			largest.baseAmount = largest.baseAmount.add(baseDifference);
			largest.net = largest.net.add(baseDifference).add(quoteDifference);
			if (largest.taxPercentage == 0)
				largest.exent = largest.baseAmount;
			else
				largest.taxed = largest.baseAmount;
			largest.taxAmount = largest.taxAmount.add(quoteDifference);
		}
	}

	/**
	 * Refuses a tax entry whose amount differs from base x percentage by more than one unit of the
	 * currency's last decimal plus the rounding the totals calculation booked for that tax.
	 */
	public static void checkBasesAndTaxes(Document document, HashMap<Integer, BigDecimal> taxesRounding, int decimalCount) {
		BigDecimal cent = BigDecimal.ONE.movePointLeft(decimalCount);
		for (DocumentTax tax : document.getTaxes()) {
			BigDecimal expected = tax.getTaxBase().multiply(BigDecimal.valueOf(tax.percentage)).divide(ONE_HUNDRED, decimalCount, RoundingMode.HALF_UP);
			BigDecimal allowed = cent;
			if (taxesRounding != null && taxesRounding.get(tax.taxId) != null)
				allowed = allowed.add(taxesRounding.get(tax.taxId).abs());
			if (tax.getTaxAmount().subtract(expected).abs().compareTo(allowed) > 0)
				throw new IllegalStateException("Tax " + tax.taxId + ": amount " + tax.getTaxAmount() + " does not match base " + tax.getTaxBase() + " at " + tax.percentage + "%");
		}
	}
}
