package icg.tpv.business.models.document.documentEditor;

import com.google.inject.Inject;

import icg.tpv.entities.product.Price;
import icg.tpv.services.product.DaoPrices;

import java.math.BigDecimal;

/** List prices of product sizes. */
public class PricesCalculator {

    private final DaoPrices daoPrices;

    @Inject
    public PricesCalculator(DaoPrices daoPrices) {
        this.daoPrices = daoPrices;
    }

    /** The size's price in the list (or its alternative lists); zero when it has none or it can't be read. */
    public BigDecimal getProductPrice(int productSizeId, int priceListId) {
        try {
            Price price = daoPrices.getPrice(priceListId, productSizeId);
            return price == null || price.getPrice() == null ? BigDecimal.ZERO : price.getPrice();
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }
}
