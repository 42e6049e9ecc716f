package icg.tpv.business.models.document.documentEditor.totalsCalculator;

import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.tax.Tax;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Tax quotes of an amount for a list of taxes taken in order. The first tax is charged on the
 * base; a later tax shares the base of the tax before it, or, when accumulated, is charged on
 * the base plus the quotes of all taxes before it (base 100, 10% then accumulated 5%: 10 + 5.5).
 */
public class TaxesCalculator {

	private static final BigDecimal ONE_HUNDRED = new BigDecimal(100);

	/** The sum of the quotes due on base (taxes not included). */
	public BigDecimal getTotalQuotesTaxExcluded(BigDecimal base, DocumentLineTaxes taxes) {
		return grossFactor(taxes, false).subtract(BigDecimal.ONE).multiply(base).setScale(6, RoundingMode.HALF_UP);
	}

	public BigDecimal getTotalQuotesTaxExcluded(double base, DocumentLineTaxes taxes) {
		return getTotalQuotesTaxExcluded(BigDecimal.valueOf(base), taxes);
	}

	/** As above, rounded to the currency's decimals. */
	public BigDecimal getTotalQuotesTaxExcluded(BigDecimal base, DocumentLineTaxes taxes, int decimalCount) {
		return getTotalQuotesTaxExcluded(base, taxes).setScale(decimalCount, RoundingMode.HALF_UP);
	}

	/**
	 * The quotes contained in a gross amount (taxes included): gross minus gross / factor. A second
	 * tax linked to the first (Tax.linkedTaxId) is charged on top of the gross, so it is not taken out.
	 */
	public BigDecimal getTotalQuotesTaxIncluded(BigDecimal amount, DocumentLineTaxes taxes, DaoTax daoTax) {
		BigDecimal factor = grossFactor(taxes, isLinkedSecondTax(taxes, daoTax));
		return amount.subtract(amount.divide(factor, 6, RoundingMode.HALF_UP)).setScale(6, RoundingMode.HALF_UP);
	}

	/** Menus: each tax is charged only on its weighted share of the gross amount, which holds it. */
	public BigDecimal getTotalQuotesByWeightsIncluded(BigDecimal amount, DocumentLineTaxes taxes) {
		BigDecimal total = BigDecimal.ZERO;
		if (taxes != null)
			for (DocumentLineTax tax : taxes) {
				BigDecimal share = tax.getBaseWithWeight(amount);
				BigDecimal factor = BigDecimal.ONE.add(BigDecimal.valueOf(tax.percentage).divide(ONE_HUNDRED, 10, RoundingMode.HALF_UP));
				total = total.add(share.subtract(share.divide(factor, 6, RoundingMode.HALF_UP)));
			}
		return total.setScale(6, RoundingMode.HALF_UP);
	}

	/** Menus: each tax is charged only on its weighted share of the base. */
	public BigDecimal getTotalQuotesByWeightsNotIncluded(BigDecimal base, DocumentLineTaxes taxes) {
		BigDecimal total = BigDecimal.ZERO;
		if (taxes != null)
			for (DocumentLineTax tax : taxes)
				total = total.add(tax.getBaseWithWeight(base).multiply(BigDecimal.valueOf(tax.percentage)).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP));
		return total.setScale(6, RoundingMode.HALF_UP);
	}

	/** Gross amount of a base of 1; the second tax is left out when skipSecond. */
	private BigDecimal grossFactor(DocumentLineTaxes taxes, boolean skipSecond) {
		BigDecimal quotes = BigDecimal.ZERO;
		BigDecimal taxBase = BigDecimal.ONE;
		if (taxes != null)
			for (int i = 0; i < taxes.size(); i++) {
				DocumentLineTax tax = taxes.get(i);
				if (i > 0 && tax.isAccumulated)
					taxBase = BigDecimal.ONE.add(quotes);
				if (i == 1 && skipSecond)
					continue;
				quotes = quotes.add(taxBase.multiply(BigDecimal.valueOf(tax.percentage)).divide(ONE_HUNDRED, 10, RoundingMode.HALF_UP));
			}
		return BigDecimal.ONE.add(quotes);
	}

	private boolean isLinkedSecondTax(DocumentLineTaxes taxes, DaoTax daoTax) {
		if (taxes == null || taxes.size() != 2 || taxes.get(1).isAccumulated)
			return false;
		if (taxes.get(1).isLinkedTax)
			return true;
		if (daoTax == null)
			return false;
		try {
			// A failed lookup counts as not linked.
			Tax first = daoTax.getTaxById(taxes.get(0).taxId);
			return first != null && first.linkedTaxId == taxes.get(1).taxId;
		} catch (Exception e) {
			return false;
		}
	}
}
