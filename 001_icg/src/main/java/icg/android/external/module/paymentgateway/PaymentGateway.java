package icg.android.external.module.paymentgateway;

import android.content.Intent;

import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.guice.GuiceActivity;

/** External module of type 1000: requests with actions icg.actions.paymentGateway.*, request codes from 2000. */
public class PaymentGateway extends ExternalModule {
	public final Behavior behavior = new Behavior();

	public PaymentGateway() {
		this.moduleType = 1000;
		this.requestBase = 2000;
		this.actionPrefix = "icg.actions.paymentGateway.";
	}

	@Override
	protected void loadBehavior(Intent intent) {
		behavior.hasCustomParams = flag(intent, "HasCustomParams");
		behavior.supportsCredit = flag(intent, "SupportsCredit");
		behavior.supportsDebit = flag(intent, "SupportsDebit");
		behavior.supportsEbtFoodstamp = flag(intent, "SupportsEbtFoodstamp");
		behavior.supportsPartialRefund = flag(intent, "SupportsPartialRefund");
		behavior.executeVoidWhenAvailable = flag(intent, "ExecuteVoidWhenAvailable");
	}

	public void getLogo(GuiceActivity activity, ExternalModuleCallback callback) {
		requestLogo(activity, callback);
	}
	public static class Behavior {
		public boolean hasCustomParams, supportsCredit, supportsDebit, supportsEbtFoodstamp, supportsPartialRefund, executeVoidWhenAvailable;
	}
}
