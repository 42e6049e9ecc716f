/*
 * Receives one page of payment means with total count, page index and page size, news that an
 * alias was created, and failures.
 */
package icg.tpv.business.models.paymentMean;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.util.List;

public interface OnPaymentMeanLoaderListener extends OnExceptionListener {
	void onPaymentMeansPageLoaded(List<PaymentMean> paymentMeans, int totalCount, int pageIndex, int pageSize);
	void onPaymentMeanAliasCreated();
}
