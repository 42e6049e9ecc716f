/*
 * Runs the mix-and-match offers on the current sale and confirms them only when
 * calculateAndApplyOffers returns true. Either way it saves and redisplays the sale, then
 * finishes, so this step never cancels.
 */
package icg.android.sale.process.promotions;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.tpv.entities.document.Document;

/** Applies the mix-and-match offers the sale's lines reach, and saves the sale. */
public class PromotionsProcess extends BaseSaleProcess {

	public static PromotionsProcess INSTANCE = new PromotionsProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		Document document = activity.controller.getCurrentDocument();
		if (activity.mixAndMatch.calculateAndApplyOffers(document))
			activity.mixAndMatch.confirmOffers(document);
		activity.controller.getSaleEditor().save();
		activity.onDocumentLoaded(document);
		finishProcess();
	}
}
