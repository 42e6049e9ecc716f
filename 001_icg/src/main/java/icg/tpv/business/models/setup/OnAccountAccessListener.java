/*
 * Callbacks through which AccountAccess reports errors, progress and the result of each POS
 * initialization step.
 */
package icg.tpv.business.models.setup;

public interface OnAccountAccessListener {
	void onException(String errorMessage);
	void onPosInitialized(boolean posIsConfigured);	
	void onStartConfigurationSaved();
	void onLogoLoaded(byte[] logo);
	void onSuperUserPasswordRequired();
	void onConfigModeInitialization();
	void onInitializationCancelled();	
}
