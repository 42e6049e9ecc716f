package icg.android.delivery;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.services.discountReasons.DaoDiscountReasons;
import icg.tpv.services.paymentMean.DaoPaymentMean;

/**
 * What delivery and pick-up orders (shop options) need on this POS: a credit payment mean, the
 * one a delivery is charged to on its way. checkForPrerequisites tells whether it is there.
 */
public class DeliveryPrerequisites {

	private final IConfiguration configuration;
	private final DaoPaymentMean daoPaymentMean;
	private final DaoDiscountReasons daoDiscountReasons;

	@Inject
	public DeliveryPrerequisites(IConfiguration configuration, DaoPaymentMean daoPaymentMean, DaoDiscountReasons daoDiscountReasons) {
		this.configuration = configuration;
		this.daoPaymentMean = daoPaymentMean;
		this.daoDiscountReasons = daoDiscountReasons;
	}

	public boolean checkForPrerequisites() {
		try {
			return daoPaymentMean.getFirstCreditPaymentMean() != null;
		} catch (Exception e) {
			return false;
		}
	}
}
