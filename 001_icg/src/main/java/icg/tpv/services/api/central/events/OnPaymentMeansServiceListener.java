/*
 * Declares payment mean callbacks for a save with its id, a paged list with start index, requested
 * count and total, a single load, and a delete.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.services.api.events.OnServiceErrorListener;

import java.util.List;

public interface OnPaymentMeansServiceListener  extends OnServiceErrorListener {
	void onPaymentMeanSaved(int paymentMeanId);
	void onPaymentMeansLoaded(List<PaymentMean> paymentMeans, int startIndex, int requestedCount, int maxAvailableItems);
	void onPaymentMeanLoaded(PaymentMean paymentMean);
	void onPaymentMeanDeleted();
}
