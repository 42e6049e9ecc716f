/*
 * Lets a sale screen ask the configured loyalty module to check a document before it is totalized,
 * and hear the outcome. mustCheckDocumentBeforeTotal tells whether a loyalty module exists and
 * asks for that check. processBeforeTotalize then sends the document with this controller as
 * callback. The module's result and any exception both reach the single listener set with
 * setListener.
 */
package icg.android.external.module.processor;

import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.Document;

import javax.inject.Inject;

/** Has the loyalty module check a sale before it is totalized, when the module asks for it. */
public class LoyaltyModuleController implements ExternalModuleCallback {

	public interface OnLoyaltyModuleControllerListener {
		void onLoyaltyModuleProcessed(boolean success, int requestCode, String message, String errorMessage);
	}

	private final ExternalModuleProvider externalModuleProvider;
	/**
	 * Optional; with none set, results and exceptions are dropped.
	 */
	private OnLoyaltyModuleControllerListener listener;

	@Inject
	public LoyaltyModuleController(ExternalModuleProvider externalModuleProvider) {
		this.externalModuleProvider = externalModuleProvider;
	}

	public void setListener(OnLoyaltyModuleControllerListener listener) {
		this.listener = listener;
	}

	public boolean mustCheckDocumentBeforeTotal() {
		LoyaltyModule module = externalModuleProvider.getLoyaltyModule();
		return module != null && module.behavior.checkDocumentBeforeTotal;
	}

	/**
	 * Expects a loyalty module to exist, which mustCheckDocumentBeforeTotal confirms; the reply
	 * arrives later through onExternalModuleResult.
	 */
	public void processBeforeTotalize(GuiceActivity activity, Document document) {
		externalModuleProvider.getLoyaltyModule().checkDocumentBeforeTotal(activity, this, document);
	}

	@Override
	public void onExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean isOk, Object data, String errorMessage, GuiceActivity activity) {
		// Only a String payload is passed on as the message; any other data becomes null.
		if (listener != null)
			listener.onLoyaltyModuleProcessed(isOk, requestCode, data instanceof String ? (String) data : null, errorMessage);
	}

	@Override
	public void onException(Exception ex) {
		// Reported as a failure with request code 0 and the exception's message as the error.
		if (listener != null)
			listener.onLoyaltyModuleProcessed(false, 0, null, ex.getMessage());
	}
}
