package icg.android.sale.process.documentAPI;

import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

/**
 * Hands the sale to the document API modules that act before a sale is totalized; a module that
 * refuses it, or fails, cancels this step with its message.
 */
public class DocAPIBeforeTotalProcess extends BaseSaleProcess implements DocumentApiBase.OnDocumentApiListener {

	public static DocAPIBeforeTotalProcess INSTANCE = new DocAPIBeforeTotalProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		activity.documentApiController.setListener(this);
		activity.documentApiController.processDocument(activity.controller.getCurrentDocument(), DocumentAPI.BehaviorType.BeforeTotalizeSale, activity);
	}

	@Override
	public void onDocumentApiProcessed(Document document, DocumentAPI.BehaviorType behaviorType, boolean result, String error) {
		activity.documentApiController.setListener(null);
		if (result) {
			finishProcess();
		} else {
			activity.showMessage(MsgCloud.getMessage("Warning"), error);
			cancelProcess();
		}
	}

	@Override
	public void onException(Exception e) {
		activity.documentApiController.setListener(null);
		activity.showMessage(MsgCloud.getMessage("Warning"), e.getMessage());
		cancelProcess();
	}
}
