package icg.android.sale.process.workflow;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.document.stockchecker.StockList;

/**
 * The sale's products must have the stock its changes take; when one has not, the seller is told
 * and the totalization stops. The check reads the stock off the UI thread.
 */
public class AvailableStockProcess extends BaseSaleProcess {

	public static AvailableStockProcess INSTANCE = new AvailableStockProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		new Thread(() -> {
			StockList differences = activity.controller.stockChecker.buildDifferencesFromDocumentChanges(activity.controller.getCurrentDocument());
			if (differences.isEmpty() || activity.controller.stockChecker.getNotAvailableProducts(differences).isEmpty()) {
				finishProcess();
				return;
			}
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PosDontAllowSellProductsWithoutStock"));
			cancelProcess();
		}).start();
	}
}
