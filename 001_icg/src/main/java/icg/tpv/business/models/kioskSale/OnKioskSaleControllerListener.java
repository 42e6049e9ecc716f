/*
 * Callbacks a kiosk sale's controller uses to drive its screen: errors, document and line changes,
 * product steps that need more input, instructions to add, change or remove lines, customer and
 * loyalty card results, documents on hold, table and order state, and device failures.
 */
package icg.tpv.business.models.kioskSale;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import icg.tpv.business.models.document.documentEditor.DocumentChangeType;
import icg.tpv.business.models.document.productLocator.ProductLocatorResult;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.hioscreen.OrderStatus;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.room.RoomElementState;

/** What a kiosk sale tells its screen. */
public interface OnKioskSaleControllerListener {
    /**
     * Two error paths: an exception, or a message text ready to show.
     */
    void onException(Exception e);
    void showError(String message);
    void onDocumentLoaded(Document document);
    void onDocumentChanged(DocumentChangeType changeType, Document document);
    void onLineChanged(DocumentChangeType changeType, DocumentLine line);
    void onProductSelected(int productId, int productSizeId, BigDecimal units);
    void onProductAddedToDocument(int units);
    void onProductLocateFinished(boolean productAdded, ProductLocatorResult result);
    /**
     * A size choice is needed, with the product and the sizes offered.
     */
    void onSizeSelectionRequired(Product product, List<ProductSize> sizes);
    void onModifiersSelectionRequired(DocumentLine line, int priceListId);
    /**
     * isNewLine tells whether the line is new to the sale or one already present.
     */
    void onMustAddLineToSale(DocumentLine line, boolean isNewLine);
    void onMustChangeLineUnits(DocumentLine line, int units);
    void onMustRemoveLine(DocumentLine line);
    void onProductFoundForConsult(Product product, ModifierProduct combinable);
    void onSearchProductByReferenceOrBarcode(String reference);
    void onCustomerLoaded(Customer customer);
    void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard);
    /**
     * Success carries the card and the increase, while failure carries only a message.
     */
    void onLoyaltyCardBalanceIncreased(LoyaltyCard loyaltyCard, BigDecimal increase);
    void onLoyaltyCardBalanceIncreaseFailed(String message);
    void onLoyaltyCardSpendBalanceOK(LoyaltyCard loyaltyCard, BigDecimal amount);
    /**
     * Both connection-check outcomes carry the same int action code.
     */
    void onLoyaltyServiceConnectionCheckedOK(int action);
    void onLoyaltyServiceConnectionFailed(int action, String message);
    void onDocumentSetOnHold();
    void onDocumentOnHoldLoaded(boolean loaded);
    void onDocumentInfoOnHoldLoaded(UUID saleId);
    /**
     * The table's state comes with its lock information.
     */
    void onTableStateLoaded(RoomElementState roomElementState, LockInfo lockInfo);
    void onOrderReadyLoaded(OrderStatus orderStatus);
    void onCurrentPosLoaded();
    void onDoorControlConnectionError();
    void cancelOffersAndPromotions();
}
