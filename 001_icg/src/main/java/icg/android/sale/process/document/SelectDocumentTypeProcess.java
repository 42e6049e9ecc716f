package icg.android.sale.process.document;

import android.app.AlertDialog;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;
import icg.guice.Dependencies;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.services.document.DaoDocumentType;

import java.util.List;

/**
 * The seller picks the sale's document type among the selectable ones that have a serie on this
 * POS; closing the list without a choice stops the totalization, and so does a POS with none.
 */
public class SelectDocumentTypeProcess extends BaseSaleProcess {

	public static SelectDocumentTypeProcess INSTANCE = new SelectDocumentTypeProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		List<DocumentType> documentTypes;
		try {
			documentTypes = Dependencies.getInstance(DaoDocumentType.class).getDocumentTypeList(null, true, activity.configuration.getPos().posId);
		} catch (Exception e) {
			activity.showMessage(MsgCloud.getMessage("Warning"), e.getMessage());
			cancelProcess();
			return;
		}
		if (documentTypes.isEmpty()) {
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentTypesNotConfigured"));
			cancelProcess();
			return;
		}
		String[] names = new String[documentTypes.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = documentTypes.get(i).name;
		new AlertDialog.Builder(activity)
				.setTitle(MsgCloud.getMessage("DocumentType"))
				.setItems(names, (dialog, which) -> {
					activity.controller.getSaleEditor().setDocumentType(documentTypes.get(which).documentTypeId);
					finishProcess();
				})
				.setOnCancelListener(dialog -> cancelProcess())
				.show();
	}
}
