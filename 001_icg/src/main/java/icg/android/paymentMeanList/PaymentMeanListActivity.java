package icg.android.paymentMeanList;

import android.os.Bundle;
import android.view.Gravity;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.services.paymentMean.DaoPaymentMean;

/** The payment means of the local database, the ones not offered at payment marked as hidden. */
public class PaymentMeanListActivity extends FileActivity {

	@Inject
	private DaoPaymentMean daoPaymentMean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("PaymentMeans"));
		try {
			int y = 0;
			for (PaymentMean paymentMean : daoPaymentMean.getPaymentMeanList(true)) {
				String caption = paymentMean.getName() + (paymentMean.isVisible ? "" : "  (" + MsgCloud.getMessage("Hidden") + ")");
				form.addLabel(paymentMean.paymentMeanId, ScreenHelper.getScaled(40), y, caption, ScreenHelper.getScaled(600), Gravity.LEFT);
				y += ScreenHelper.getScaled(50);
			}
		} catch (Exception e) {
			header.setSubTitle(e.getMessage(), "");
		}
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}
}
