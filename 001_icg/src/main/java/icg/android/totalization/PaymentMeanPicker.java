package icg.android.totalization;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.services.paymentMean.DaoPaymentMean;

import java.util.ArrayList;
import java.util.List;

/** The payment means a sale may be paid with, of those the POS shows. */
public class PaymentMeanPicker {

	private final IConfiguration configuration;
	private final DaoPaymentMean daoPaymentMean;

	@Inject
	public PaymentMeanPicker(IConfiguration configuration, DaoPaymentMean daoPaymentMean) {
		this.configuration = configuration;
		this.daoPaymentMean = daoPaymentMean;
	}

	/**
	 * The visible, not discontinued payment means, without the credit ones, those that need a
	 * customer or those that charge or discount unless asked for; onlyCash keeps the cash ones.
	 * Empty when they cannot be read.
	 */
	public List<PaymentMean> getPaymentMeans(boolean withCredit, boolean withCustomerRequired, boolean withChargeOrDiscount, boolean onlyCash) {
		List<PaymentMean> paymentMeans = new ArrayList<>();
		try {
			for (PaymentMean paymentMean : daoPaymentMean.getVisiblePaymentMeanList()) {
				if (paymentMean.isDiscontinued || (onlyCash && !paymentMean.isCash) || (!withCredit && paymentMean.isCredit)
						|| (!withCustomerRequired && paymentMean.isCustomerRequired) || (!withChargeOrDiscount && paymentMean.chargeOrDiscountValue != 0))
					continue;
				paymentMeans.add(paymentMean);
			}
		} catch (Exception e) {
			paymentMeans.clear();
		}
		return paymentMeans;
	}

	/** Cash is taken off the list when the POS has no cash drawer. */
	public void hideCashPaymentMeanIfNecessary(List<PaymentMean> paymentMeans) {
		if (configuration.getDefaultCashDrawer() == null)
			paymentMeans.removeIf(paymentMean -> paymentMean.isCash);
	}
}
