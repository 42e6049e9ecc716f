package icg.android.application;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import icg.android.utils.AppUtils;
import icg.tpv.services.mailing.EMailService;

public class HioPosCloudApplication extends MultiDexApplication {
	//enables multidex support
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed after super.attachBaseContext, once the base context is set.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// the mail sender account is chosen by the program's name before any mail is sent
		EMailService.initialize(AppUtils.getAppName(this));
	}
}
