/*
 * Sets targetDocumentType on the sale and finishes at once. INSTANCE is shared and keeps the last
 * value assigned, so set targetDocumentType just before each run.
 */
package icg.android.sale.process.document;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;

/** Gives the sale the document type set in targetDocumentType. */
public class SetDocumentTypeProcess extends BaseSaleProcess {

	public static SetDocumentTypeProcess INSTANCE = new SetDocumentTypeProcess();

	public int targetDocumentType;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		activity.controller.getSaleEditor().setDocumentType(targetDocumentType);
		finishProcess();
	}
}
