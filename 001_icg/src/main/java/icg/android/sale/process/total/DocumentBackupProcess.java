package icg.android.sale.process.total;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;

/** Keeps a copy of the sale as it is, for DocumentRestoreProcess to bring back. */
public class DocumentBackupProcess extends BaseSaleProcess {

	public static DocumentBackupProcess INSTANCE = new DocumentBackupProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		activity.controller.copyDocument();
		finishProcess();
	}
}
