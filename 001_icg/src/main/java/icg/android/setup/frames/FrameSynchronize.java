/*
 * Downloads the POS configuration and reports on this frame. setActivity must run before
 * synchronize, because it attaches the import's listeners: progress updates the label on the UI
 * thread, an exception sets failed and shows the message, and the STOPPED state continues the
 * setup only when no exception came. synchronize clears the label and the flag, shows the frame
 * and starts the import.
 */
package icg.android.setup.frames;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.setup.SetupMainActivity;
import icg.cloud.messages.MsgCloud;
import icg.guice.Dependencies;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.sync.model.DataSyncImport;
import icg.tpv.sync.model.api.ESyncState;

import javax.inject.Inject;

/**
 * Downloads the whole configuration of the POS from the central server (every table cleared
 * first), showing the progress; then the setup goes on, or the error is offered for a retry.
 */
public class FrameSynchronize extends RelativeLayoutForm implements ISetupFrame {
    private static final int TITLE = 1, PROGRESS = 2;

    @Inject DataSyncImport dataSync;
    @Inject GlobalAuditManager globalAuditManager;

    private SetupMainActivity activity;
    private boolean failed;

    public FrameSynchronize(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injected in the constructor so dataSync exists before setActivity attaches listeners to
        // it.
        Dependencies.injectDependencies(this);
        addLabel(TITLE, 60, 40, MsgCloud.getMessage("Synchronization"), 600);
        addLabel(PROGRESS, 60, 100, "", 600);
    }

    public void setActivity(SetupMainActivity activity) {
        this.activity = activity;
        dataSync.setOnDataSyncProgressListener((step, max, message) ->
                activity.runOnUiThread(() -> setLabelValue(PROGRESS, message == null ? step + " / " + max : message)));
        dataSync.setOnDataSyncExceptionListener((message, stack) -> {
            failed = true;
            activity.showSynchronizationException(message);
        });
        dataSync.setOnDataSyncStateChangeListener(state -> {
            // failed keeps a STOPPED that follows an error from moving the setup on.
            if (state == ESyncState.STOPPED && !failed)
                activity.afterSynchronization();
        });
    }

    public void synchronize(LicenseType licenseType) {
        // Cleared on each run, so a retry after an error can continue the setup once it stops.
        failed = false;
        setLabelValue(PROGRESS, "");
        show();
        dataSync.initialize();
    }

    @Override
    public void updateLayout() {
        setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
    }
}
