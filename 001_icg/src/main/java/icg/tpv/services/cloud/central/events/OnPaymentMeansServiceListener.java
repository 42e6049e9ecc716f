/*
 * Receives payment mean results: pages, single loads, saves by id, deletions, alias creation, a
 * shop's list and a created Cashdro payment mean.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

public interface OnPaymentMeansServiceListener extends OnServiceErrorListener {
	/**
	 * Total count comes before page index and page size here.
	 */
	void onPaymentMeansLoaded(List<PaymentMean> paymentMeansPage, int totalCount, int pageIndex, int pageSize);
	void onPaymentMeanLoaded(PaymentMean paymentMean);
	void onPaymentMeanSaved(int paymentMeanId);
	void onPaymentMeanDeleted();
	void onPaymentMeanAliasCreated();
	void onShopPaymentMeansLoaded(List<PaymentMean> paymentMeans);
	void onCashdroPaymentMeanCreated(PaymentMean paymentMean);
}
