package icg.tpv.business.models.document.documentEditor.totalsCalculator;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The accounting amounts of each line: its aggregate base and taxes less its share of the
 * header discount (shared in proportion to the line amounts, with or without taxes as the
 * document's prices are).
 */
public class AccountingCalculator {

	public void calculateAccountingAmounts(Document document) {
		boolean taxIncluded = document.getHeader().isTaxIncluded;
		BigDecimal linesTotal = BigDecimal.ZERO;
		for (DocumentLine line : document.getLines())
			linesTotal = linesTotal.add(taxIncluded ? line.getAggregateAmountWithTaxes() : line.getAggregateAmount());

		BigDecimal discount = BigDecimal.ZERO;
		if (document.getHeader().getDiscount() != null)
			discount = taxIncluded ? document.getHeader().getDiscount().getDiscountAmountWithTaxes() : document.getHeader().getDiscount().getDiscountAmount();
		BigDecimal factor = linesTotal.signum() == 0 || discount == null ? BigDecimal.ONE
				: BigDecimal.ONE.subtract(discount.divide(linesTotal, 10, RoundingMode.HALF_UP));

		for (DocumentLine line : document.getLines()) {
			BigDecimal base = line.getAggregateAmount().multiply(factor).setScale(6, RoundingMode.HALF_UP);
			BigDecimal taxes = line.getAggregateAmountWithTaxes().subtract(line.getAggregateAmount()).multiply(factor).setScale(6, RoundingMode.HALF_UP);
			line.setAccountingBaseAmount(base);
			line.setAccountingTaxesAmount(taxes);
		}
	}
}
