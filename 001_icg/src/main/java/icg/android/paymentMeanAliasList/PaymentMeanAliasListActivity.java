/*
 * Lets the user pick a payment mean alias. onCreate asks PaymentMeansService for the aliases, and
 * the list comes back through onPaymentMeansLoaded, which builds one label per entry on the UI
 * thread. Touching a label finishes with RESULT_OK and the extras aliasId and alias; the None menu
 * item finishes with noneSelected set to true. Service errors go to the header subtitle.
 */
package icg.android.paymentMeanAliasList;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.services.cloud.central.PaymentMeansService;
import icg.tpv.services.cloud.central.events.OnPaymentMeansServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.List;

/**
 * The payment mean aliases the central server keeps; touching one returns it (aliasId, alias),
 * None returns noneSelected.
 */
public class PaymentMeanAliasListActivity extends FileActivity implements OnPaymentMeansServiceListener {

	private static final int MENU_NONE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Aliases"));
		mainMenu.addItem(MENU_NONE, MsgCloud.getMessage("None"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_delete));
		// The listener is set before the load starts, so the answer reaches this activity's
		// callbacks.
		PaymentMeansService service = new PaymentMeansService(configuration.getLocalConfiguration());
		service.setOnPaymentMeansServiceListener(this);
		service.loadPaymentMeanAlias(1, 100, "");
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		// Every menu item closes the screen, but only None sets a result; any other item leaves
		// Android's default canceled result.
		if (menuItemId == MENU_NONE)
			setResult(RESULT_OK, new Intent().putExtra("noneSelected", true));
		finish();
	}

	@Override
	public void onPaymentMeansLoaded(List<PaymentMean> paymentMeans, int totalCount, int pageIndex, int pageSize) {
		// Form views may only be changed on the UI thread, so the list is built inside
		// runOnUiThread.
		runOnUiThread(() -> {
			form.clear();
			int y = 0;
			for (final PaymentMean paymentMean : paymentMeans) {
				// All labels share id -1. Each click handler captures its own paymentMean, so it
				// returns that alias's id and text.
				form.addLabel(-1, ScreenHelper.getScaled(40), y, paymentMean.alias, ScreenHelper.getScaled(600), Gravity.LEFT).setOnClickListener(v -> {
					setResult(RESULT_OK, new Intent().putExtra("aliasId", paymentMean.paymentMeanAliasId).putExtra("alias", paymentMean.alias));
					finish();
				});
				// Rows are 50 scaled px apart, starting at the top.
				y += ScreenHelper.getScaled(50);
			}
		});
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String detail) {
		// The error text is shown on the UI thread; the list is left as it was.
		runOnUiThread(() -> header.setSubTitle(message, ""));
	}

	/**
	 * Callbacks for service operations that this screen never starts; they do nothing.
	 */
	@Override public void onPaymentMeanLoaded(PaymentMean paymentMean) { }
	@Override public void onPaymentMeanSaved(int paymentMeanId) { }
	@Override public void onPaymentMeanDeleted() { }
	@Override public void onPaymentMeanAliasCreated() { }
	@Override public void onShopPaymentMeansLoaded(List<PaymentMean> paymentMeans) { }
	@Override public void onCashdroPaymentMeanCreated(PaymentMean paymentMean) { }
}
