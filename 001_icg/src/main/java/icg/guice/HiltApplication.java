package icg.guice;

import dagger.hilt.android.HiltAndroidApp;

import icg.android.application.HioPosCloudApplication;

/** The program's application: Hilt's components over HioPosCloudApplication's multidex set-up. */
@HiltAndroidApp(HioPosCloudApplication.class)
public class HiltApplication extends Hilt_HiltApplication {
}
