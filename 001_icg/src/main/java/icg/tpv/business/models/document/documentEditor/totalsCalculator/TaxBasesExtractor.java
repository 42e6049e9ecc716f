/*
 * Turns document lines into tax bases and merges them into one TaxBaseList. A line's amount is
 * units times price, plus its modifiers' amounts unless isTipApplied is true, adjusted by the line
 * discount and increased by the bases of the line's charge and discount lines. That amount is then
 * spread over the line's taxes, either weighted per tax or given whole to each tax.
 */
package icg.tpv.business.models.document.documentEditor.totalsCalculator;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.TaxBaseList;

public class TaxBasesExtractor {

	public static TaxBaseList extractBases(Document document, boolean isTipApplied) {
		
		TaxBaseList taxBaseList, lineTaxBaseList;
		
		taxBaseList = new TaxBaseList();
		
		for (DocumentLine line : document.getLines()) { 
			lineTaxBaseList = extractBasesOfLine(document, line, isTipApplied);
			taxBaseList.addBases(lineTaxBaseList);
		}
		
		return taxBaseList;
	}

	public static TaxBaseList extractBasesOfLine(Document document, DocumentLine sourceLine, boolean isTipApplied) {
		
		double lineAmount, discountAmount, baseAmount;
		
		lineAmount = sourceLine.getUnits() * sourceLine.getPrice().doubleValue();
		
		baseAmount = 0;
		
		if (sourceLine.hasModifiers() && !isTipApplied) {
			
			for ( DocumentLine modifierLine : sourceLine.getModifiers()) 
				lineAmount += getModifierAmount(modifierLine);
		}
		
		// The discount amount is added when units are positive and subtracted otherwise; units 2,
		// price 10 and a discount amount of -3 give 17.
		if (sourceLine.isDiscountByAmount) { 
			
			if (sourceLine.getUnits() > 0)
				lineAmount += sourceLine.getDiscountAmount().doubleValue();  
			else
				lineAmount -= sourceLine.getDiscountAmount().doubleValue();  
		}
		else if (sourceLine.discount != 0) {
			
			// Percentage discount taken from the amount after modifiers: 10% of 20 removes 2,
			// leaving 18.
			discountAmount = (sourceLine.discount * lineAmount) / 100;
			
			lineAmount -= discountAmount;
		}
		
		if (sourceLine.hasChargesDiscounts())
			for ( DocumentLine lineChargeDiscount : sourceLine.getChargesDiscounts())
				baseAmount += lineChargeDiscount.getBaseAmount().doubleValue();
		
		return extractBasesOfAmount(document, sourceLine, lineAmount + baseAmount);
	}
	
	/**
	 * Recursive, so modifiers of modifiers are added at every depth.
	 */
	private static double getModifierAmount(DocumentLine modifierLine) {
		
		double modifiersAmount;

		modifiersAmount = modifierLine.getUnits() * modifierLine.getPrice().doubleValue();
		
		if (modifierLine.hasModifiers()) {
			
			for ( DocumentLine subModifierLine : modifierLine.getModifiers())
				modifiersAmount += getModifierAmount(subModifierLine);
		}	
		
		return modifiersAmount;
	}	
	
	private static TaxBaseList extractBasesOfAmount(Document document, DocumentLine sourceLine, double sourceLineAmount) {
		
		double taxBase;
    	
		TaxBaseList taxBaseList = new TaxBaseList();
		
		// With weight percentages each tax gets its weighted share; otherwise every tax receives
		// the full amount, so a line with several taxes adds its whole amount to each.
		if (sourceLine.getTaxes().hasTaxWeightPercentages()) { 
			//here we have to use the weight taxtype percentages

    		for (DocumentLineTax lineTax:sourceLine.getTaxes()) {
    			
    			taxBase = lineTax.getBaseWithWeight(sourceLineAmount);  //we calculate the base for each tax taking into account the weight percentages of each of them
    			
    			taxBaseList.addBase(lineTax.taxId, lineTax.percentage, taxBase);
    		} 
    	}
		else { 
			// we will apply the line amount to all taxes

			for (DocumentLineTax lineTax:sourceLine.getTaxes()) {
    			
    			taxBaseList.addBase(lineTax.taxId, lineTax.percentage, sourceLineAmount);
    		} 
    	}
    	
		return taxBaseList;
	}	
}
