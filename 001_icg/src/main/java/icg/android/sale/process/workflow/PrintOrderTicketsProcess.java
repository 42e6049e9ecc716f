package icg.android.sale.process.workflow;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;

/** Builds the order tickets of the sale's table; the controller hands them to its listener to print. */
public class PrintOrderTicketsProcess extends BaseSaleProcess {

	public static PrintOrderTicketsProcess INSTANCE = new PrintOrderTicketsProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		activity.controller.initializeOrderTicket(activity.controller.getCurrentDocument());
		activity.controller.finalizeOrderTicket(0);
		finishProcess();
	}
}
