package icg.tpv.business.models.document.documentEditor;

import com.google.inject.Inject;

import icg.tpv.entities.document.FormatStockInfo;
import icg.tpv.entities.measuringFormat.MeasuringUnit;
import icg.tpv.services.product.DaoFormat;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Stock in the units of a product size's format (its measure of the measuring unit): null when the
 * size has no format with a measure.
 */
public class FormatStockCalculator {

    private final DaoFormat daoFormat;

    @Inject
    public FormatStockCalculator(DaoFormat daoFormat) {
        this.daoFormat = daoFormat;
    }

    /** stock, in the measuring unit, as formats of the size. */
    public FormatStockInfo calculateMeasuringUnitStock(int productId, int productSizeId, double stock) {
        BigDecimal measure = getMeasure(productId, productSizeId);
        if (measure == null)
            return null;
        FormatStockInfo info = new FormatStockInfo();
        info.stockInFormatUnits = BigDecimal.valueOf(stock).divide(measure, 4, RoundingMode.HALF_UP);
        return info;
    }

    /** stock, counted in formats of stockProductSizeId, as formats of productSizeId. */
    public FormatStockInfo calculateFormatStock(int productId, int productSizeId, int stockProductSizeId, double stock) {
        BigDecimal measure = getMeasure(productId, productSizeId);
        BigDecimal stockMeasure = stockProductSizeId == productSizeId ? measure : getMeasure(productId, stockProductSizeId);
        if (measure == null || stockMeasure == null)
            return null;
        FormatStockInfo info = new FormatStockInfo();
        info.stockInFormatUnits = BigDecimal.valueOf(stock).multiply(stockMeasure).divide(measure, 4, RoundingMode.HALF_UP);
        return info;
    }

    private BigDecimal getMeasure(int productId, int productSizeId) {
        try {
            MeasuringUnit unit = daoFormat.getMeasuringUnitFromProductSize(productId, productSizeId);
            return unit == null || unit.measure == null || unit.measure.signum() == 0 ? null : unit.measure;
        } catch (Exception e) {
            return null;
        }
    }
}
