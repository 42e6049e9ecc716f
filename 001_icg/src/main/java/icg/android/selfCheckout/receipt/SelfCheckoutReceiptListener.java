/*
 * Callbacks a self-checkout receipt raises when a line is deleted or its price is pressed, each
 * carrying the sender, document and line.
 */
package icg.android.selfCheckout.receipt;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

public interface SelfCheckoutReceiptListener {
	void onSelfCheckoutReceiptLineDeleted(Object sender, Document document, DocumentLine line);

	void onSelfCheckoutReceiptLinePricePressed(Object sender, Document document, DocumentLine line);
}
