/*
 * Lists the POS type's service type ids in a dialog, shown by the names serviceTypeManager gives
 * them. A tap sets the matching id on the sale and saves it before the step finishes. Cancelling
 * the dialog cancels the step.
 */
package icg.android.sale.process.document;

import android.app.AlertDialog;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;

import java.util.List;

/**
 * The seller picks the sale's service type among those the POS type offers; closing the list
 * without a choice stops the totalization.
 */
public class ServiceTypeProcess extends BaseSaleProcess {

	public static ServiceTypeProcess INSTANCE = new ServiceTypeProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		List<Integer> serviceTypes = activity.configuration.getPosTypeConfiguration().availableServiceTypes;
		// names keeps the order of serviceTypes, so the tapped position picks the id it shows.
		String[] names = new String[serviceTypes.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = activity.serviceTypeManager.getServiceTypeName(serviceTypes.get(i));
		new AlertDialog.Builder(activity)
				.setTitle(MsgCloud.getMessage("ServiceTypes"))
				.setItems(names, (dialog, which) -> {
					activity.controller.getSaleEditor().setServiceType(serviceTypes.get(which));
					activity.controller.getSaleEditor().save();
					finishProcess();
				})
				.setOnCancelListener(dialog -> cancelProcess())
				.show();
	}
}
