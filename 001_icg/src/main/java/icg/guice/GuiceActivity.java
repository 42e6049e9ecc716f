package icg.guice;

import android.app.ProgressDialog;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.user.User;

import javax.inject.Inject;

/**
 * Base of the program's activities. An activity of the Guice generation gets its fields from Guice
 * as it is built; one of Hilt's (@AndroidEntryPoint(GuiceActivity.class)) gets them from Hilt in
 * onCreate, through Dependencies.Provider, so both share one configuration and user.
 */
public class GuiceActivity extends FragmentActivity {

    @Inject
    public IConfiguration configuration;
    @Inject
    public GlobalAuditManager globalAuditManager;
    @Inject
    public User user;
    @Inject
    public ExternalModuleProvider externalModuleProvider;
    @Inject
    public DocumentDataProvider dataProvider;
    @Inject
    public ServicesMonitor servicesMonitor;
    @Inject
    public ActionAuditManager auditManager;

    protected ProgressDialog progressDialog;
    /** Whether leaving the screen drops its progress dialog (a screen waiting on a call it started sets false). */
    protected boolean hideProgressDialogOnPause = true;

    private boolean isKilledByOS = false;
    private long lastActivityTime = System.currentTimeMillis();

    public GuiceActivity() {
        // No injector means the process was started again by the OS on this screen, not by the start.
        if (!(this instanceof GeneratedComponentManagerHolder))
            isKilledByOS = !Dependencies.injectDependencies(this);
    }

    public boolean isKilledByOS() {
        return isKilledByOS;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        lastActivityTime = System.currentTimeMillis();
    }

    /** When the user last touched or typed on this screen (its creation before that). */
    public long getLastActivityTime() {
        return lastActivityTime;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (hideProgressDialogOnPause)
            hideProgressDialog();
    }

    public void showProgressDialog(String title, String message) {
        synchronized (this) {
            if (isFinishing())
                return;
            if (progressDialog == null)
                progressDialog = ProgressDialog.show(this, title, message, true, false);
        }
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, MsgCloud.getMessage("WaitPlease") + "...");
    }

    public void showProgressDialog() {
        showProgressDialog("", MsgCloud.getMessage("WaitPlease"));
    }

    public void hideProgressDialog() {
        synchronized (this) {
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /** The program's version as the package gives it ("" when it can't be read). */
    public String getAPKVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The shop has a customer screen (second display) set up. */
    public boolean isThereCustomerScreenConfiguration() {
        return configuration != null && configuration.getCustomerScreen() != null && configuration.getCustomerScreen().customerScreenId > 0;
    }

    /** Back on a screen after the user worked elsewhere: its inactivity time starts again. */
    public void refreshLockingVariables() {
        lastActivityTime = System.currentTimeMillis();
    }

    /** Closes every screen of the program: the start receives EXIT and finishes. */
    public void shutDownApplication() {
        Intent intent = new Intent().setClassName(this, "icg.android.start.StartActivity");
        intent.putExtra("EXIT", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /** Full screen: the status and navigation bars are hidden until the user swipes them in. */
    public void setNewFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** A vertical phone screen has no room for the menu on one row: it takes two. */
    public boolean isDoubleMenu() {
        return !icg.android.controls.ScreenHelper.isHorizontal && icg.android.controls.ScreenHelper.isMobileScreen;
    }

    private final java.util.Map<Integer, androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>> resultCallbacks = new java.util.HashMap<>();

    /** Starts a screen whose result goes to the callback (with the code and data it returns). */
    public void startActivityForResult(Intent intent, androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult> callback) {
        int requestCode = 0x7000;
        while (resultCallbacks.containsKey(requestCode))
            requestCode++;
        resultCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult> callback = resultCallbacks.remove(requestCode);
        if (callback != null)
            callback.onActivityResult(new androidx.activity.result.ActivityResult(resultCode, data));
    }
}
