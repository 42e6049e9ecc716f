package icg.tpv.business.models.document;

import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins document lines that sell the same thing into one line, adding up their units, and deletes
 * the lines that were absorbed.
 */
public class DocumentLineGrouperBase {

    private final LineCalculator lineCalculator;

    public DocumentLineGrouperBase() {
        lineCalculator = new LineCalculator(null);
    }

    public void setBreakDownMenuTaxes(boolean breakDownMenuTaxes) {
        this.lineCalculator.setBreakDownMenuTaxes(breakDownMenuTaxes);
    }

    /**
     * Returns every line deleted from the document: absorbed lines, their modifiers and lines left
     * with 0 units. Lines with serial numbers are never the base of a join.
     */
    public List<DocumentLine> groupLines(Document document, boolean ignoreModifierPrices, boolean joinMenus) {
        List<DocumentLine> linesToRemove = new ArrayList<>();

        for (DocumentLine line : document.getLines()) {
            //important: the second check is made to ensure similar lines joined don't have serial numbers
            //in the future perhaps a group of serial numbers could be joined
            if (!linesToRemove.contains(line) && line.getLineSerialNumbers().isEmpty()) {
                // The contains check skips lines already absorbed by an earlier base line, so each
                // line is joined at most once.
                checkSimilarLines(document, line, linesToRemove, ignoreModifierPrices, joinMenus);
            }
        }

        //delete all lines with 0 units. We'll go through the line Array that contains the deleted lines
        //adding the lines that haven't been divided as zero units.
        for (DocumentLine line : document.getLines()) {
            // Joining can cancel units out (2 plus -2 gives 0), so such a base line is removed
            // here as well.
            if (line.getUnits() == 0.0) {
                linesToRemove.add(line);
            }
        }

        //really removes lines
        for (DocumentLine lineToDelete : linesToRemove) {
            // Deletion waits until now so the loops above walk an unchanged line list.
            document.getLines().deleteLine(lineToDelete);
        }

        return linesToRemove;
    }

    /**
     * Only candidates are filtered here; the base line itself is checked only for serial numbers,
     * in groupLines. isMenu carries the joinMenus flag.
     */
    protected void checkSimilarLines(Document document, DocumentLine line, List<DocumentLine> linesToRemove,
            boolean ignoreModifierPrices, boolean isMenu) {

        // Matches are collected first because joining changes the base line (units, modifiers,
        // charges), which would affect matching of later candidates.
        List<DocumentLine> linesToDelete = new ArrayList<>();

        for (DocumentLine lineToCheck : document.getLines()) {
            if (lineToCheck != line && !linesToRemove.contains(lineToCheck)) {
                // When modifier prices are ignored, similarity cannot see a price difference, so
                // candidates with priced modifiers are never absorbed.
                if (ignoreModifierPrices && lineToCheck.hasModifiersWithPrice()) {
                    continue;
                }
                //the third and all the folowing check are made to avoid joining lines with serial numbers
                //in the future perhaps a group of serial numbers could be joined                
                if (lineToCheck.consumptionId == null && !lineToCheck.isProductByWeight && lineToCheck.getLineSerialNumbers().isEmpty()) {
                    //lines with promotions will not be joined in this case
                    if (lineToCheck.getLinePromotions() == null || lineToCheck.getLinePromotions().isEmpty()) {
                        // Menu candidates join only when menus may be joined.
                        if (!lineToCheck.isMenu || isMenu) {
                            //todo: ver si operamos con productos de pesada, y haciendo split tb

                            if (isSimilarLine(line, lineToCheck, ignoreModifierPrices)) {
                                linesToDelete.add(lineToCheck);
                            }
                        }
                    }
                }
            }
        }

        for (DocumentLine lineToJoin : linesToDelete) {
            double totalUnits = line.getUnits() + lineToJoin.getUnits();
            double factor = line.getUnits();

            line.setUnits(totalUnits);

            // Scale from the base line's current units, e.g. 2 + 3 gives 5 and factor 2.5; with
            // two joins of 1 onto 1 the factors are 2 then 1.5. Base units of 0 make this Infinity
            // or NaN.
            factor = totalUnits / factor;

           	//todo: es verdad esto? la división puede dar resultados periódicos así que ojo con los flotantes
            if (line.getModifiers().size() > 0) {
                if (!ignoreModifierPrices) {
                    line.changeModifierPricesBecauseOfUnits(factor);
                }

                line.addMenuDishesUnits(lineToJoin);
            }

            //todo: verify is this is necessary
            if (line.getChargesDiscounts().size() > 0) {
                // Charges and discounts are rescaled by the same factor as the units.
                line.recalculateChargesBecauseOfUnits(factor); //todo: perhaps we could make a recalculation of all possible lines in the document to verify things are ok
            }

            //add discounts if lines are discount by amount
            if (lineToJoin.isDiscountByAmount) {
                // Amount discounts are absolute sums, so they are added; percentage discounts are
                // already equal through isSimilarLine.
                line.setDiscountAmount(line.getDiscountAmount().add(lineToJoin.getDiscountAmount()));
                line.setDiscountAmountWithTaxes(line.getDiscountAmountWithTaxes().add(lineToJoin.getDiscountAmountWithTaxes()));
                line.isDiscountByAmount = true;
            }

            //if lineToJoin has a deposit line pointing to it,
            //make it point to the line that remains
            DocumentLine otherLinesDeposit = document.getLines().getProductDepositLine(lineToJoin);
            if (otherLinesDeposit != null) {
                // Repoint the deposit so it does not reference the line about to be deleted.
                otherLinesDeposit.depositParentLineNumber = line.lineNumber;
            }

            // Amounts are recalculated after every join, so each one uses the units reached so
            // far.
            lineCalculator.calculateLine(document, line);
            line.setModified(true);
            // The absorbed line's modifiers go too; the base line keeps its own, already rescaled.
            linesToRemove.add(lineToJoin);
            //add modifiers and child lines of the line to remove
            linesToRemove.addAll(lineToJoin.getModifiers());
        }
    }

    /**
     * Returns the first similar line, or null. No candidate filters apply here, and modifier
     * prices are always compared.
     */
    public DocumentLine getEqualLine(Document document, DocumentLine orderLine) {
        for (DocumentLine line : document.getLines()) {
            if (isSimilarLine(line, orderLine, false)) {
                return line;
            }
        }
        return null;
    }

    private boolean isSimilarLine(DocumentLine line, DocumentLine lineToCheck, boolean ignoreModifierPrices) {
        // The lineNumber check keeps a line from matching itself. Candidates from
        // checkSimilarLines have a null consumptionId, so the base line must have none either.
        // Discounts are compared as exact doubles.
        boolean equals = line.lineNumber != lineToCheck.lineNumber
                && line.productId == lineToCheck.productId
                //different product size implies different price and tax rate
                && line.productSizeId == lineToCheck.productSizeId
                //name equality implies that size name is equal too
                && line.getProductName().equals(lineToCheck.getProductName())
                && line.getPrice().compareTo(lineToCheck.getPrice()) == 0
                //todo: maybe we could verify incrementral prices and discount prices  
                && line.discount == lineToCheck.discount //discount
                //additional data other than lines
                && line.consumptionId == lineToCheck.consumptionId //products from different sessions can't be joined
                //todo: set NULLABLE to serviceTypeId and nullify it when integer value is 0
                && line.serviceTypeId == lineToCheck.serviceTypeId
                && line.getModifiers().size() == lineToCheck.getModifiers().size()
                //lines with different sellers don't join
                && line.sellerId == lineToCheck.sellerId;

        if (equals) {
            if (line.getChargesDiscounts().size() > 0 || lineToCheck.getChargesDiscounts().size() > 0) {
                equals = haseSameChargesDiscounts(line, lineToCheck, ignoreModifierPrices);
            }
            // Modifier counts are already known to be equal here.
            if (equals && line.getModifiers().size() > 0) {
                equals = haveSameModifiers(line, lineToCheck, ignoreModifierPrices);
            }
        }

        return equals;
    }

    /**
     * Charges and discounts are compared by position, so the same set in another order does not
     * match. Nested ones are compared by count only.
     */
    private boolean haseSameChargesDiscounts(DocumentLine line, DocumentLine lineToCheck, boolean ignoreModifierPrices) {
        int chargesDiscountsCount = line.getChargesDiscountsCount();

        if (chargesDiscountsCount != lineToCheck.getChargesDiscountsCount()) {
            return false;
        }

        for (int i = 0; i < chargesDiscountsCount; i++) {
            DocumentLine chargesDiscount = line.getChargesDiscounts().get(i);
            DocumentLine otherChargesDiscount = lineToCheck.getChargesDiscounts().get(i);

            if (chargesDiscount.productId != otherChargesDiscount.productId
                    || chargesDiscount.productSizeId != otherChargesDiscount.productSizeId
                    || !hasSamePrice(chargesDiscount, otherChargesDiscount, ignoreModifierPrices)
                    || chargesDiscount.getChargesDiscounts().size() != otherChargesDiscount.getChargesDiscounts().size()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if two sets of modifiers are identical
     */
    private boolean haveSameModifiers(DocumentLine line, DocumentLine lineToCheck, boolean ignoreModifierPrices) {
        // Compared by position and recursively down the modifier tree. Free-text modifiers
        // (product and size 0) match on description instead of product.
        int count = line.getModifiers().size();
        int otherCount = lineToCheck.getModifiers().size();

        if (count != otherCount) {
            return false;
        }

        for (int i = 0; i < count; i++) {
            DocumentLine modifier = line.getModifiers().get(i);
            DocumentLine otherModifier = lineToCheck.getModifiers().get(i);

            if (modifier.productId == 0 && modifier.productSizeId == 0) { //free text modifier
                if (!modifier.getDescription().equals(otherModifier.getDescription())
                        || !hasSamePriceAndUnits(modifier, otherModifier, ignoreModifierPrices)
                        || modifier.getModifiers().size() != otherModifier.getModifiers().size()
                        || !haveSameModifiers(modifier, otherModifier, ignoreModifierPrices)) {
                    return false;
                }

            } else {
                if (modifier.productId != otherModifier.productId
                        || modifier.productSizeId != otherModifier.productSizeId
                        || modifier.modifierType == 2 && !hasSamePrice(modifier, otherModifier, ignoreModifierPrices)
                        || modifier.modifierType != 2 && !hasSamePriceAndUnits(modifier, otherModifier, ignoreModifierPrices)
                        || modifier.getModifiers().size() != otherModifier.getModifiers().size()
                        || !haveSameModifiers(modifier, otherModifier, ignoreModifierPrices)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean hasSamePriceAndUnits(DocumentLine modifier, DocumentLine otherModifier, boolean ignoreModifierPrices) {
        // ?: binds looser than &&, so ignoring prices skips the units check as well.
        return ignoreModifierPrices ? true : modifier.getPrice().compareTo(otherModifier.getPrice()) == 0
                && modifier.getUnits() == otherModifier.getUnits();
    }

    private boolean hasSamePrice(DocumentLine modifier, DocumentLine otherModifier, boolean ignoreModifierPrices) {
        // Also used for charges and discounts, so ignoreModifierPrices relaxes their prices too.
        return ignoreModifierPrices ? true : modifier.getPrice().compareTo(otherModifier.getPrice()) == 0;
    }
}
