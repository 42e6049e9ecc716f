/*
 * Collects gross amounts per tax type, keeping returned taxes in separate entries keyed by the
 * pair of taxType and isTaxReturn, then derives and rounds the tax quotes. Gross enters through
 * addGrossAmount and can be reduced by substractGrossAmount or applyHeaderDiscount. calculateTaxes
 * or calculateTaxesWithoutDeposit then fill the quote fields, which the total getters sum.
 * productDeposit tracks the part of gross that is deposit; it is left out of header discounts and
 * of the tax computed without deposit. adjustGrossAmount moves one entry so that the summed gross
 * lands on two decimals.
 */
package icg.tpv.business.models.document.documentEditor.totalsCalculator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class TaxTypeSummaryList extends ArrayList<TaxTypeSummary> {
	
	private static final long serialVersionUID = 8951757746562997850L;

	private final BigDecimal ONE_HUNDRED = new BigDecimal(100);

	/**
	 * Linear search returning the first entry that matches both keys, or null.
	 */
	public TaxTypeSummary getSummaryByTaxType(int taxType, boolean isTaxReturn) {
		
		for (TaxTypeSummary taxType1 : this){
			if (taxType1.taxType == taxType && taxType1.isTaxReturn == isTaxReturn)
				return taxType1;
		}
		
		return null;
	}	
	
	private TaxTypeSummary newTaxTypeSummary(int taxType, double percentage, boolean isTaxReturn) {
		
		TaxTypeSummary taxTypeSummary;
		
		taxTypeSummary = new TaxTypeSummary();
		taxTypeSummary.taxType = taxType;
		taxTypeSummary.percentage = percentage;
		taxTypeSummary.isTaxReturn = isTaxReturn;
		
		add(taxTypeSummary);
		
		return taxTypeSummary;
	}	

	/**
	 * Null amounts are ignored. The first amount for a key creates its entry with that percentage,
	 * and later percentages for the key are not stored. Deposit amounts count in gross as well.
	 */
	void addGrossAmount(int taxType, double percentage, BigDecimal grossAmount, boolean isDeposit, boolean isReturn) {

		TaxTypeSummary taxTypeSummary;
		if (grossAmount != null) {
			
			taxTypeSummary = getSummaryByTaxType(taxType, isReturn);
			
			if (taxTypeSummary==null)
				taxTypeSummary = newTaxTypeSummary(taxType, percentage, isReturn);
			
			taxTypeSummary.gross = taxTypeSummary.gross.add(grossAmount);
			
			if (isDeposit)
				taxTypeSummary.productDeposit = taxTypeSummary.productDeposit.add(grossAmount);
		}
	}	
	
	/**
	 * Only non-returned entries are reduced, and a missing entry is ignored; the deposit is
	 * reduced only while it is positive.
	 */
	void substractGrossAmount(int taxType, BigDecimal grossAmount) {
		
		TaxTypeSummary taxTypeSummary;
		
		if (grossAmount != null) {
			
			taxTypeSummary = getSummaryByTaxType(taxType, false); //just for the taxes that are not returned
			
			if (taxTypeSummary != null) {
				
				taxTypeSummary.gross = taxTypeSummary.gross.subtract(grossAmount);
				
				if (taxTypeSummary.productDeposit.compareTo(BigDecimal.ZERO) > 0)
					taxTypeSummary.productDeposit = taxTypeSummary.productDeposit.subtract(grossAmount);
			}
		}
	}	
	
	/**
	 * Removes the rate's share of the non-deposit gross from each entry, using the absolute rate
	 * so its sign does not matter; gross 110, deposit 10 and -10% remove 10, leaving 100.
	 */
	void applyHeaderDiscount(BigDecimal discountPercentage) {
		
		BigDecimal calculatedDeposit;
		
		for (TaxTypeSummary summary : this) { 
			
			calculatedDeposit = summary.gross.subtract(summary.productDeposit).multiply(discountPercentage.abs()).
					divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP);
			
			//now we substract it from the tax summary gross amount
			summary.gross = summary.gross.subtract(calculatedDeposit)
					.setScale(6, RoundingMode.HALF_UP);
		}
	}	
	
	HashMap<Integer, BigDecimal> calculateTaxes(int decimalCount) {
		
		BigDecimal percentage, accumulatedQuote, accumulatedNet, taxResult;
		HashMap<Integer, BigDecimal> taxThreshold = new HashMap<Integer, BigDecimal>();
		
		for (TaxTypeSummary summary : this) { 
			
			percentage = new BigDecimal(summary.percentage) ;
			
			// Gross is re-derived as rounded(gross + quote) minus the rounded quote, so gross plus
			// quote equals the rounded net; gross 10.004 at 21% gives quote 2.10084, net 12.10,
			// quote 2.10 and gross 10.00.
			summary.quote = summary.gross.multiply(percentage).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP);
			accumulatedQuote = BigDecimal.ZERO.add(summary.quote);
			
			accumulatedNet = summary.gross.add(summary.quote).setScale(decimalCount, RoundingMode.HALF_UP);  //we round our gross sum to decimal count
			summary.quote = summary.quote.setScale(decimalCount, RoundingMode.HALF_UP);  //we round our tax amount sum to decimal count
			summary.gross = accumulatedNet.subtract(summary.quote);
			
			// For each tax type the map holds the rounding lost on the quote, 0.00084 in that
			// example; it stays empty when there are no decimals.
			if (decimalCount > 0) {
				taxResult = accumulatedQuote.subtract(summary.quote);
				
				taxThreshold.put(summary.taxType, taxResult);
			}
		}
		
		return taxThreshold;
	}	
	
	/**
	 * The quote here leaves out the deposit and is rounded straight to decimalCount; gross is not
	 * changed.
	 */
	void calculateTaxesWithoutDeposit(int decimalCount) {

		for (TaxTypeSummary summary : this) {
			BigDecimal percentage = new BigDecimal(summary.percentage);

			summary.quote = summary.gross.subtract(summary.productDeposit)  //we calculate the tax without the product deposit
					.multiply(percentage).divide(ONE_HUNDRED, decimalCount, RoundingMode.HALF_UP);
		}
	}	
	
	BigDecimal getTotalTaxesAmount() {
		
		BigDecimal taxesTotal;
		
		taxesTotal = BigDecimal.ZERO;
		
		for (TaxTypeSummary summary : this)
			taxesTotal = taxesTotal.add(summary.quote);
		
		return taxesTotal;
	}	

	/**
	 * Sums quotes of returned entries only.
	 */
	BigDecimal getTotalTaxesAmountToReturn() {
		
		BigDecimal taxesTotal;
		
		taxesTotal = BigDecimal.ZERO;
		
		for (TaxTypeSummary summary : this){
			if(summary.isTaxReturn)
				taxesTotal = taxesTotal.add(summary.quote);
		}
		
		return taxesTotal;
	}	

	public boolean containsTaxesToReturn() {

		for (TaxTypeSummary summary : this)
			if (summary.isTaxReturn)
				return true;
		
		return false;
	}
	
	void adjustGrossAmount() {
		
		BigDecimal totalGross = BigDecimal.ZERO, 
				   visualDifference;
		
		TaxTypeSummary bestTax;
		double bestAmountDecimals, currentAmountDecimals;
		
		//First we check whether the total gross is already at 2 decimals
		for (TaxTypeSummary summary : this)
			totalGross = totalGross.add(summary.gross);
		
		// Nothing changes when the summed gross has no digits beyond two decimals.
		if (totalGross.setScale(2, RoundingMode.HALF_UP).compareTo(totalGross) != 0) {

			//we pick the tax that will absorb the rounding difference
			bestTax = null;
			// The first entry is picked, then any larger entry whose fractional part is at least
			// 0.5, and any entry at all while the current pick's fraction is below 0.5.
			for (TaxTypeSummary summary : this) {

				bestAmountDecimals = 0;
				currentAmountDecimals = 0;

				if (summary.gross != null) {
					currentAmountDecimals = (summary.gross.doubleValue() - summary.gross.intValue());
				}

				if (bestTax != null && bestTax.gross != null) {
					bestAmountDecimals = (bestTax.gross.doubleValue() - bestTax.gross.intValue());
				}

				if (bestTax == null || 
						(summary.gross != null && 
						 summary.gross.compareTo(bestTax.gross) > 0 && currentAmountDecimals >= 0.5) || 
						 bestAmountDecimals < 0.5) {
					
					bestTax = summary;
				}
			}
			
			if (bestTax != null) {

				//we move the total gross to 2 decimals in steps of 0.001 through the best tax
				if (totalGross.setScale(2, RoundingMode.HALF_UP).compareTo(totalGross) < 0){
					
					while (totalGross.setScale(2, RoundingMode.HALF_UP).compareTo(totalGross) < 0) {
						visualDifference = BigDecimal.valueOf(0.001);
						bestTax.gross = bestTax.gross.subtract(visualDifference);
						if (bestTax.productDeposit.compareTo(BigDecimal.ZERO) > 0)
							bestTax.productDeposit = bestTax.productDeposit.subtract(visualDifference);
						totalGross = totalGross.subtract(visualDifference);
					}
				
				} else {
					
					while (totalGross.setScale(2, RoundingMode.HALF_UP).compareTo(totalGross) > 0) {
						visualDifference = BigDecimal.valueOf(-0.001);
						bestTax.gross = bestTax.gross.subtract(visualDifference);
						if (bestTax.productDeposit.compareTo(BigDecimal.ZERO) > 0)
							bestTax.productDeposit = bestTax.productDeposit.subtract(visualDifference);
						totalGross = totalGross.subtract(visualDifference);
					}
				}
			}
		}
	}	
	
	public void roundTaxesAmounts(int decimalCount) { //we round to its decimals (cents)
		
		for (TaxTypeSummary summary : this) {
			summary.gross = summary.gross.setScale(decimalCount, RoundingMode.HALF_UP);
			summary.quote = summary.quote.setScale(decimalCount, RoundingMode.HALF_UP);
		}
	}
	
	/**
	 * Orders entries by ascending taxType.
	 */
	public void sort() {
		
		Collections.sort(this, new Comparator<TaxTypeSummary>() {
		     public int compare(TaxTypeSummary taxTypeSummary1, TaxTypeSummary taxTypeSummary2) {
		         return taxTypeSummary1.taxType - taxTypeSummary2.taxType;
		     }
		});
	}
}
