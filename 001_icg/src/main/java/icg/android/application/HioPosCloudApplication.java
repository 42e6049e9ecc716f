package icg.android.application;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class HioPosCloudApplication extends MultiDexApplication {
	//enables multidex support
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed after super.attachBaseContext, once the base context is set.
		MultiDex.install(this);
	}
}
