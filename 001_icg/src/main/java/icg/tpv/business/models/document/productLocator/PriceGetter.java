package icg.tpv.business.models.document.productLocator;

import com.google.inject.Inject;

import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.product.DaoPrices;

import java.math.BigDecimal;

/** The price a product size sells at today in a price list (its offer price while an offer runs). */
public class PriceGetter {

    private final DaoPrices daoPrices;

    @Inject
    public PriceGetter(DaoPrices daoPrices) {
        this.daoPrices = daoPrices;
    }

    /** null when the price cannot be read. */
    public BigDecimal getPrice(int productSizeId, int priceListId) {
        try {
            return daoPrices.getPriceForDate(productSizeId, priceListId, DateUtils.getCurrentDate());
        } catch (Exception e) {
            return null;
        }
    }
}
