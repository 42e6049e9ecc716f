package icg.android.loyalty;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.services.discountReasons.DaoDiscountReasons;
import icg.tpv.services.paymentMean.DaoPaymentMean;

/**
 * What the loyalty module (POS module 16) needs before a sale: the loyalty card payment mean
 * (1000001), made in this POS's database and given to the shop when the central server has not
 * sent it.
 */
public class LoyaltyPrerequisites {

	public static final int LOYALTY_CARD_PAYMENT_MEAN = 1000001;

	private final IConfiguration configuration;
	private final DaoPaymentMean daoPaymentMean;
	private final DaoDiscountReasons daoDiscountReasons;

	@Inject
	public LoyaltyPrerequisites(IConfiguration configuration, DaoPaymentMean daoPaymentMean, DaoDiscountReasons daoDiscountReasons) {
		this.configuration = configuration;
		this.daoPaymentMean = daoPaymentMean;
		this.daoDiscountReasons = daoDiscountReasons;
	}

	/** True when everything was in place or has been made. */
	public boolean checkForPrerequisites() {
		try {
			if (daoPaymentMean.getLoyaltyCardPaymentMean() == null) {
				PaymentMean paymentMean = new PaymentMean();
				paymentMean.paymentMeanId = LOYALTY_CARD_PAYMENT_MEAN;
				paymentMean.setName(MsgCloud.getMessage("LoyaltyCard"));
				paymentMean.isCredit = true;
				paymentMean.isVisible = true;
				daoPaymentMean.insertPaymentMean(paymentMean);
				if (configuration.getShop() != null)
					daoPaymentMean.insertShopPaymentMean(configuration.getShop().shopId, LOYALTY_CARD_PAYMENT_MEAN);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
