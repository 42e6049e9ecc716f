package icg.tpv.business.models.document.documentEditor.totalsCalculator;

import java.math.BigDecimal;

/**
 * Accumulator per tax type and return flag. Quote is the tax on gross.
 */
public class TaxTypeSummary  {

	public int taxType;
	public double percentage;
	public BigDecimal gross = BigDecimal.ZERO;
	public BigDecimal quote = BigDecimal.ZERO;
	public BigDecimal productDeposit = BigDecimal.ZERO;   //we use it only when calculating the product deposit
	public boolean alreadyAjusted = false;
	public boolean isLinkedTax = false;
	public boolean isTaxReturn = false;
}
