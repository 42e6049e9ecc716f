package icg.guice;

import android.app.ProgressDialog;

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
}
