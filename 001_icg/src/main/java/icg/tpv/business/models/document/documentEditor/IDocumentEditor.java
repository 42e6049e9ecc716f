/*
 * Editing operations on the current document: reading it, setting its seller, price list and
 * alias, and selecting lines. It also covers changing the units, prices, discounts, descriptions
 * or kitchen order of lines, adding and deleting lines, and loading costs and order prices.
 */
package icg.tpv.business.models.document.documentEditor;

import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.returnReason.ReturnReason;

import java.math.BigDecimal;
import java.util.UUID;

/** The editing actions on the current document that DocumentController drives, whatever its kind. */
public interface IDocumentEditor {
    Document getDocument();
    void setSeller(int sellerId);
    int getPriceListId();
    void setPriceListId(int priceListId);
    void setAlias(String alias);
    /**
     * Finds a line by its UUID.
     */
    DocumentLine getLineById(UUID lineId);
    void selectAllLines();
    void selectLastLine();
    void unselectAllLines();
    void deleteSelectedLines();
    void deleteLine(DocumentLine documentLine);
    void returnSelectedLines(ReturnReason returnReason);
    /**
     * Acts on the given line only, unlike setUnitsToSelectedLines.
     */
    void setUnitsToLine(DocumentLine line, double units);
    void setUnitsToSelectedLines(double units);
    void setKitchenOrderToSelectedLines(int kitchenOrder);
    void setPriceToSelectedLines(DiscountReason discountReason, BigDecimal discount);
    void setDiscountToSelectedLines(double discount);
    void setDescriptionToSelectedLines(String newDescription, DocumentLine line);
    void setLineDiscountToSelectedLines(DiscountReason discountReason, double discount);
    /**
     * Applies to every line, whether or not it is selected.
     */
    void setLineDiscountToAllLines(DiscountReason discountReason, double discount);
    void setLinePriceToSelectedLines(DiscountReason discountReason, double newPrice);
    /**
     * Applies a discount to the document header instead of to lines.
     */
    void setHeaderDiscount(DiscountReason discountReason, double discount);
    /**
     * Returns nothing, so a loaded value has to reach the caller another way;
     * OnDocumentEditorListener declares onCostLoaded and onOrderPriceLoaded.
     */
    void loadCost(int productId, int productSizeId);
    void loadOrderPrice(int productId, int productSizeId, int priceListId);
    /**
     * Returns a DocumentLine after adding the given one.
     */
    DocumentLine addNewLine(DocumentLine documentLine);
    /**
     * Adds the line together with a combinable modifier product.
     */
    void addNewLineWithCombinable(DocumentLine documentLine, ModifierProduct combinable);
    /**
     * Lets callers pass an error or a coded message on through the editor.
     */
    void sendException(Exception ex);
    void sendMessage(int code, String message);
}
