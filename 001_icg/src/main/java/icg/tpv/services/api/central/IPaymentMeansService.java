/*
 * Maintains payment means: a filtered page starting at firstRow, one by id, save and delete. All
 * calls return nothing, so the registered listener is the only declared return path.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.PaymentMeanFilter;
import icg.tpv.services.api.central.events.OnPaymentMeansServiceListener;

public interface IPaymentMeansService {

	void loadPaymentMeans(int firstRow, int pageSize, PaymentMeanFilter filter);

	void loadPaymentMean(int paymentMeanId);

	void savePaymentMean(PaymentMean paymentMean);

	void deletePaymentMean(int paymentMeanId);

	void setOnPaymentMeansServiceListener(OnPaymentMeansServiceListener onPaymentMeansServiceListener);
}
