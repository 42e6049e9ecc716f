/*
 * Checks how LineCalculator gets a line's base, taxes and net from units, price, discounts,
 * modifiers and tax rules, and how SAFTCalculator builds fiscal summary lines from them. The
 * helpers create a bare document with a two-decimal currency and lines carrying one Tax per
 * percentage. Each test calculates the lines before reading amounts or building summaries. Amounts
 * are compared by value, so the scale does not matter.
 */
package icg.tpv.business.models.document.documentEditor.totalsCalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.discount.Discount;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.tax.Tax;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;

/** A line's amounts and taxes through LineCalculator, and the fiscal summary built on them. */
public class LineTaxesTest {

    private static Document document(boolean taxIncluded) {
        Document document = new Document();
        document.setHeader(new DocumentHeader());
        document.getHeader().isTaxIncluded = taxIncluded;
        Currency currency = new Currency();
        currency.decimalCount = 2;
        document.getHeader().setCurrency(currency);
        return document;
    }

    /**
     * Each percentage becomes a tax whose id is its integer part, so 10 and 5 give ids 10 and 5;
     * two equal percentages on one line would share an id.
     */
    private static DocumentLine line(Document document, double units, String price, double... percentages) {
        DocumentLine line = new DocumentLine();
        line.lineNumber = document.getLines().size() + 1;
        line.setUnits(units);
        line.setPrice(new BigDecimal(price));
        for (int i = 0; i < percentages.length; i++) {
            Tax tax = new Tax();
            tax.taxId = (int) percentages[i];
            tax.percentage = percentages[i];
            line.getTaxes().addTax(tax);
        }
        document.getLines().add(line);
        return line;
    }

    /**
     * compareTo ignores scale, so "18" matches 18.00.
     */
    private static void assertAmount(String expected, BigDecimal actual) {
        assertEquals(0, new BigDecimal(expected).compareTo(actual));
    }

    @Test
    public void taxExcludedLineWithDiscountAndAccumulatedTax() {
        Document document = document(false);
        DocumentLine line = line(document, 2, "10", 10, 5);
        // Index 1 is the second percentage passed, the 5% tax.
        line.getTaxes().get(1).isAccumulated = true;
        line.discount = 10;
        new LineCalculator().calculateLine(document, line);
        // base 18; 10% gives 1.80, the accumulated 5% is charged on 19.80: 0.99
        assertAmount("18", line.getBaseAmount());
        assertAmount("2.79", line.getTaxesAmount());
        assertAmount("20.79", line.getNetAmount());
    }

    @Test
    public void taxIncludedLineWithTwoTaxesSharingTheBase() {
        Document document = document(true);
        // 115 holds both taxes on one base: 115 / 1.15 = 100, and 10% + 5% of 100 gives 10 + 5 =
        // 15.
        DocumentLine line = line(document, 1, "115", 10, 5);
        new LineCalculator().calculateLine(document, line);
        assertAmount("100", line.getBaseAmount());
        assertAmount("15", line.getTaxesAmount());
        assertAmount("115", line.getNetAmount());
    }

    @Test
    public void linkedTaxIsChargedOnTopOfATaxIncludedPrice() {
        Document document = document(true);
        DocumentLine line = line(document, 1, "110", 10, 5);
        DocumentLineTax linked = line.getTaxes().get(1);
        // The 5% is marked linked, so 110 holds only the 10% (110 / 1.10 = 100) and the 5 is added
        // on top, making the net 115.
        linked.isLinkedTax = true;
        new LineCalculator().calculateLine(document, line);
        assertAmount("100", line.getBaseAmount());
        assertAmount("15", line.getTaxesAmount());
        assertAmount("115", line.getNetAmount());
    }

    @Test
    public void weightedMenuTaxesApplyEachTaxToItsShare() {
        // The price is irrelevant here; only the amounts passed to the weighted calls are used,
        // split 60/40 between the two taxes.
        DocumentLine line = line(document(false), 1, "0", 10, 20);
        line.getTaxes().get(0).taxWeightPercentage = new BigDecimal(60);
        line.getTaxes().get(1).taxWeightPercentage = new BigDecimal(40);
        TaxesCalculator calculator = new TaxesCalculator();
        // 6 at 10% and 4 at 20%
        assertAmount("1.4", calculator.getTotalQuotesByWeightsNotIncluded(BigDecimal.TEN, line.getTaxes()));
        // of 11, 6.6 holds 0.6 at 10% and 4.4 holds 0.733333 at 20%
        assertAmount("1.333333", calculator.getTotalQuotesByWeightsIncluded(new BigDecimal(11), line.getTaxes()));
    }

    @Test
    public void returnLineWithPricedModifierAndDiscountByAmountStaysRightWhenRecalculated() {
        Document document = document(false);
        // A return of one unit at 10, with a modifier of 1 × 2 and a discount given as an amount
        // of 1.
        DocumentLine line = line(document, -1, "10", 10);
        DocumentLine modifier = new DocumentLine();
        modifier.setUnits(1);
        modifier.setPrice(new BigDecimal("2"));
        line.getModifiers().add(modifier);
        line.isDiscountByAmount = true;
        line.setDiscountAmount(BigDecimal.ONE);
        LineCalculator calculator = new LineCalculator();
        calculator.calculateLine(document, line);
        // The second calculation must give the same result as the first, with neither the modifier
        // nor the discount counted twice.
        calculator.calculateLine(document, line);
        // -(10 + 2), the discount of 1 taking it toward zero
        assertAmount("-11", line.getAggregateAmount());
    }

    @Test
    public void summaryOfATaxExcludedLineTakesItsAmountWithoutTaxes() {
        Document document = document(false);
        DocumentLine line = line(document, 1, "100", 21);
        new LineCalculator().calculateLine(document, line);
        DocumentLineSummary summary = new DocumentLineSummary();
        summary.taxPercentage = 21;
        // For a tax-excluded line with no discounts, both sales and taxed equal the 100 base.
        new LineCalculator().CalculateLineSummaryTaxExcluded(document, line, summary, false, false);
        assertAmount("100", summary.sales);
        assertAmount("100", summary.taxed);
    }

    @Test
    public void summaryLinesShareTheHeaderDiscountAndMatchTheTaxes() {
        Document document = document(false);
        LineCalculator calculator = new LineCalculator();
        // Lines of 30 at 21% and 10 at 10%; the header discount of 4 is shared by their amounts,
        // 30/40 × 4 = 3 and 10/40 × 4 = 1, which leaves bases of 27 and 9.
        calculator.calculateLine(document, line(document, 1, "30", 21));
        calculator.calculateLine(document, line(document, 1, "10", 10));
        Discount discount = new Discount();
        discount.setDiscountAmount(new BigDecimal(4));
        document.getHeader().setDiscount(discount);
        // The entries match the discounted bases: 27 × 21% = 5.67 and 9 × 10% = 0.90.
        document.getTaxes().addValue(null, 21, 21, new BigDecimal(27), new BigDecimal("5.67"), false);
        document.getTaxes().addValue(null, 10, 10, new BigDecimal(9), new BigDecimal("0.90"), false);

        List<DocumentLineSummary> summary = SAFTCalculator.calculateSummaryLines(document, null);
        // The summary is put on the document before checkDocumentAmounts, which checks the
        // document as it then stands.
        document.summaryLines = summary;
        SAFTCalculator.checkDocumentAmounts(document);

        assertAmount("30", summary.get(0).sales);
        assertAmount("3", summary.get(0).discount);
        assertAmount("27", summary.get(0).taxed);
        assertAmount("5.67", summary.get(0).taxAmount);
        assertAmount("9", summary.get(1).baseAmount);
        assertAmount("0.9", summary.get(1).taxAmount);
        // the net holds the taxes, as the header's net amount that the document validator compares it with
        assertAmount("9.9", summary.get(1).net);
    }

    @Test
    public void taxEntryNotMatchingItsBaseIsRefused() {
        Document document = document(false);
        // 21% of 100 is 21.00, not 20.00, so the base and tax amount of this entry disagree.
        document.getTaxes().addValue(null, 21, 21, new BigDecimal(100), new BigDecimal("20.00"), false);
        assertThrows(IllegalStateException.class, () -> SAFTCalculator.checkBasesAndTaxes(document, null, 2));
    }
}
