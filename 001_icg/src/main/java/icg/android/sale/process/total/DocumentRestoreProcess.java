package icg.android.sale.process.total;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;

/**
 * Brings the sale back as DocumentBackupProcess copied it (the controller restores only when a
 * copy exists) and drops the copy.
 */
public class DocumentRestoreProcess extends BaseSaleProcess {

	public static DocumentRestoreProcess INSTANCE = new DocumentRestoreProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		activity.controller.restoreDocument();
		activity.controller.getSaleEditor().clearDocumentCopy();
		finishProcess();
	}
}
