package icg.android.sale.process.delivery;

import android.app.AlertDialog;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;

/**
 * A delivery order (service type 7) of a shop that delivers is asked whether it is delivered
 * (service type 3) or picked up (6); closing the question stops the totalization. Any other sale,
 * or a shop that does not deliver, goes on untouched.
 */
public class DeliveryCheckProcess extends BaseSaleProcess {

	public static DeliveryCheckProcess INSTANCE = new DeliveryCheckProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		if (!activity.configuration.getShopConfiguration().allowDelivery || activity.controller.getCurrentDocument().getHeader().serviceTypeId != 7) {
			finishProcess();
			return;
		}
		new AlertDialog.Builder(activity)
				.setItems(new String[]{MsgCloud.getMessage("Delivery"), MsgCloud.getMessage("PickUp")}, (dialog, which) -> {
					activity.controller.getSaleEditor().setServiceType(which == 0 ? 3 : 6);
					activity.controller.getSaleEditor().save();
					finishProcess();
				})
				.setOnCancelListener(dialog -> cancelProcess())
				.show();
	}
}
