/*
 * Checks that a sales document's or subtotal's header net and tax totals agree with three sets of
 * sums: its lines, its per-tax rows and its summary lines. Each mismatch is recorded through
 * GlobalAuditManager, and small gaps are corrected by changing line amounts. validateDocument and
 * validateSubtotal each build those sums and compare them with the header; a large difference is
 * only audited, while a small one goes to an adjust method. The adjust methods get their lines
 * from orderLinesByAmount or orderSummaryLinesByAmount, largest net first, and spread the gap over
 * them one minor unit at a time. All methods are static and change the passed entities in place.
 */
package icg.tpv.business.models.total;

import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.SubTotal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and no fields, so each call works solely on the document or subtotal
 * passed in.
 */
public class DocumentValidator {
    
    /** 
     * Check if the amounts between the total lines and taxes lines
     * and the amount summary in header coincide
     * @param withAdjust - true when the document is a return
     */
    public static void validateDocument(Document document, GlobalAuditManager auditManager, boolean withAdjust) {
        // The label chosen here prefixes every audit category, giving "RETURN - DOCUMENT
        // VALIDATION" or "SALE - DOCUMENT VALIDATION"; the flag has no other effect in this
        // method.
        String saleType = withAdjust ? "RETURN" : "SALE";
        try {
            // decimalCount drives three limits below: adjustMin per line or tax row, the tolerance
            // under which a nonzero difference is ignored, and the scale the sums are rounded to
            // before comparison. With decimalCount 2, adjustMin is 0.01 and tolerance is 0.0001.
            int decimalCount = document.getHeader().getCurrency().decimalCount;
            // Six fixed decimals in the audit messages keep differences smaller than one cent
            // visible in the log.
            DecimalFormat decimalFormat = new DecimalFormat("0.000000");
            // One whole unit per line for currencies without decimals, one cent otherwise; the
            // count-based limits below are multiples of this value.
            double adjustMin = (decimalCount == 0) ? 1 : 0.01;
            BigDecimal tolerance = (decimalCount == 0) ? new BigDecimal("0.01") : new BigDecimal("0.0001");

            //use the non rounded total to validate
            BigDecimal headerAmount = document.getHeader().getNetAmount().subtract(document.getHeader().getTotalRounding());
            BigDecimal headerTaxes = document.getHeader().getTaxesAmount();
            BigDecimal linesAmount = BigDecimal.ZERO;
            BigDecimal linesTaxes = BigDecimal.ZERO;
            // These flags record whether some line already carries the header discount or the
            // service charge, so that the header-level values are not counted a second time after
            // the loop.
            boolean discountForAllLine = false;
            boolean serviceChargeForAllLine = false;
            for (DocumentLine line : document.getLines()) {
                // line type 1 already carries the header discount, type 2 the service charge
                if (line.lineType == Document.HEADER_DISCOUNT_LINE)
                    discountForAllLine = true;
                if (line.lineType == Document.SERVICE_CHARGE_LINE)
                    serviceChargeForAllLine = true;
                
                // Each line is normalized so that base equals net minus taxes before summing,
                // which means validation changes lines even when no mismatch is found. compareTo
                // ignores scale, so 5.0 and 5.00 count as equal and are left alone.
                if (line.getNetAmount().subtract(line.getTaxesAmount()).compareTo(line.getBaseAmount()) != 0)
                    line.setBaseAmount(line.getNetAmount().subtract(line.getTaxesAmount()));
                
                // line type 4 is not added to the lines total
                if (line.lineType != Document.ROUNDING_LINE) {  
                    // Net amounts include taxes, so linesAmount is compared with the header net
                    // and linesTaxes with the header taxes.
                    linesAmount = linesAmount.add(line.getNetAmount());
                    linesTaxes = linesTaxes.add(line.getTaxesAmount());
                }
                // Modifiers and their own modifiers, two levels deep, are always summed whatever
                // the parent's line type, and they get the same base normalization as top-level
                // lines; deeper nesting is not visited.
                for (DocumentLine modifier : line.getModifiers()) {
                    
                    if (modifier.getNetAmount().subtract(modifier.getTaxesAmount()).compareTo(modifier.getBaseAmount()) != 0)
                        modifier.setBaseAmount(modifier.getNetAmount().subtract(modifier.getTaxesAmount()));
                    linesAmount = linesAmount.add(modifier.getNetAmount());
                    linesTaxes = linesTaxes.add(modifier.getTaxesAmount());
                    for (DocumentLine sidedish : modifier.getModifiers()) {
                        if (sidedish.getNetAmount().subtract(sidedish.getTaxesAmount()).compareTo(sidedish.getBaseAmount()) != 0)
                            sidedish.setBaseAmount(sidedish.getNetAmount().subtract(sidedish.getTaxesAmount()));
                        linesAmount = linesAmount.add(sidedish.getNetAmount());
                        linesTaxes = linesTaxes.add(sidedish.getTaxesAmount());
                    }
                }
            }
            // Header discount lines are added only when no line of the header-discount type turned
            // up in the loop.
            if (!discountForAllLine) {
                for (DocumentLine line : document.getHeader().getHeaderDiscountLines()) {
                    linesAmount = linesAmount.add(line.getNetAmount());
                    linesTaxes = linesTaxes.add(line.getTaxesAmount());
                }
            }
            // The service charge adds its amount with taxes to the net sum and the gap between
            // with and without taxes to the tax sum; 11.00 with taxes and 10.00 without adds 11.00
            // and 1.00.
            if (!serviceChargeForAllLine && document.getHeader().serviceCharge != null) {
                BigDecimal serviceChargeTaxes = document.getHeader().serviceCharge.getAmountWithTaxes().subtract(document.getHeader().serviceCharge.getAmount());
                linesAmount = linesAmount.add(document.getHeader().serviceCharge.getAmountWithTaxes());
                linesTaxes = linesTaxes.add(serviceChargeTaxes);
            }
            
            BigDecimal taxAmount = BigDecimal.ZERO;
            BigDecimal taxTaxes = BigDecimal.ZERO;
            // Each tax row's base plus its tax is the gross for that rate, so the rows together
            // should add up to the header net.
            for (DocumentTax tax : document.getTaxes()) {
                taxAmount = taxAmount.add(tax.getTaxBase().add(tax.getTaxAmount()));
                taxTaxes = taxTaxes.add(tax.getTaxAmount());
            }
            
            BigDecimal summaryAmount = BigDecimal.ZERO;
            BigDecimal summaryTaxes = BigDecimal.ZERO;
            // A null net or tax on a summary line counts as zero here.
            for (DocumentLineSummary summaryLine : document.getSummaryLines()) {
                summaryAmount = summaryAmount.add(summaryLine.net != null ? summaryLine.net : BigDecimal.ZERO);
                summaryTaxes = summaryTaxes.add(summaryLine.taxAmount != null ? summaryLine.taxAmount : BigDecimal.ZERO);
            }
            
            // Header taxes must match the per-tax rows exactly; any nonzero difference is audited,
            // with no tolerance.
            BigDecimal deltaTaxesAmount = headerTaxes.subtract(taxTaxes);
            BigDecimal deltaTotalAmount = headerAmount.subtract(taxAmount);
            if (deltaTaxesAmount.compareTo(BigDecimal.ZERO) != 0) {
                audit(auditManager, document,  "Taxes amount between (header) and (taxes lines) not match. Difference : " 
                    + decimalFormat.format(deltaTaxesAmount), saleType);
            } 
            // The allowed net difference against the tax rows grows by one minor unit per row;
            // three rows in a two-decimal currency allow about 0.03, and no rows allow nothing.
            // This check only audits and adjusts nothing.
            BigDecimal maxTotalTaxesDiff = new BigDecimal(document.getTaxes().size() * adjustMin);
            if (deltaTotalAmount.abs().compareTo(maxTotalTaxesDiff) > 0) {
                audit(auditManager, document, "Net amount between (header) and (taxes lines) not match.  Difference: " 
                    + decimalFormat.format(deltaTotalAmount), saleType);
            }

            // Line sums are rounded HALF_UP to the currency's decimals before subtracting, so a
            // sum of 9.995 becomes 10.00 and matches a header of 10.00.
            BigDecimal deltaLinesAmount = headerAmount.subtract(linesAmount.setScale(decimalCount, RoundingMode.HALF_UP));
            BigDecimal deltaLinesTaxesAmount = headerTaxes.subtract(linesTaxes.setScale(decimalCount, RoundingMode.HALF_UP));
            // Only one branch runs. A net difference beyond maxDiff is audited; otherwise a tax
            // difference beyond maxDiff is audited; otherwise, if either difference exceeds
            // tolerance, the lines are adjusted. A net mismatch therefore hides any tax mismatch.
            if (deltaLinesAmount.compareTo(BigDecimal.ZERO) != 0 || deltaLinesTaxesAmount.compareTo(BigDecimal.ZERO) != 0){
                // One minor unit is allowed per line that carries an amount. Five such lines at
                // two decimals allow 0.05, so a difference of 0.03 falls through to the adjustment
                // branch.
                BigDecimal maxDiff = new BigDecimal(document.getLineCountWithAmount() * adjustMin);
                if (deltaLinesAmount.abs().compareTo(maxDiff) > 0) 
                    audit(auditManager, document, "Net amount between (header) and (lines) not match.  Difference: " 
                        + decimalFormat.format(deltaLinesAmount), saleType);
                else if (deltaLinesTaxesAmount.abs().compareTo(maxDiff) > 0) 
                    audit(auditManager, document, "Taxes amount between (header) and (lines) not match.  Difference: " 
                        + decimalFormat.format(deltaLinesTaxesAmount), saleType);
                else if (deltaLinesAmount.abs().compareTo(tolerance) > 0 || deltaLinesTaxesAmount.abs().compareTo(tolerance) > 0) {
                    // The adjustment is audited before it is applied, so the log shows the deltas
                    // as they were found.
                    audit(auditManager, document, "(Header) vs (lines) adjustment. Net: " 
                        + decimalFormat.format(deltaLinesAmount) + " Taxes: " + " " + decimalFormat.format(deltaLinesTaxesAmount), saleType);
                    // The sums above are not recomputed after this call, and the summary-line
                    // check below still uses the original header values.
                    adjustLinesWithTotal(document, deltaLinesAmount, deltaLinesTaxesAmount);
                }
            }
            
            // Summary lines go through the same three-way check as the regular lines, with the
            // limit taken from getSummaryLineCountWithAmount.
            BigDecimal deltaSummaryLinesAmount = headerAmount.subtract(summaryAmount.setScale(decimalCount, RoundingMode.HALF_UP));
            BigDecimal deltaSummaryLinesTaxesAmount = headerTaxes.subtract(summaryTaxes.setScale(decimalCount, RoundingMode.HALF_UP));
            if (deltaSummaryLinesAmount.compareTo(BigDecimal.ZERO) != 0 || deltaSummaryLinesTaxesAmount.compareTo(BigDecimal.ZERO) != 0) {
                BigDecimal maxDiff = new BigDecimal(document.getSummaryLineCountWithAmount() * adjustMin);
                if (deltaSummaryLinesAmount.abs().compareTo(maxDiff) > 0) 
                    audit(auditManager, document,  "Net amount between (header) and (summary lines) not match.  Difference: " 
                        + decimalFormat.format(deltaSummaryLinesAmount), saleType);
                else if (deltaSummaryLinesTaxesAmount.abs().compareTo(maxDiff) > 0) 
                    audit(auditManager, document,  "Taxes amount between (header) and (summary lines) not match.  Difference: " 
                        + decimalFormat.format(deltaSummaryLinesTaxesAmount), saleType);
                else if (deltaSummaryLinesAmount.abs().compareTo(tolerance) > 0 || deltaSummaryLinesTaxesAmount.abs().compareTo(tolerance) > 0) {
                    audit(auditManager, document,  "(Header) vs (summary lines) adjustment. Net: " 
                        + decimalFormat.format(deltaSummaryLinesAmount) + " Taxes: " + " " + decimalFormat.format(deltaSummaryLinesTaxesAmount), saleType);
                    adjustSummaryLinesWithTotal(document, deltaSummaryLinesAmount, deltaSummaryLinesTaxesAmount);
                }
            }
            
        }
        catch (Exception e) {
          // Any runtime failure ends validation at that point and becomes a single audit entry.
          // Changes already made to lines stay, and callers never see the exception.
          audit(auditManager, document, "Exception validating: " + e.getMessage(), saleType);
        }
    }

    //Adjust the Lines amounts with the total value
    // 1: POSITIVE, 0: NEGATIVE
    private static void adjustLinesWithTotal(Document document, BigDecimal deltaLinesAmount, BigDecimal deltaLinesTaxesAmount) {
        // Spreads the deltas over type-0 lines, largest net first, one minor unit per line, fixing
        // net before taxes. A net delta of 0.025 gives the first three lines +0.01, +0.01 and
        // +0.005. Both passes recompute base as net minus taxes.
        int decimalCount = document.getHeader().getCurrency().decimalCount;
        // The ordered list is a copy, so document.getLines() keeps its order and only the line
        // objects change.
        List<DocumentLine> linesToAdjust = orderLinesByAmount(document.getLines());
        // sign 1 means a positive delta and 0 a negative one; the step is always worked out from
        // absolute values and then negated for negative deltas.
        int sign = 0;
        BigDecimal deltaToApply;
        // The step is one unit for zero-decimal currencies and one cent otherwise, the same value
        // as adjustMin in the caller.
        BigDecimal minDeltaNet = (decimalCount == 0) ? new BigDecimal("1") : new BigDecimal("0.01");
        if (deltaLinesAmount.compareTo(BigDecimal.ZERO) != 0) {
            //Amounts adjustment
            if (deltaLinesAmount.compareTo(BigDecimal.ZERO) > 0)
                sign = 1;

            // A remainder smaller than one step is applied whole, so the last line touched takes
            // the fraction.
            if (deltaLinesAmount.abs().compareTo(minDeltaNet) < 0)
                deltaToApply = deltaLinesAmount.abs();
            else
                deltaToApply = minDeltaNet;

            if (sign == 0)
                deltaToApply = deltaToApply.negate();
            // Lines of any nonzero type are skipped; if there are fewer type-0 lines than steps
            // needed, the loop ends with part of the delta unapplied.
            for (DocumentLine line : linesToAdjust) {
                // only lines of type 0 are adjusted
                if (line.lineType != 0)
                    continue;
                // Raising net while taxes stay fixed moves the whole correction into the base.
                line.setNetAmount(line.getNetAmount().add(deltaToApply));
                line.setBaseAmount(line.getNetAmount().subtract(line.getTaxesAmount()));
                line.setModified(true);
                // BigDecimal subtraction is exact, so the remainder reaches precisely zero and
                // ends the loop.
                deltaLinesAmount = deltaLinesAmount.subtract(deltaToApply);
                if (deltaLinesAmount.compareTo(BigDecimal.ZERO) == 0)
                    break;
                if (deltaLinesAmount.abs().compareTo(minDeltaNet) < 0)
                    deltaToApply = deltaLinesAmount.abs();
                else
                    deltaToApply = minDeltaNet;
                if (sign == 0)
                    deltaToApply = deltaToApply.negate();
            }
        }
        if (deltaLinesTaxesAmount.compareTo(BigDecimal.ZERO) != 0) {
            // sign is set again here because the net pass may have left it at 1.
            if (deltaLinesTaxesAmount.compareTo(BigDecimal.ZERO) > 0)
                sign = 1;
            else
                sign = 0;
            if (deltaLinesTaxesAmount.abs().compareTo(minDeltaNet) < 0)
                deltaToApply = deltaLinesTaxesAmount.abs();
            else
                deltaToApply = minDeltaNet;
            if (sign == 0)
                deltaToApply = deltaToApply.negate();
            
            //add taxes to cover deltaTaxesAmount
            for (DocumentLine line : linesToAdjust) {
                if (line.lineType != 0)
                    continue;
                // Only lines that already carry taxes receive a tax step; base is recomputed so
                // that net stays unchanged.
                if (line.getTaxesAmount().compareTo(BigDecimal.ZERO) != 0) {
                    line.setTaxesAmount(line.getTaxesAmount().add(deltaToApply));
                    line.setBaseAmount(line.getNetAmount().subtract(line.getTaxesAmount()));
                    line.setModified(true);
                    deltaLinesTaxesAmount = deltaLinesTaxesAmount.subtract(deltaToApply);
                    if (deltaLinesTaxesAmount.compareTo(BigDecimal.ZERO) == 0)
                        break;
                    if (deltaLinesTaxesAmount.abs().compareTo(minDeltaNet) < 0)
                        deltaToApply = deltaLinesTaxesAmount.abs();
                    else
                        deltaToApply = minDeltaNet;
                    if (sign == 0)
                        deltaToApply = deltaToApply.negate();
                }
            }
        }
    }

    //Adjust the summary lines amounts with the total value
    // 1: POSITIVE, 0: NEGATIVE
    private static void adjustSummaryLinesWithTotal(Document document, BigDecimal deltaLinesAmount, BigDecimal deltaLinesTaxesAmount) {
        // Uses the same stepping as adjustLinesWithTotal, but on summary lines, which
        // orderSummaryLinesByAmount has already limited to a positive net; there is no line-type
        // filter, and fields are written directly.
        int decimalCount = document.getHeader().getCurrency().decimalCount;
        List<DocumentLineSummary> linesToAdjust = orderSummaryLinesByAmount(document.getSummaryLines());
        int sign = 0;
        BigDecimal deltaToApply;
        BigDecimal minDeltaNet = (decimalCount == 0) ? new BigDecimal("1") : new BigDecimal("0.01");
        if (deltaLinesAmount.compareTo(BigDecimal.ZERO) != 0) {
            //Amounts adjustment
            if (deltaLinesAmount.compareTo(BigDecimal.ZERO) > 0)
                sign = 1;
            
            if (deltaLinesAmount.abs().compareTo(minDeltaNet) < 0)
                deltaToApply = deltaLinesAmount.abs();
            else
                deltaToApply = minDeltaNet;
            
            if (sign == 0)
                deltaToApply = deltaToApply.negate();
            for (DocumentLineSummary line : linesToAdjust) {
                // net goes up by the step and base follows as net minus taxAmount, so the
                // correction lands in the base.
                line.net = line.net.add(deltaToApply);
                line.baseAmount = line.net.subtract(line.taxAmount);
                line.setModified(true);
                deltaLinesAmount = deltaLinesAmount.subtract(deltaToApply);
                if (deltaLinesAmount.compareTo(BigDecimal.ZERO) == 0)
                    break;
                if (deltaLinesAmount.abs().compareTo(minDeltaNet) < 0)
                    deltaToApply = deltaLinesAmount.abs();
                else
                    deltaToApply = minDeltaNet;
                if (sign == 0)
                    deltaToApply = deltaToApply.negate();
            }
        }
        if (deltaLinesTaxesAmount.compareTo(BigDecimal.ZERO) != 0) {
            if (deltaLinesTaxesAmount.compareTo(BigDecimal.ZERO) > 0)
                sign = 1;
            else
                sign = 0;
            if (deltaLinesTaxesAmount.abs().compareTo(minDeltaNet) < 0)
                deltaToApply = deltaLinesTaxesAmount.abs();
            else
                deltaToApply = minDeltaNet;
            
            if (sign == 0)
                deltaToApply = deltaToApply.negate();
            
            //add taxes to cover deltaTaxesAmount
            for (DocumentLineSummary line : linesToAdjust) {
                // Every listed summary line receives tax steps, including those whose taxAmount is
                // zero, unlike the tax pass for regular lines.
                line.taxAmount = line.taxAmount.add(deltaToApply);
                line.baseAmount = line.net.subtract(line.taxAmount);
                line.setModified(true);
                deltaLinesTaxesAmount = deltaLinesTaxesAmount.subtract(deltaToApply);
                if (deltaLinesTaxesAmount.compareTo(BigDecimal.ZERO) == 0)
                    break;
                if (deltaLinesTaxesAmount.abs().compareTo(minDeltaNet) < 0)
                    deltaToApply = deltaLinesTaxesAmount.abs();
                else
                    deltaToApply = minDeltaNet;
                if (sign == 0)
                    deltaToApply = deltaToApply.negate();
            }
        }
    }
    

    /**
     * Runs the same three comparisons as validateDocument for a SubTotal, with decimalCount passed
     * in. Audits go straight to auditManager under "SUBTOTAL - DOCUMENT VALIDATION" with no
     * document attached. Every top-level line is summed whatever its type, bases are not
     * normalized, and sums are compared without rounding.
     */
    public static void validateSubtotal(SubTotal subtotal, int decimalCount, GlobalAuditManager auditManager) {
        try {
            DecimalFormat decimalFormat = new DecimalFormat("0.000000");
            double adjustMin = (decimalCount == 0) ? 1 : 0.01;
            BigDecimal tolerance = (decimalCount == 0) ? new BigDecimal("0.01") : new BigDecimal("0.0001");

            // The header net is used as it is; no rounding amount is subtracted here.
            BigDecimal headerAmount = subtotal.netAmount;
            BigDecimal headerTaxes = subtotal.taxesAmount;
            BigDecimal linesAmount = BigDecimal.ZERO;
            BigDecimal linesTaxes = BigDecimal.ZERO;
            boolean discountForAllLine = false;
            boolean serviceChargeForAllLine = false;
            for (DocumentLine line : subtotal.getLines()) {
                // line type 1 already carries the header discount, type 2 the service charge
                if (line.lineType == Document.HEADER_DISCOUNT_LINE)
                    discountForAllLine = true;
                if (line.lineType == Document.SERVICE_CHARGE_LINE)
                    serviceChargeForAllLine = true;
                    
                // Unlike validateDocument, no line type is left out of these sums.
                linesAmount = linesAmount.add(line.getNetAmount());
                linesTaxes = linesTaxes.add(line.getTaxesAmount());
                for (DocumentLine modifier : line.getModifiers()) {
                    linesAmount = linesAmount.add(modifier.getNetAmount());
                    linesTaxes = linesTaxes.add(modifier.getTaxesAmount());
                    for (DocumentLine sidedish : modifier.getModifiers()) {
                        linesAmount = linesAmount.add(sidedish.getNetAmount());
                        linesTaxes = linesTaxes.add(sidedish.getTaxesAmount());
                    }
                }
            }
            if (!discountForAllLine) {
                for (DocumentLine line : subtotal.getHeaderDiscountLines()) {
                    linesAmount = linesAmount.add(line.getNetAmount());
                    linesTaxes = linesTaxes.add(line.getTaxesAmount());
                }
            }
            // The service charge splits the same way as in validateDocument: its amount with taxes
            // goes to the net sum, the tax part to the tax sum.
            if (!serviceChargeForAllLine && subtotal.serviceCharge != null) {
                BigDecimal serviceChargeTaxes = subtotal.serviceCharge.getAmountWithTaxes().subtract(subtotal.serviceCharge.getAmount());
                linesAmount = linesAmount.add(subtotal.serviceCharge.getAmountWithTaxes());
                linesTaxes = linesTaxes.add(serviceChargeTaxes);
            }
            
            BigDecimal taxAmount = BigDecimal.ZERO;
            BigDecimal taxTaxes = BigDecimal.ZERO;
            for (DocumentTax tax : subtotal.getTaxes()) {
                taxAmount = taxAmount.add(tax.getTaxBase().add(tax.getTaxAmount()));
                taxTaxes = taxTaxes.add(tax.getTaxAmount());
            }
            
            BigDecimal summaryAmount = BigDecimal.ZERO;
            BigDecimal summaryTaxes = BigDecimal.ZERO;
            for (DocumentLineSummary summaryLine : subtotal.getSummaryLines()) {
                summaryAmount = summaryAmount.add(summaryLine.net != null ? summaryLine.net : BigDecimal.ZERO);
                summaryTaxes = summaryTaxes.add(summaryLine.taxAmount != null ? summaryLine.taxAmount : BigDecimal.ZERO);
            }
            
            // Header taxes against the tax rows again allow no difference, while net against the
            // tax rows allows one minor unit per row.
            BigDecimal deltaTotalAmount = headerAmount.subtract(taxAmount);
            BigDecimal deltaTaxesAmount = headerTaxes.subtract(taxTaxes);
            if (deltaTaxesAmount.compareTo(BigDecimal.ZERO)  != 0){
                auditManager.audit("SUBTOTAL - DOCUMENT VALIDATION", "Taxes amount between (header) and (taxes lines) not match. Difference : " + decimalFormat.format(deltaTaxesAmount));
            } 
            BigDecimal maxTaxDiff = new BigDecimal(subtotal.getTaxes().size() * adjustMin);
            if (deltaTotalAmount.abs().compareTo(maxTaxDiff) > 0) {
                auditManager.audit("SUBTOTAL - DOCUMENT VALIDATION", "Net amount between (header) and (taxes lines) not match.  Difference: " + decimalFormat.format(deltaTotalAmount));
            }

            // Without setScale, any fraction below one unit counts in the difference: a header of
            // 10.00 and lines summing to 9.995 give 0.005, which exceeds tolerance 0.0001 and
            // triggers an adjustment.
            BigDecimal deltaLinesAmount = headerAmount.subtract(linesAmount);
            BigDecimal deltaLinesTaxesAmount = headerTaxes.subtract(linesTaxes);
            if (deltaLinesAmount.compareTo(BigDecimal.ZERO) != 0 || deltaLinesTaxesAmount.compareTo(BigDecimal.ZERO) != 0) {
                // The limit counts all top-level lines, including those without an amount.
                BigDecimal maxDiff = new BigDecimal(subtotal.getLines().size() * adjustMin);
                if (deltaLinesAmount.abs().compareTo(maxDiff) > 0) 
                    auditManager.audit("SUBTOTAL - DOCUMENT VALIDATION", "Net amount between (header) and (lines) not match.  Difference: " + decimalFormat.format(deltaLinesAmount));
                else if (deltaLinesTaxesAmount.abs().compareTo(maxDiff) > 0) 
                    auditManager.audit("SUBTOTAL - DOCUMENT VALIDATION", "Taxes amount between (header) and (lines) not match.  Difference: " + decimalFormat.format(deltaLinesTaxesAmount));
                else if (deltaLinesAmount.abs().compareTo(tolerance) > 0 || deltaLinesTaxesAmount.abs().compareTo(tolerance) > 0) {
                    auditManager.audit("SUBTOTAL - DOCUMENT VALIDATION", "(Header) vs (lines) adjustment. Net: " + decimalFormat.format(deltaLinesAmount) + " Taxes: " + " " + decimalFormat.format(deltaLinesTaxesAmount));
                    // As in validateDocument, the sums are not recomputed after adjusting, and the
                    // summary check below uses the original header values.
                    adjustSubtotalLinesWithTotal(subtotal, deltaLinesAmount, deltaLinesTaxesAmount);
                }
            }
            
            BigDecimal deltaSummaryLinesAmount = headerAmount.subtract(summaryAmount);
            BigDecimal deltaSummaryLinesTaxesAmount = headerTaxes.subtract(summaryTaxes);
            if (deltaSummaryLinesAmount.compareTo(BigDecimal.ZERO) != 0 || deltaSummaryLinesTaxesAmount.compareTo(BigDecimal.ZERO) != 0) {
                // The summary-line limit is also based on the number of regular lines.
                BigDecimal maxDiff = new BigDecimal(subtotal.getLines().size() * adjustMin);
                if (deltaSummaryLinesAmount.abs().compareTo(maxDiff) > 0) 
                    auditManager.audit("SUBTOTAL - DOCUMENT VALIDATION", "Net amount between (header) and (summary lines) not match.  Difference: " + decimalFormat.format(deltaSummaryLinesAmount));
                else if (deltaSummaryLinesTaxesAmount.abs().compareTo(maxDiff) > 0) 
                    auditManager.audit("SUBTOTAL - DOCUMENT VALIDATION", "Taxes amount between (header) and (summary lines) not match.  Difference: " + decimalFormat.format(deltaSummaryLinesTaxesAmount));
                else if (deltaSummaryLinesAmount.abs().compareTo(tolerance) > 0 || deltaSummaryLinesTaxesAmount.abs().compareTo(tolerance) > 0) {
                    auditManager.audit("SUBTOTAL - DOCUMENT VALIDATION", "(Header) vs (summary lines) adjustment. Net: " + decimalFormat.format(deltaSummaryLinesAmount) + " Taxes: " + " " + decimalFormat.format(deltaSummaryLinesTaxesAmount));
                    adjustSubtotalSummaryLinesWithTotal(subtotal, deltaSummaryLinesAmount, deltaSummaryLinesTaxesAmount);
                }
            }
            
        }
        catch (Exception ex) {
            // Any failure becomes one audit entry and is not rethrown; earlier changes to lines
            // stay.
            auditManager.audit("SUBTOTAL - DOCUMENT VALIDATION", "Exception validating: " + ex.getMessage());
        }
    }
    
    //Adjust the Lines amounts with the total value
    private static void adjustSubtotalLinesWithTotal(SubTotal subtotal, BigDecimal deltaLinesAmount, BigDecimal deltaLinesTaxesAmount) {
        // Uses the same stepping as adjustLinesWithTotal, but the step is fixed at 0.01 whatever
        // the currency, and the tax pass changes every type-0 line, taxed or not.
        List<DocumentLine> linesToAmount = orderLinesByAmount(subtotal.getLines());
        int sign = 0;
        BigDecimal deltaToApply;
        BigDecimal minDeltaNet = new BigDecimal("0.01");
        if (deltaLinesAmount.compareTo(BigDecimal.ZERO) != 0) {
            //Amounts adjustment
            if (deltaLinesAmount.compareTo(BigDecimal.ZERO) > 0)
                sign = 1;

            if (deltaLinesAmount.abs().compareTo(minDeltaNet) < 0)
                deltaToApply = deltaLinesAmount.abs();
            else
                deltaToApply = minDeltaNet;

            if (sign == 0) 
                deltaToApply = deltaToApply.negate();
            // Only type-0 lines change; the loop ends when the remainder reaches zero or the lines
            // run out.
            for (DocumentLine line : linesToAmount) {
                // only lines of type 0 are adjusted
                if (line.lineType != 0)
                    continue;
                line.setNetAmount(line.getNetAmount().add(deltaToApply));
                line.setBaseAmount(line.getNetAmount().subtract(line.getTaxesAmount()));
                line.setModified(true);
                deltaLinesAmount = deltaLinesAmount.subtract(deltaToApply);
                if (deltaLinesAmount.compareTo(BigDecimal.ZERO) == 0)
                    break;
                if (deltaLinesAmount.abs().compareTo(minDeltaNet) < 0)
                    deltaToApply = deltaLinesAmount.abs();
                else
                    deltaToApply = minDeltaNet;
                if (sign == 0)
                    deltaToApply = deltaToApply.negate();
            }
        }
        // sign is set again because the net pass may have changed it.
        if (deltaLinesTaxesAmount.compareTo(BigDecimal.ZERO) != 0) {
            if (deltaLinesTaxesAmount.compareTo(BigDecimal.ZERO) > 0)
                sign = 1;
            else
                sign = 0;
            if (deltaLinesTaxesAmount.abs().compareTo(minDeltaNet) < 0)
                deltaToApply = deltaLinesTaxesAmount.abs();
            else
                deltaToApply = minDeltaNet;

            if (sign == 0) 
                deltaToApply = deltaToApply.negate();

            //add taxes to cover deltaTaxesAmount
            for (DocumentLine line : linesToAmount) {
                if (line.lineType != 0)
                    continue;
                line.setTaxesAmount(line.getTaxesAmount().add(deltaToApply));
                line.setBaseAmount(line.getNetAmount().subtract(line.getTaxesAmount()));
                line.setModified(true);
                deltaLinesTaxesAmount = deltaLinesTaxesAmount.subtract(deltaToApply);
                if (deltaLinesTaxesAmount.compareTo(BigDecimal.ZERO) == 0)
                    break;
                if (deltaLinesTaxesAmount.abs().compareTo(minDeltaNet) < 0)
                    deltaToApply = deltaLinesTaxesAmount.abs();
                else
                    deltaToApply = minDeltaNet;
                if (sign == 0)
                    deltaToApply = deltaToApply.negate();
            }
        }
    }

    //Adjust the summary lines amounts with the total value
    private static void adjustSubtotalSummaryLinesWithTotal(SubTotal subtotal, BigDecimal deltaLinesAmount, BigDecimal deltaLinesTaxesAmount) {
        // The summary-line counterpart with a fixed 0.01 step; only summary lines with a positive
        // net are in the list.
        List<DocumentLineSummary> linesToAmount = orderSummaryLinesByAmount(subtotal.summaryLines);
        int sign = 0;
        BigDecimal deltaToApply;
        BigDecimal minDeltaNet = new BigDecimal("0.01");
        if (deltaLinesAmount.compareTo(BigDecimal.ZERO) != 0) {
            //Amounts adjustment
            if (deltaLinesAmount.compareTo(BigDecimal.ZERO) > 0)
                sign = 1;
            
            if (deltaLinesAmount.abs().compareTo(minDeltaNet) < 0)
                deltaToApply = deltaLinesAmount.abs();
            else
                deltaToApply = minDeltaNet;
            
            if (sign == 0)
                deltaToApply = deltaToApply.negate();
            // Each line takes one step into net and base until the remainder reaches zero or the
            // list ends.
            for (DocumentLineSummary line : linesToAmount) {
                line.net = line.net.add(deltaToApply);
                line.baseAmount = line.net.subtract(line.taxAmount);
                line.setModified(true);
                deltaLinesAmount = deltaLinesAmount.subtract(deltaToApply);
                if (deltaLinesAmount.compareTo(BigDecimal.ZERO) == 0)
                    break;
                if (deltaLinesAmount.abs().compareTo(minDeltaNet) < 0)
                    deltaToApply = deltaLinesAmount.abs();
                else
                    deltaToApply = minDeltaNet;
                if (sign == 0)
                    deltaToApply = deltaToApply.negate();
            }
        }
        if (deltaLinesTaxesAmount.compareTo(BigDecimal.ZERO) != 0) {
            if (deltaLinesTaxesAmount.compareTo(BigDecimal.ZERO) > 0)
                sign = 1;
            else
                sign = 0;
            if (deltaLinesTaxesAmount.abs().compareTo(minDeltaNet) < 0)
                deltaToApply = deltaLinesTaxesAmount.abs();
            else
                deltaToApply = minDeltaNet;
            if (sign == 0)
                deltaToApply = deltaToApply.negate();
            
            //add taxes to cover deltaTaxesAmount
            for (DocumentLineSummary line : linesToAmount) {
                line.taxAmount = line.taxAmount.add(deltaToApply);
                line.baseAmount = line.net.subtract(line.taxAmount);
                line.setModified(true);
                deltaLinesTaxesAmount = deltaLinesTaxesAmount.subtract(deltaToApply);
                if (deltaLinesTaxesAmount.compareTo(BigDecimal.ZERO) == 0)
                    break;
                if (deltaLinesTaxesAmount.abs().compareTo(minDeltaNet) < 0)
                    deltaToApply = deltaLinesTaxesAmount.abs();
                else
                    deltaToApply = minDeltaNet;
                if (sign == 0)
                    deltaToApply = deltaToApply.negate();
            }
        }
    }

    /**
     * Selection sort by net, descending: each pass scans the remaining lines for the largest and
     * moves it over, so n lines take n passes. Only a strictly greater net replaces the candidate,
     * so ties keep their earlier position. Nets 3, 7, 7, 1 come out as 7 (the first one), 7, 3, 1.
     */
    private static List<DocumentLine> orderLinesByAmount(List<DocumentLine> linesToOrder) {
        List<DocumentLine> list = new ArrayList<DocumentLine>();
        List<DocumentLine> orderedList = new ArrayList<DocumentLine>();
        // Works on a copy, so removing from it leaves the caller's list intact.
        list.addAll(linesToOrder);
        while(!list.isEmpty()) {
            DocumentLine maxAmountLine = null;
            for (DocumentLine line : list) {
                if (maxAmountLine == null || line.getNetAmount().compareTo(maxAmountLine.getNetAmount()) > 0) {
                    maxAmountLine = line;
                }
            }
            orderedList.add(maxAmountLine);
            // The chosen line is taken out of the working list so the next pass looks only at the
            // rest.
            list.remove(maxAmountLine);
        }
        return orderedList;
    }

    /**
     * Summary lines with a null, zero or negative net are left out entirely, so they never receive
     * adjustments; the rest are ordered largest net first with the same selection scan as
     * orderLinesByAmount.
     */
    private static List<DocumentLineSummary> orderSummaryLinesByAmount(List<DocumentLineSummary> linesToOrder) {
        List<DocumentLineSummary> list = new ArrayList<DocumentLineSummary>();
        List<DocumentLineSummary> orderedList = new ArrayList<DocumentLineSummary>();
        for (DocumentLineSummary line : linesToOrder) {
            if (line.net != null && line.net.compareTo(BigDecimal.ZERO) > 0)
                list.add(line);
        }
        while(!list.isEmpty()) {
            DocumentLineSummary maxAmountLine = null;
            for (DocumentLineSummary line : list) {
                if (maxAmountLine == null || (line.net != null && line.net.compareTo(maxAmountLine.net) > 0)) {
                    maxAmountLine = line;
                }
            }
            orderedList.add(maxAmountLine);
            list.remove(maxAmountLine);
        }
        return orderedList;
    }

    /**
     * With a null auditManager the message is dropped silently; otherwise the category is the sale
     * type plus " - DOCUMENT VALIDATION", and the document is attached.
     */
    private static void audit(GlobalAuditManager  auditManager, Document document, String errorMessage, String saleType) {
        if (auditManager != null)  {
            auditManager.audit(saleType + " - DOCUMENT VALIDATION", errorMessage, document);
        }
    }
    
}
