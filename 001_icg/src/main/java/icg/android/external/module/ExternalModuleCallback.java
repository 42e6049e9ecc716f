package icg.android.external.module;

import icg.guice.GuiceActivity;

/**
 * Receives the replies of external modules. Implementers take either form of
 * onExternalModuleResult (with or without the activity that sent the request); each form
 * forwards to the other.
 */
public interface ExternalModuleCallback {
	default void onExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean isOk, Object data, String errorMessage) {
		onExternalModuleResult(module, requestCode, resultCode, isOk, data, errorMessage, null);
	}

	default void onExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean isOk, Object data, String errorMessage, GuiceActivity activity) {
		onExternalModuleResult(module, requestCode, resultCode, isOk, data, errorMessage);
	}

	void onException(Exception ex);
}
