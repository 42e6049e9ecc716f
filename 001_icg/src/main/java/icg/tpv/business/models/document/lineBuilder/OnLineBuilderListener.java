/*
 * Callbacks for building sale lines. They report that the edited line changed or that a sale,
 * inventory or transfer line is ready. They also ask for a price, a weight or a modifier
 * selection, or to hide the scale. Failures come through onException.
 */
package icg.tpv.business.models.document.lineBuilder;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.DocumentLine;
import java.math.BigDecimal;

public interface OnLineBuilderListener extends OnExceptionListener {
    void onEditingLineChanged(DocumentLine line);
    void onHideScaleIfVisible();
    void onInventoryLineReady(DocumentLine newLine);
    void onLineReady(DocumentLine line);
    void onModifiersSelectionRequired(double units, int productId, int productSizeId, BigDecimal priceSale, double defaultPrice);
    void onPriceEnterRequired(DocumentLine documentLine);
    void onTransferLineReady(DocumentLine newLine);
    void onWeightCaptureRequired(DocumentLine documentLine);
}
