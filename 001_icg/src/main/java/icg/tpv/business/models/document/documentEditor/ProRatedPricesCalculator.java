/*
 * Fills each menu component's pro-rated amount, base, taxes, discount and unit price from the menu
 * line's aggregate totals, and marks each component modified. The weights use list prices from
 * PricesCalculator.
 */
package icg.tpv.business.models.document.documentEditor;

import com.google.inject.Inject;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Shares a menu line's amounts among its components, in proportion to what each component would
 * cost on its own (list price plus its own supplement, times its units); without list prices the
 * share follows the units. A component with a tax of its own (menuComponentTaxPercentage) has its
 * base and taxes taken out of its share with that tax; otherwise with the menu's proportion.
 */
public class ProRatedPricesCalculator {

    private final PricesCalculator pricesCalculator;

    @Inject
    public ProRatedPricesCalculator(PricesCalculator pricesCalculator) {
        this.pricesCalculator = pricesCalculator;
    }

    public void calculateProRatedPrices(Document document, DocumentLine line, int priceListId) {
        // Lines that are not menus, and menus without components, are left untouched.
        if (!line.isMenu || line.getModifiers().isEmpty())
            return;

        int count = line.getModifiers().size();
        BigDecimal[] weights = new BigDecimal[count];
        BigDecimal totalWeight = BigDecimal.ZERO, totalUnits = BigDecimal.ZERO;
        for (int i = 0; i < count; i++) {
            DocumentLine component = line.getModifiers().get(i);
            // getProductPrice answers zero when the size has no price or it can't be read. A
            // component with neither a list price nor a supplement therefore weighs zero.
            BigDecimal unitPrice = pricesCalculator.getProductPrice(component.productSizeId, priceListId);
            if (component.getPrice() != null)
                unitPrice = unitPrice.add(component.getPrice());
            // Weight is (list price + supplement) x units. For example, list 4, supplement 1 and 2
            // units give a weight of 10.
            weights[i] = unitPrice.multiply(BigDecimal.valueOf(component.getUnits()));
            totalWeight = totalWeight.add(weights[i]);
            totalUnits = totalUnits.add(BigDecimal.valueOf(component.getUnits()));
        }

        BigDecimal amount = line.getAggregateAmountWithTaxes();
        BigDecimal base = line.getAggregateAmount();
        BigDecimal discount = line.getAggregateDiscountWithTaxes();
        for (int i = 0; i < count; i++) {
            DocumentLine component = line.getModifiers().get(i);
            BigDecimal share;
            // Weights 10 and 30 give shares 0.25 and 0.75. With all weights zero but units 1 and
            // 3, the shares are the same. With no units either, each of n components gets 1/n.
            if (totalWeight.signum() != 0)
                share = weights[i].divide(totalWeight, 10, RoundingMode.HALF_UP);
            else if (totalUnits.signum() != 0)
                share = BigDecimal.valueOf(component.getUnits()).divide(totalUnits, 10, RoundingMode.HALF_UP);
            else
                share = BigDecimal.ONE.divide(BigDecimal.valueOf(count), 10, RoundingMode.HALF_UP);

            // Shares are rounded to 10 decimals and amounts to 6, so the components' sums can
            // differ slightly from the line totals. No remainder is handed to any component.
            BigDecimal componentAmount = amount.multiply(share).setScale(6, RoundingMode.HALF_UP);
            BigDecimal componentBase;
            // With the component's own tax, the base is taken out of its gross share: an amount of
            // 11 at 10% gives a base of 11 x 100 / 110 = 10 and taxes of 1.
            if (component.menuComponentTaxPercentage != null && component.menuComponentTaxPercentage.signum() != 0)
                componentBase = componentAmount.multiply(new BigDecimal(100)).divide(component.menuComponentTaxPercentage.add(new BigDecimal(100)), 6, RoundingMode.HALF_UP);
            else
                componentBase = base.multiply(share).setScale(6, RoundingMode.HALF_UP);

            component.menuProRatedAmount = componentAmount;
            component.menuProRatedBase = componentBase;
            component.menuProRatedTaxes = componentAmount.subtract(componentBase);
            // A menu line without a discount gives each component a zero discount.
            component.menuProRatedDiscount = discount == null ? BigDecimal.ZERO : discount.multiply(share).setScale(6, RoundingMode.HALF_UP);
            // Zero units would make the division fail, so the whole amount is used as the price.
            component.menuProRatedPrice = component.getUnits() == 0 ? componentAmount
                    : componentAmount.divide(BigDecimal.valueOf(component.getUnits()), 6, RoundingMode.HALF_UP);
            component.setModified(true);
        }
    }
}
