package icg.android.external.module.callerApp;

import icg.android.external.module.ExternalModule;

/** External module of type 1100: requests with actions icg.actions.callerApp.*, request codes from 5000. */
public class CallerApp extends ExternalModule {
	public CallerApp() {
		this.moduleType = 1100;
		this.requestBase = 5000;
		this.actionPrefix = "icg.actions.callerApp.";
	}
}
