/*
 * Callbacks a listener implements to follow a totalization. They cover the loaded or changed
 * document and its payment means, int state and result codes, the fiscal printer start with its
 * expected serie number, kitchen device errors keyed by integer, loyalty cards, vouchers and
 * bonuses. Exceptions reach the same listener through OnExceptionListener.
 */
package icg.tpv.business.models.total;

import icg.tpv.business.models.document.documentEditor.DocumentChangeType;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.loyalty.LoyaltyCard;

import java.util.List;
import java.util.Map;

/** What the totalization screen hears from TotalController. */
public interface OnTotalControllerListener extends OnExceptionListener {
	/**
	 * The loaded flag and errorMessage come together, so a failed load can still carry a message.
	 */
	void onDocumentLoaded(boolean loaded, Document document, String errorMessage);
	void onDocumentChanged(DocumentChangeType changeType, Document document);
	void onPaymentMeanChanged(DocumentChangeType changeType, DocumentPaymentMean paymentMean);
	void onPaymentMeanLocked(boolean locked);
	void onTotalStateChanged(int state, String message);
	void onTotalFailed(int result, String errorMessage);
	void onTotalizeSplitFinished(Document positiveDocument);
	void onFiscalPrinterTotalizationStarted(Document document, String expectedSerieNumber);
	void onMessage(int messageId, String message);
	void onCustomerLoaded(Customer customer);
	/**
	 * Errors are keyed by an integer per device; the screen variant below has the same shape.
	 */
	void onKitchenPrinterException(Map<Integer, KitchenTaskError> printerError);
	void onKitchenScreenException(Map<Integer, KitchenTaskError> screenError);
	void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard);
	void onLoyaltyCardsLoaded(List<LoyaltyCard> loyaltyCards);
	void onLoyaltyCardNotExists(String alias);
	void onLoyaltyCardRegistered(String alias);
	void onVoucherException(Exception exception);
	void onVoucherNeedsBalance(Exception exception, LoyaltyCard loyaltyCard);
	void onVoucherNotExists(String voucherAlias);
	void onUnableToLoadVoucher();
	void onBonusApplied();
	void onBonusReverted();
	void onBonusServicesCleared();
}
