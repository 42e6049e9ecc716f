/*
 * Connects the POS to a pre-print external module. A GET_PRINT_INFO intent goes out, and the
 * module's reply is read into a PrintInfo that lasts as long as the module. When the behaviour
 * intent is loaded, its CanPrint flag fills the behaviour. Replies with any request code other
 * than base plus 6 go to the shared ExternalModule handling.
 */
package icg.android.external.module.prePrint;

import android.content.Intent;

import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleResult;
import icg.android.external.module.IPrintingModule;
import icg.guice.GuiceActivity;

/** External module of type 1300 that may print: requests with actions icg.actions.prePrint.*, request codes from 8000. */
public class PrePrintModule extends ExternalModule implements IPrintingModule {
	/**
	 * Kept for the module's life; loadBehavior overwrites canPrint in place, so callers holding
	 * this object see the change.
	 */
	private final PrintingBehavior behavior = new PrintingBehavior();
	private final PrintInfo printInfo = new PrintInfo();

	public PrePrintModule() {
		this.moduleType = 1300;
		this.requestBase = 8000;
		this.actionPrefix = "icg.actions.prePrint.";
	}

	@Override
	public PrintingBehavior getBehavior() { return behavior; }

	@Override
	public PrintInfo getPrintInfo() { return printInfo; }

	@Override
	public void getPrintInfo(GuiceActivity activity, ExternalModuleCallback callback) {
		// With the base of 8000 set in the constructor, the request code is 8006; checkResult
		// recognises the reply by this code.
		sendToExternalModule(new Intent(actionPrefix + "GET_PRINT_INFO"), activity, callback, requestBase + 6, 0);
	}

	@Override
	protected void loadBehavior(Intent intent) {
		behavior.canPrint = flag(intent, "CanPrint");
	}

	@Override
	public boolean checkResult(ExternalModuleCallback callback, int requestCode, int resultCode, Intent intent, GuiceActivity activity) {
		if (requestCode != requestBase + 6)
			return super.checkResult(callback, requestCode, resultCode, intent, activity);
		// On a failed reply horizontalDots keeps its last value. An OK reply without the extra
		// also keeps it, because getIntExtra falls back to the current value.
		boolean isOk = resultCode == GuiceActivity.RESULT_OK;
		ExternalModuleResult result = new ExternalModuleResult(this, requestCode, resultCode, isOk, null);
		if (isOk && intent != null)
			printInfo.horizontalDots = intent.getIntExtra("HorizontalDots", printInfo.horizontalDots);
		// The same PrintInfo object goes back as data whether or not the request succeeded.
		result.setResultData(printInfo);
		return finishCheckResult(callback, result, requestCode, activity, moduleType);
	}
}
