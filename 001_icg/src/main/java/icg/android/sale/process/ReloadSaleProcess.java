package icg.android.sale.process;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.tpv.entities.loyalty.LoyaltyCard;

/** Shows again the sale the controller holds, with the loyalty card it had when one is given. */
public class ReloadSaleProcess extends BaseSaleProcess {

	public static ReloadSaleProcess INSTANCE = new ReloadSaleProcess();

	public void execute(SaleActivity activity, LoyaltyCard loyaltyCard) {
		super.execute(activity);
		if (loyaltyCard != null)
			activity.controller.getSaleEditor().setLoyaltyCardData(loyaltyCard, false);
		activity.onDocumentLoaded(activity.controller.getCurrentDocument());
		finishProcess();
	}
}
