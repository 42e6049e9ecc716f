package icg.android.sale.process.cashcount;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;

/**
 * Where the opening deposit is mandatory, a sale is totalized only once the cash count now open
 * has it; otherwise the seller is told to enter it and the totalization stops.
 */
public class DepositCheckProcess extends BaseSaleProcess {

	public static DepositCheckProcess INSTANCE = new DepositCheckProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		if (activity.hasDeposit) {
			finishProcess();
			return;
		}
		activity.depositEntryEditor.setListener((depositFound, paymentId) -> {
			activity.depositEntryEditor.setListener(null);
			if (depositFound) {
				activity.hasDeposit = true;
				finishProcess();
			} else {
				activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustEnterDeposit"));
				cancelProcess();
			}
		});
		activity.depositEntryEditor.checkCashCountHasDeposit();
	}
}
