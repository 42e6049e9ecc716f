/*
 * Lists the payment means from DaoPaymentMean, marking those not visible as Hidden. A touched one
 * opens in PaymentMeanActivity in configuration mode, and New opens the activity with id -1. The
 * list is read again on every onResume, so it is refreshed after returning from the editor. A read
 * failure puts its message in the header subtitle.
 */
package icg.android.paymentMeanList;

import android.content.Intent;
import android.view.Gravity;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.paymentMean.PaymentMeanActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.services.paymentMean.DaoPaymentMean;

import android.os.Bundle;

/**
 * The payment means of the local database, the ones not offered at payment marked as hidden;
 * touching one opens it in PaymentMeanActivity, New opens an empty one.
 */
public class PaymentMeanListActivity extends FileActivity {

	private static final int MENU_NEW = 2;

	@Inject
	private DaoPaymentMean daoPaymentMean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("PaymentMeans"));
		mainMenu.addItem(MENU_NEW, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared before the read, so a failure leaves the form empty instead of showing the
		// previous rows.
		form.clear();
		try {
			int y = 0;
			for (final PaymentMean paymentMean : daoPaymentMean.getPaymentMeanList(true)) {
				// A hidden mean named Card shows as "Card  (Hidden)", with the word translated.
				String caption = paymentMean.getName() + (paymentMean.isVisible ? "" : "  (" + MsgCloud.getMessage("Hidden") + ")");
				// The label id is the payment mean's own id; rows are 50 scaled px apart.
				form.addLabel(paymentMean.paymentMeanId, ScreenHelper.getScaled(40), y, caption, ScreenHelper.getScaled(600), Gravity.LEFT)
						.setOnClickListener(v -> open(paymentMean.paymentMeanId));
				y += ScreenHelper.getScaled(50);
			}
		} catch (Exception e) {
			header.setSubTitle(e.getMessage(), "");
		}
	}

	private void open(int paymentMeanId) {
		Intent intent = new Intent(this, PaymentMeanActivity.class);
		intent.putExtra("paymentMeanId", paymentMeanId);
		// Always opens in configuration mode, both for an existing mean and for New's -1.
		intent.putExtra("isConfiguration", true);
		startActivity(intent);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		if (menuItemId == MENU_NEW)
			open(-1);
		else
			super.onMenuSelected(sender, menuItemId);
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}
}
