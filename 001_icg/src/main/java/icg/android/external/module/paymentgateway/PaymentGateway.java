/*
 * Builds payment gateway transaction requests and reads the replies. loadBehavior takes the
 * gateway's feature flags from an intent, and transaction sends a TransactionRequest with the
 * document as reply code base+6. checkResult turns that reply into a TransactionResponse and hands
 * other codes to the base class.
 */
package icg.android.external.module.paymentgateway;

import android.content.Intent;

import icg.android.external.module.ExternalModule;
import icg.android.external.module.config.ExternalModuleType;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleResult;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.Document;

/** External module of type 1000: requests with actions icg.actions.paymentGateway.*, request codes from 2000. */
public class PaymentGateway extends ExternalModule {
	/**
	 * Feature flags set by loadBehavior; they stay false until it runs.
	 */
	public final Behavior behavior = new Behavior();

	public PaymentGateway() {
		this.moduleType = ExternalModuleType.PAYMENT_GATEWAY;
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

	/** Asks the module for a transaction on the document; the reply is a TransactionResponse. */
	public void transaction(GuiceActivity activity, ExternalModuleCallback callback, TransactionRequest request, Document document) {
		Intent intent = new Intent(actionPrefix + "TRANSACTION");
		// The request writes its own extras before the document is added to the same intent.
		request.putExtras(intent);
		addDocumentIntent(activity, document, false, intent, false);
		sendToExternalModule(intent, activity, callback, requestBase + 6, 0);
	}

	@Override
	public boolean checkResult(ExternalModuleCallback callback, int requestCode, int resultCode, Intent intent, GuiceActivity activity) {
		// Only the transaction reply, 2006, is handled here.
		if (requestCode - requestBase != 6)
			return super.checkResult(callback, requestCode, resultCode, intent, activity);
		boolean isOk = resultCode == GuiceActivity.RESULT_OK;
		// The error message is read only when the result is not RESULT_OK.
		ExternalModuleResult result = new ExternalModuleResult(this, requestCode, resultCode, isOk, !isOk && intent != null ? intent.getStringExtra("ErrorMessage") : null);
		// With no intent, no response is set as the result data, so callers must allow for a
		// missing response.
		if (intent != null)
			result.setResultData(new TransactionResponse(intent));
		return finishCheckResult(callback, result, requestCode, activity, moduleType);
	}

	public void getLogo(GuiceActivity activity, ExternalModuleCallback callback) {
		// Same as requestLogo in the base class.
		requestLogo(activity, callback);
	}
	public static class Behavior {
		public boolean hasCustomParams, supportsCredit, supportsDebit, supportsEbtFoodstamp, supportsPartialRefund, executeVoidWhenAvailable;
	}
}
