package icg.tpv.business.models.document;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TaxesCalculator;
import icg.tpv.entities.document.ChargeDiscount;
import icg.tpv.entities.chargeDiscount.ChargeDiscountType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineChargeDiscount;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DoubleUtils;
import icg.tpv.services.chargeDiscount.DaoChargeDiscount;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Builds the charge/discount lines that hang off a sale line and keeps them in step with the
 * charges that currently apply to that line's product size and customer.
 */
public class ChargeDiscountEditor {

    private final IConfiguration configuration;
    private final DaoChargeDiscount daoChargeDiscount;
    private final DaoTax daoTax;
    private final DaoProduct daoProduct;
    private final TaxesCalculator taxesCalculator;
    private final LineCalculator lineCalculator;

    @Inject
    public ChargeDiscountEditor(IConfiguration configuration, DaoChargeDiscount daoChargeDiscount, DaoTax daoTax, DaoProduct daoProduct) {
        this.configuration = configuration;
        this.daoChargeDiscount = daoChargeDiscount;
        this.daoTax = daoTax;
        this.daoProduct = daoProduct;
        taxesCalculator = new TaxesCalculator();
        lineCalculator = new LineCalculator();
        // The menu tax breakdown setting is read once, here, so later configuration changes are
        // not seen by this instance.
        lineCalculator.setBreakDownMenuTaxes(configuration.getPosTypeConfiguration().breakDownMenuTaxes);
    }

    /**
     * Reconciles the charge/discount lines of "line": an existing line with the same productSizeId
     * is updated, a missing one is created, and any left unmatched is queued in
     * chargesDiscountsToDelete. Any exception is only printed, and the deletions are then not
     * queued.
     */
    public void generateChargeDiscountsOfLine(DocumentLine line, Document document) {
        boolean priceIsZero;
        DocumentLine lineFound;
        
        try {
            // Working copy: matched lines are removed from it, so whatever remains at the end is
            // what no longer applies. The line's own list is not touched by these removals.
            List<DocumentLine> chargeDiscountsToErase = new ArrayList<DocumentLine>(line.getChargesDiscounts());
            // Without a customer, 0 is passed as the customer id.
            int customerId = document.getHeader().hasCustomer() ? document.getHeader().customerId : 0;
            
            //we generate all charge/discount documentLines corresponding to the line
            List<ChargeDiscount> chargeDiscounts = daoChargeDiscount.getChargesByProductAndCustomer(line.productSizeId, customerId);
            
            for (ChargeDiscount chargeDiscount: chargeDiscounts) {
                //check if that charge-discount needs to apply
                DocumentLineChargeDiscount newChargeDiscountLineInfo = getChargeDiscountLineInfo(line, chargeDiscount, document.getHeader().isTaxIncluded, 
                        document.getHeader().getCurrency().decimalCount, document.getHeader());
                // A null info means it could not be built. That charge is skipped, and an existing
                // line for it is kept out of the erase list so it is not deleted.
                if (newChargeDiscountLineInfo == null) {
                    for (DocumentLine existingChargeDiscountLine: chargeDiscountsToErase) {
                        if (existingChargeDiscountLine.chargeDiscountInfo != null && 
                                existingChargeDiscountLine.chargeDiscountInfo.productSizeId == chargeDiscount.productSizeId) {
                            chargeDiscountsToErase.remove(existingChargeDiscountLine);
                            break;
                        }
                    }
                    continue;
                }
                //no charge-discount lines are generated when the original line has price=0
                
                priceIsZero = line.getPrice().compareTo(BigDecimal.ZERO) == 0;
                // This ends the whole loop, not only this charge. Every existing charge/discount
                // line is then queued for deletion and no new one is created.
                if (priceIsZero) {
                    break;
                }

                lineFound = null;
                
                for (DocumentLine existingChargeDiscountLine: chargeDiscountsToErase) {
                    if (existingChargeDiscountLine.chargeDiscountInfo != null && 
                            existingChargeDiscountLine.chargeDiscountInfo.productSizeId == newChargeDiscountLineInfo.productSizeId) {
                        //charge discount line already exists.
                        //it needs to be updated
                        updateChargeDiscountLine(document, line, existingChargeDiscountLine, newChargeDiscountLineInfo);
                        // Removing while iterating is only valid because the loop breaks right
                        // after.
                        chargeDiscountsToErase.remove(existingChargeDiscountLine);
                        lineFound = existingChargeDiscountLine;
                        break;
                    }
                }
                
                if (lineFound == null) {
                    //the charge-discount is new

                    //this is the real charge discount to attach to the original line
                    DocumentLine newChargeDiscountLine = getNewChargeDiscountLine(document, line, newChargeDiscountLineInfo);
                    // A null line means building it failed, and nothing is attached.
                    if (newChargeDiscountLine!=null) {
                        line.getChargesDiscounts().add(newChargeDiscountLine);
                    }
                }
            }

            if (!chargeDiscountsToErase.isEmpty()) {
                // The lines are appended to whatever is already queued for deletion.
                line.chargesDiscountsToDelete.addAll(chargeDiscountsToErase);
            }
        } catch (Exception ex) {
            System.out.println("HIOPOS > EXCEPTION " + ex.getMessage());
        }
    }

    
    //creates a new DocumentLine (type charge/discount)
    //this documentLine needs the "chargeDiscountInfo" added.
    private DocumentLine getNewChargeDiscountLine(Document document, DocumentLine line, DocumentLineChargeDiscount chargeDiscountLineInfo) {
        DocumentLine chargeDiscountLine;
        final double DEFAULT_UNITS = 1.0;
        
        try {
            chargeDiscountLine = new DocumentLine();
            chargeDiscountLine.setNew(true);
            chargeDiscountLine.lineId = UUID.randomUUID();
            chargeDiscountLine.setDocumentId(document.getHeader().getDocumentId());
            // The next free line number. The taxes and chargeDiscountInfo below are stamped with
            // the same number.
            chargeDiscountLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
            chargeDiscountLine.lineType = 9;
            chargeDiscountLine.productSizeId = chargeDiscountLineInfo.productSizeId;
            chargeDiscountLine.productId = daoProduct.getProductIdByProductSizeId(chargeDiscountLineInfo.productSizeId);
            chargeDiscountLine.setProductName(daoProduct.getProduct(chargeDiscountLine.productId).getName());

            //when the document is not tax included, the taxes are deducted from the amount to get the unit price
            
            double amount = (chargeDiscountLineInfo.amount == null) ? 0.0 : chargeDiscountLineInfo.amount.doubleValue();
            double taxesAmount = (chargeDiscountLineInfo.taxesAmount == null) ? 0.0 : chargeDiscountLineInfo.taxesAmount.doubleValue();
            // Zero units are divided as 1 to avoid a division by zero, but the line still gets the
            // original 0 units.
            double units = line.getUnits() == 0? DEFAULT_UNITS: line.getUnits();
            
            // The amount from getChargeDiscountLineInfo already includes taxes when there are any,
            // so they are removed for tax-excluded documents.
            amount = document.getHeader().isTaxIncluded ? amount : amount - taxesAmount;
            BigDecimal price = BigDecimal.valueOf(amount/units).setScale(4, RoundingMode.HALF_UP);
            
            //now the prices for the line are calculated. Units are always DocumentLine's units
            chargeDiscountLine.setPrice(price);
            chargeDiscountLine.setDefaultPrice(price);
            chargeDiscountLine.setUnits(line.getUnits());

            chargeDiscountLine.modifierType = 5;
            // Links the new line to the original one as a modifier one level deeper.
            chargeDiscountLine.modifierParentLineNumber = line.lineNumber;
            chargeDiscountLine.modifierLevel = line.modifierLevel + 1;
            chargeDiscountLine.setTaxes(chargeDiscountLineInfo.getTaxes());
            
            for (DocumentLineTax tax: chargeDiscountLine.getTaxes()) {
                tax.setNew(true);
                tax.setDocumentId(chargeDiscountLine.getDocumentId());
                tax.lineNumber = chargeDiscountLine.lineNumber;
            }

            // The info object itself is attached, so the flags and line number set below change
            // the caller's object too.
            chargeDiscountLine.chargeDiscountInfo = chargeDiscountLineInfo;
            chargeDiscountLine.chargeDiscountInfo.setNew(true);
            chargeDiscountLine.chargeDiscountInfo.setDocumentId(chargeDiscountLine.getDocumentId());
            chargeDiscountLine.chargeDiscountInfo.lineNumber = chargeDiscountLine.lineNumber;
            
            //now we calculate the taxes and the total price of the line
            lineCalculator.calculateLine(document, chargeDiscountLine);
        } catch (Exception ex) {
            System.out.println("HIOPOS > EXCEPTION " + ex.getMessage());
            // On any failure the caller gets null and attaches nothing.
            return null;
        }
        
        return chargeDiscountLine;

    }

    //for already existing documentLines in the list, we need to replace the prices.
    private void updateChargeDiscountLine(Document document, DocumentLine line, DocumentLine chargeDiscountLine, DocumentLineChargeDiscount chargeDiscountLineInfo) {
        final double DEFAULT_UNITS = 1.0;
        
        chargeDiscountLine.setModified(true);
        
        //when the document is not tax included, the taxes are deducted from the amount to get the unit price
        double amount = chargeDiscountLineInfo.amount == null? 0.0: chargeDiscountLineInfo.amount.doubleValue();
        double taxesAmount = (chargeDiscountLineInfo.taxesAmount == null) ? 0.0 : chargeDiscountLineInfo.taxesAmount.doubleValue();
        double units = line.getUnits() == 0? DEFAULT_UNITS: line.getUnits();
        
        amount = document.getHeader().isTaxIncluded ? amount : amount - taxesAmount;
        BigDecimal price = BigDecimal.valueOf(amount/units).setScale(4, RoundingMode.HALF_UP);
        
        //now the prices for the line are calculated. Units are always the DocumentLine's units
        chargeDiscountLine.setPrice(price);
        chargeDiscountLine.setDefaultPrice(price);

        chargeDiscountLine.setUnits(line.getUnits());

        chargeDiscountLine.chargeDiscountInfo.setModified(true);
        chargeDiscountLine.chargeDiscountInfo.value = chargeDiscountLineInfo.value;
        chargeDiscountLine.chargeDiscountInfo.amount = chargeDiscountLineInfo.amount;
        chargeDiscountLine.chargeDiscountInfo.baseAmount = chargeDiscountLineInfo.baseAmount;
        
        //now we calculate the taxes and the total price of the line
        lineCalculator.calculateLine(document, chargeDiscountLine);
    }

    //returns a DocumentLineChargeDiscount and its applied taxes. It also updates "baseAmount" and "Amount" fields.
    private DocumentLineChargeDiscount getChargeDiscountLineInfo(DocumentLine line, ChargeDiscount chargeDiscount, boolean isTaxIncluded, int decimalCount, DocumentHeader header) {
        DocumentLineChargeDiscount chargeDiscountLineInfo;
        List<Tax> proposedTaxes;
        DocumentLineTaxes fixedTaxes;
        double proposedValue = 0.0;
        BigDecimal baseAmount;
        BigDecimal baseAmountTaxIncluded;
        BigDecimal baseAmountTaxDeducted;
        
        try {
            chargeDiscountLineInfo = new DocumentLineChargeDiscount();
            
            chargeDiscountLineInfo.setDocumentId(line.getDocumentId());
            chargeDiscountLineInfo.productSizeId = chargeDiscount.productSizeId;
            chargeDiscountLineInfo.chargeDiscountTypeId = chargeDiscount.chargeDiscountTypeId;
            chargeDiscountLineInfo.chargeDiscountTaxApplyMethodId = chargeDiscount.chargeDiscountTaxApplyMethodId;
            chargeDiscountLineInfo.chargeDiscountAmountCalculationMethodId = chargeDiscount.chargeDiscountAmountCalculationMethodId;
            chargeDiscountLineInfo.value = chargeDiscount.value;

            //first we need to load the possible product's taxes. 
            //total amounts for this line are calculated with these tax quotes
            proposedTaxes = null;
            
            // Method 1 uses the taxes of the charge's product size. Method 2 uses the original
            // line's product taxes, falling back to the default sale taxes. Any other method loads
            // no taxes.
            switch (chargeDiscountLineInfo.chargeDiscountTaxApplyMethodId) {
                case ChargeDiscount.USE_TAXES_OF_CHARGE:
                    //load sale taxes applied to the product size
                    proposedTaxes = daoTax.getProductSizeTaxes(chargeDiscount.productSizeId, 1);
                    break;
                case ChargeDiscount.USE_TAXES_OF_PRODUCT:
                    proposedTaxes = daoTax.getProductTaxes(line.productId, 1);
                    if (proposedTaxes == null || proposedTaxes.isEmpty()) {
                        //load taxes from default configuration
                        proposedTaxes = configuration.getDefaultSaleTaxes();
                    }
                    break;
            }
            
            // Taxes are set only when the list is non-empty; otherwise the info keeps its own
            // default.
            if (proposedTaxes != null && !proposedTaxes.isEmpty()) {
                //load the taxes to the new chargeDiscountLine
                fixedTaxes = new DocumentLineTaxes();
                for (Tax tax: proposedTaxes) {
                    fixedTaxes.addTax(tax);
                }
                chargeDiscountLineInfo.setTaxes(fixedTaxes);
            }

            // Type 1 uses value per unit. For example, value 2 and units 3 give 6; with a 10% tax
            // on a tax-included document this becomes 6.6. Type 2 uses the line's modifiers
            // increment after discounts.
            switch (chargeDiscountLineInfo.chargeDiscountTypeId) {
                case 1:
                    // value is the unit price
                    proposedValue = chargeDiscountLineInfo.value.doubleValue() * line.getUnits();
                    //when the document is tax included, the taxes of the charge-discount are added
                    if (isTaxIncluded) {
                        proposedValue += taxesCalculator.getTotalQuotesTaxExcluded(proposedValue, chargeDiscountLineInfo.getTaxes()).doubleValue();
                    }
                    break;
                case 2:
                    //the value is calculated from the line's modifiers increment, less the line and document discounts
                    proposedValue = line.getModifiersIncrement(decimalCount, isTaxIncluded).doubleValue();
                    if (!DoubleUtils.isZero(line.discount))
                        proposedValue -= (line.discount/100)*proposedValue;
                    if (!DoubleUtils.isZero(header.getDiscount().discountPercentage))
                        proposedValue -= (header.getDiscount().discountPercentage/100)*proposedValue;
                    if (!DoubleUtils.isZero(header.getDiscountByAmount().doubleValue()))
                        proposedValue -= header.getDiscountByAmount().doubleValue();
                    break;
            }
            
            //now we must check if "baseAmount" is tax included
            //"baseAmountTaxIncluded" contains "baseAmount" with the tax included
            //"baseAmountTaxDeducted" contains "baseAmount" with the tax deducted
            if (isTaxIncluded) {
                baseAmountTaxIncluded = BigDecimal.valueOf(proposedValue);
                if (chargeDiscountLineInfo.getTaxes() != null) {
                    // The split into included and deducted amounts uses the original line's taxes,
                    // while the check above looks at the charge's taxes.
                    baseAmountTaxDeducted = baseAmountTaxIncluded.subtract(taxesCalculator.getTotalQuotesTaxIncluded(baseAmountTaxIncluded, line.getTaxes(), daoTax));
                }
                else {
                    baseAmountTaxDeducted = baseAmountTaxIncluded;
                }
            }
            else {
                baseAmountTaxDeducted = BigDecimal.valueOf(proposedValue);
                if (chargeDiscountLineInfo.getTaxes() != null) {
                    baseAmountTaxIncluded = baseAmountTaxDeducted.add(taxesCalculator.getTotalQuotesTaxExcluded(baseAmountTaxDeducted, line.getTaxes()));
                }
                else {
                    baseAmountTaxIncluded = baseAmountTaxDeducted;
                }
            }
            
            //now we check the calculation method
            baseAmount = BigDecimal.ZERO;
            switch (chargeDiscountLineInfo.chargeDiscountAmountCalculationMethodId) {
                case 2:
                    baseAmount = baseAmountTaxIncluded;
                    break;
                case 1:
                    baseAmount = baseAmountTaxDeducted;
                    break;
            }
            
            // baseAmount = (Units x Value)
            switch (chargeDiscountLineInfo.chargeDiscountTypeId) {
                case 1:
                    chargeDiscountLineInfo.baseAmount = BigDecimal.valueOf(chargeDiscountLineInfo.value.doubleValue() * line.getUnits());
                    break;
                case 2:
                    // baseAmount = baseAmount x (chargeDiscountLineInfo.value/100)
                    chargeDiscountLineInfo.baseAmount = BigDecimal.valueOf(baseAmount.doubleValue() * (chargeDiscountLineInfo.value.doubleValue() / 100));
                    break;
            }
            
            // Rounded to the currency's decimals before taxes are added, so 0.755 becomes 0.76
            // with 2 decimals.
            chargeDiscountLineInfo.baseAmount = chargeDiscountLineInfo.baseAmount.setScale(decimalCount, RoundingMode.HALF_UP);
            chargeDiscountLineInfo.amount = chargeDiscountLineInfo.baseAmount;
            
            //base amount is tax deducted. So, if taxes are included in the charge discount, we need to add these taxes to the amount
            if (chargeDiscountLineInfo.getTaxes() != null && !chargeDiscountLineInfo.getTaxes().isEmpty()) {
                //taxes of the tax excluded amount
                chargeDiscountLineInfo.taxesAmount = taxesCalculator.getTotalQuotesTaxExcluded(chargeDiscountLineInfo.amount, chargeDiscountLineInfo.getTaxes());
                //add taxes 
                chargeDiscountLineInfo.amount = chargeDiscountLineInfo.amount.add(chargeDiscountLineInfo.taxesAmount);
            }
            
            //by amount: base amount becomes zero
            if (chargeDiscountLineInfo.chargeDiscountTypeId == ChargeDiscountType.BY_AMOUNT.id) {
                // Zeroed after "amount" has been computed, so the amount keeps its value.
                chargeDiscountLineInfo.baseAmount = BigDecimal.ZERO;
            }
            
        } catch (Exception ex) {
            System.out.println("HIOPOS > EXCEPTION " + ex.getMessage());
            return null;
        }
        
        return chargeDiscountLineInfo;
    }

}
