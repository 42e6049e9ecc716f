/*
 * Recomputes the charges or discounts that tender payment means add to a document. calculate takes
 * the header net minus the nets of existing lineType 3 header lines and deletes those lines. It
 * then walks the TENDER means in order, derives each one's base, net and charge from its charge
 * type, and writes rounded charge, net and amount back onto the mean. Every mean whose rounded
 * charge is nonzero gets a fresh lineType 3 header line from addHeaderDiscountLine, so a repeated
 * call starts again from the net without them. The configuration and seller id are read only when
 * those lines are built.
 */
package icg.tpv.business.models.document.documentEditor.totalsCalculator;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.tax.Tax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class PaymentMeanChargeCalculator {

	private IConfiguration configuration;  //The app configuration. Needed to alter the payment means names.
	private int sellerId;
	/**
	 * Currency decimal count, refreshed at the start of each calculate call and used for every
	 * HALF_UP rounding written to the payment means.
	 */
	private int decimalCount;
	
	public void setSellerId(int sellerId) {
		this.sellerId = sellerId;
	}
	
	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	/*
	 * Distributes the charges/discounts of the payment means over the document net amount,
	 * recalculates the net amount and amount of each debit payment mean
	 * and adds a header discount line for each payment mean with a charge/discount.
	 */
	public void calculate(Document document) {
		
		decimalCount = document.getHeader().getCurrency().decimalCount;
		
		double totalTaxesPercentage, totalChargesPercentage, serviceChargeTaxPercentage, totalChargesAmount;
		double documentBaseAmount, documentNetAmount;
		double countedChargeNetAmount, countedTotalNetAmount, countedTotalBaseAmount;
		
		totalTaxesPercentage = 0;
		totalChargesPercentage = 0;
		serviceChargeTaxPercentage = 0;
		totalChargesAmount = 0;
		
		// Rates are kept as fractions, so 21% becomes 0.21; with no taxes the rate stays 0 and the
		// base equals the net.
		if (document.getTaxes().size() > 0)
			totalTaxesPercentage = document.getTaxes().get(0).percentage / 100.0;  //only the first tax is used
		
		// The service charge supplies its rate, the rate of the tax on it and its already taxed
		// amount, which is removed from the net before the base is derived.
		if (document.getHeader().serviceCharge != null) {
			totalChargesPercentage = document.getHeader().serviceCharge.percentage / 100.0;
			Tax serviceChargeTax = document.getHeader().serviceCharge.tax;
			if (serviceChargeTax != null)
				serviceChargeTaxPercentage = serviceChargeTax.percentage / 100.0;
			
			//we get the amount already taxed.
			totalChargesAmount = document.getHeader().serviceCharge.getAmountWithTaxes().doubleValue();						
		}		
		
		//first we get the total net from the document
		documentNetAmount = document.getHeader().getNetAmount().doubleValue() - getTotalChargesAmount(document).doubleValue();   //we substract the previous payment mean charges from the net amount
		
		//then we delete previous payment means discounts
		deletePaymentMeanDiscounts(document);
		
		// The old charge lines are deleted before this check, so a document whose means no longer
		// carry charges loses them and is otherwise left unchanged.
		if (!documentContainsPaymentMeansWithCharges(document))
			return;
		
		double changeAmount = document.getPaymentMeans().getChangeAmount().doubleValue();  //the change is added to the amount of the last payment mean
		
		//then we get the total base from the net without the service charge
		documentBaseAmount = (documentNetAmount - totalChargesAmount) / (1 + totalTaxesPercentage);
		
		double currentBase, currentNet, chargeNetAmount;
		
		// Running totals of the base, net and charge already given to earlier tender means; they
		// let the last unlocked mean take exactly what remains.
		countedTotalBaseAmount = 0;
		countedTotalNetAmount = 0;
		countedChargeNetAmount = 0; //total discount net amount
		// One-based position among TENDER means only; other means neither advance it nor get
		// changed.
		int i = 1;
		
		boolean isLastDocumentPaymentMean;
		boolean lastDocumentPaymentMeanLocked;
		int paymentMeanType;
		double percentage;
		
		// Counting tenders first lets the loop recognise the last one, which receives the
		// remainder.
		int debitPaymentMeansCount = 0;
		for (DocumentPaymentMean pm : document.getPaymentMeans())
			if (pm.type == DocumentPaymentMeans.TENDER) debitPaymentMeansCount++;
		
		for (DocumentPaymentMean documentPaymentMean : document.getPaymentMeans()) {
			if(documentPaymentMean.type==DocumentPaymentMeans.TENDER){  //debit
				lastDocumentPaymentMeanLocked=false;
				// The last tender takes the remainder unless it is locked, in which case it keeps
				// its own net like any earlier mean.
				isLastDocumentPaymentMean = i == debitPaymentMeansCount;
				if(isLastDocumentPaymentMean && documentPaymentMean.isLocked){
					lastDocumentPaymentMeanLocked=true;
				}
				percentage = documentPaymentMean.paymentMeanChargeDiscountValue / 100.0;
				
				//remaining net and base, including the charges counted so far
				currentNet = documentNetAmount + countedChargeNetAmount - countedTotalNetAmount;
				// Earlier nets already include their charges, so these are added back: with net
				// 100 and a first mean of net 52 carrying charge 2, the last mean gets 100 + 2 -
				// 52 = 50 before its own charge.
				currentBase = documentBaseAmount - countedTotalBaseAmount;
				
				paymentMeanType = documentPaymentMean.paymentMeanChargeDiscountType;
				switch(paymentMeanType) {
					case 0:  //no charge
						if(!isLastDocumentPaymentMean || lastDocumentPaymentMeanLocked) {
							currentNet = documentPaymentMean.getNetAmount().doubleValue();
							// The mean's entered net is kept and its base found by dividing by 1 +
							// tax + service charge + tax on the service charge; net 121 at 21%
							// with no service charge gives base 100.
							currentBase = currentNet / (1 + totalTaxesPercentage + totalChargesPercentage + totalChargesPercentage * serviceChargeTaxPercentage);
						}
						chargeNetAmount = 0;
					break;
					case 100:  //fixed amount charge/discount
						// The last unlocked mean adds the fixed value on top of the remaining net;
						// any other mean keeps its entered net, which holds the charge, so the
						// charge is removed before the base is derived.
						if(isLastDocumentPaymentMean&&lastDocumentPaymentMeanLocked==false) {
							chargeNetAmount = documentPaymentMean.paymentMeanChargeDiscountValue;
							currentNet += chargeNetAmount;
						}else {
							currentNet = documentPaymentMean.getNetAmount().doubleValue();
							chargeNetAmount = documentPaymentMean.paymentMeanChargeDiscountValue;
							currentBase = (currentNet - chargeNetAmount) / (1 + totalTaxesPercentage + totalChargesPercentage + totalChargesPercentage * serviceChargeTaxPercentage);
						}
					break;
					case 101:  //percentage over the taxed base
						if(isLastDocumentPaymentMean&&lastDocumentPaymentMeanLocked==false) {
							chargeNetAmount = percentage * (currentBase * (1 + totalTaxesPercentage));
							currentNet += chargeNetAmount;
						}else {
							currentNet = documentPaymentMean.getNetAmount().doubleValue();
							// Solves net = base * (1 + tax + service terms) + rate * base * (1 +
							// tax) for base; net 110 with no tax, no service charge and 10% gives
							// base 100 and charge 10.
							currentBase = currentNet / (1 + totalTaxesPercentage + totalChargesPercentage + totalChargesPercentage * serviceChargeTaxPercentage + (1 + totalTaxesPercentage) * percentage);
							chargeNetAmount = percentage * (currentBase * (1 + totalTaxesPercentage));
						}

					break;
					case 102:  //percentage over the base
						
						if(isLastDocumentPaymentMean&&lastDocumentPaymentMeanLocked==false) {
							chargeNetAmount = percentage * currentBase;
							currentNet += chargeNetAmount;
						}else {
							currentNet = documentPaymentMean.getNetAmount().doubleValue();
							// As for type 101, but the rate applies to the untaxed base and so
							// enters the divisor without the (1 + tax) factor; net 131 at 21% tax
							// and 10% gives base 100 and charge 10.
							currentBase = currentNet / (1 + totalTaxesPercentage + percentage + totalChargesPercentage + totalChargesPercentage * serviceChargeTaxPercentage);
							chargeNetAmount = percentage * currentBase;
						}	
						
					break;
					// Any other type sets the mean's net, charge and base to zero.
					default:
						chargeNetAmount = 0;
						currentNet = 0;
						currentBase = 0;
					break;
				}

				// The totals use unrounded values, while the mean receives values rounded to the
				// currency decimals.
				countedTotalBaseAmount += currentBase;
				countedTotalNetAmount += currentNet;
				countedChargeNetAmount += chargeNetAmount;

				BigDecimal newPaymentMeanChargeAmount = BigDecimal.valueOf(chargeNetAmount).setScale(decimalCount, RoundingMode.HALF_UP);
				documentPaymentMean.setChargeAmount(newPaymentMeanChargeAmount);

				BigDecimal newPaymentMeanNetAmount = BigDecimal.valueOf(currentNet).setScale(decimalCount, RoundingMode.HALF_UP);
				documentPaymentMean.setNetAmount(newPaymentMeanNetAmount);
				//we set the payment mean's amount (payment) as the net amount plus the tip
				
				if (isLastDocumentPaymentMean && changeAmount > 0){
					// Only the last tender carries the change, so its amount is net + tip + change
					// while its net stays what it pays of the document.
					BigDecimal newChangeAmount = BigDecimal.valueOf(changeAmount).setScale(decimalCount, RoundingMode.HALF_UP);
					documentPaymentMean.setAmount(newPaymentMeanNetAmount.add(documentPaymentMean.getTipAmount()).add(newChangeAmount));  //we add the change to the payment mean amount so to display the proper change amount
				}else
					documentPaymentMean.setAmount(newPaymentMeanNetAmount.add(documentPaymentMean.getTipAmount()));
					
				// Charges that round to zero get no header line.
				i++;
				
				//we add a line for each payment mean with a charge/discount
				if(newPaymentMeanChargeAmount.compareTo(BigDecimal.ZERO) != 0 )
					addHeaderDiscountLine(document, documentPaymentMean, newPaymentMeanChargeAmount, newPaymentMeanChargeAmount);
			}
		}
	}

	/**
	 * Any type other than 0 counts as a charge, unknown types included, and every payment mean is
	 * checked, not just tenders.
	 */
	private boolean documentContainsPaymentMeansWithCharges(Document document) {
		
		for (DocumentPaymentMean documentPaymentMean : document.getPaymentMeans()) {
			if (documentPaymentMean.paymentMeanChargeDiscountType != 0) //charges
				return true;
		}
		
		return false;
	}

	/**
	 * Sums the net of every lineType 3 header line and rounds it to the currency decimals; returns
	 * zero when the document or its line list is null.
	 */
	public BigDecimal getTotalChargesAndDiscounts(Document document) {
		
		if (document==null || document.getHeader().headerDiscountLines==null)
			return BigDecimal.ZERO;
		  
		int currency = document.getHeader().getCurrency().decimalCount;
		
		BigDecimal charges = BigDecimal.ZERO;
		
		for (DocumentLine discountLine : document.getHeader().headerDiscountLines) {
			if (discountLine.lineType == 3)  //payment mean discount line
				charges = charges.add(discountLine.getNetAmount());
		}

        return charges.setScale(currency, RoundingMode.HALF_UP);
	}

	/**
	 * Matching lines are collected first and removed afterwards so the list is not changed while
	 * it is being iterated; returns whether any line was removed.
	 */
	public boolean deletePaymentMeanDiscounts(Document document) {
		
		List<DocumentLine> discountLinesToDelete = new ArrayList<>(); 
		
		if (document.getHeader().headerDiscountLines!=null) {
			for (DocumentLine discountLine : document.getHeader().headerDiscountLines) {
				if (discountLine.lineType == 3)
					discountLinesToDelete.add(discountLine);
			}
			
			if (!discountLinesToDelete.isEmpty()) {
				for (DocumentLine lineToDelete : discountLinesToDelete) {
					document.getHeader().headerDiscountLines.remove(lineToDelete);
				}
				return true;
			}	
		}
		
		return false;
	}	
	
	/**
	 * Same sum as getTotalChargesAndDiscounts but unrounded; calculate uses it to strip the
	 * previous charges from the header net.
	 */
	private BigDecimal getTotalChargesAmount(Document document) {
		
		BigDecimal totalCharges = BigDecimal.ZERO;
		
		if (document.getHeader().headerDiscountLines!=null) {
			
			for(DocumentLine line:document.getHeader().headerDiscountLines) {
				if(line.lineType==3) {
					totalCharges = totalCharges.add(line.getNetAmount());
				}
			}
		}
		
		return totalCharges;
	}	
	
	private void addHeaderDiscountLine(Document document, DocumentPaymentMean paymentMean, 
									   BigDecimal baseAmount, BigDecimal netAmount) {
		
		DocumentLine discountLine = new DocumentLine();
		
		// The line is added before its fields are set; the list holds the same object, so the
		// setters below still reach it.
		document.getHeader().getHeaderDiscountLines().add(discountLine);
		
		discountLine.lineType = 3;
		
		String productName = paymentMean.getPaymentMeanName();
		
		//custom pm name
		if (configuration != null && configuration.isUSA() && paymentMean.paymentMeanId == 1){
			productName = "Discount";
		}
		else if (paymentMean.paymentMeanChargeDiscountType == 101
			    || paymentMean.paymentMeanChargeDiscountType == 102) {   //if payment mean contains a percentage charge
			
			if (paymentMean.paymentMeanChargeDiscountValue > 0)
				productName += " +" + (Math.abs(paymentMean.paymentMeanChargeDiscountValue)) + "%";
			else
				productName += " -" + (Math.abs(paymentMean.paymentMeanChargeDiscountValue)) + "%";
		}
		
		discountLine.setProductName(productName);
		discountLine.setNetAmount(netAmount);
		discountLine.setBaseAmount(baseAmount);
		// calculate passes the same value as base and net, so both taxes fields end up zero.
		discountLine.setAggregateAmount(baseAmount);
		discountLine.setAggregateAmountWithTaxes(netAmount);
		discountLine.setTaxesAmount(netAmount.subtract(baseAmount));
		discountLine.setAccountingBaseAmount(baseAmount);
		discountLine.setAccountingTaxesAmount(netAmount.subtract(baseAmount));
		discountLine.paymentMeanLineNumber = paymentMean.lineNumber;  //we link this document discount line with the payment mean
		discountLine.sellerId = sellerId;  
		
		// Units follow the sign of the amount, -1 for a discount and 1 for a charge; a zero amount
		// leaves them unset.
		if(baseAmount.compareTo(BigDecimal.ZERO)<0) {
			discountLine.setUnits1(-1);
			discountLine.setUnits2(-1);
		}
		else if(baseAmount.compareTo(BigDecimal.ZERO)>0) {
			discountLine.setUnits1(1);
			discountLine.setUnits2(1);
		}
		
		// Percentage types store the rate in discount and the fixed type stores the value as the
		// discount amount; other types set neither.
		switch(paymentMean.paymentMeanChargeDiscountType) {
		case 101:
		case 102:
			discountLine.discount = paymentMean.paymentMeanChargeDiscountValue;
		break;
		case 100:
			discountLine.setDiscountAmount(BigDecimal.valueOf(paymentMean.paymentMeanChargeDiscountValue));
		break;
		}
	}
}
