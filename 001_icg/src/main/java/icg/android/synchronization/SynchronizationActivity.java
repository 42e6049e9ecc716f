/*
 * Builds its layout in code, registers itself for the import's progress, error and state
 * callbacks, and starts the import while it is created. The callbacks mark errors and the end in
 * volatile fields and do all view work through runOnUiThread. The close button stays disabled
 * until an error arrives or the state reaches STOPPED.
 */
package icg.android.synchronization;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.android.controls.FlatButton;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.sync.model.api.ESyncState;
import icg.tpv.sync.model.api.IDataSyncImport;
import icg.tpv.sync.model.api.events.OnDataSyncExceptionListener;
import icg.tpv.sync.model.api.events.OnDataSyncProgressListener;
import icg.tpv.sync.model.api.events.OnDataSyncStateChangeListener;

/**
 * Imports from the central server what changed in the POS's tables (configuration, taxes, payment
 * means, products, sellers, …) and shows the progress and the result. Extras: isConfiguration
 * (landscape, as the configuration screens), autoClose (a run that ends without error closes the
 * screen at once). Ends with RESULT_OK after a run without error, else RESULT_CANCELED once the
 * error has been shown and the user closes it.
 */
public class SynchronizationActivity extends GuiceActivity implements OnDataSyncProgressListener,
        OnDataSyncExceptionListener, OnDataSyncStateChangeListener {

    @Inject
    private IDataSyncImport dataSync;

    private ProgressBar progressBar;
    private TextView messageView;
    private FlatButton closeButton;
    private boolean autoClose;
    /**
     * Set by the callbacks and read on the UI thread by close; volatile makes those writes visible
     * there.
     */
    private volatile boolean isOnError;
    private volatile boolean isFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isKilledByOS is true, the screen finishes before it builds any view or starts the
        // import.
        if (isKilledByOS()) {
            finish();
            return;
        }
        if (getIntent().getBooleanExtra("isConfiguration", false))
            ScreenHelper.setActivityOrientation(this, true);
        autoClose = getIntent().getBooleanExtra("autoClose", false);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(40, 40, 40, 40);

        TextView title = new TextView(this);
        title.setText(MsgCloud.getMessage("Synchronization"));
        title.setTextSize(26);
        layout.addView(title);

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 1 holds until the first progress call sets the real step count.
        progressBar.setMax(1);
        layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(this);
        messageView.setTextSize(18);
        layout.addView(messageView);

        closeButton = new FlatButton(this, null);
        closeButton.setCaption(MsgCloud.getMessage("Close"));
        closeButton.setOnButtonClickListener(sender -> close());
        closeButton.setEnabled(false);
        layout.addView(closeButton);

        setContentView(layout);

        dataSync.setOnDataSyncProgressListener(this);
        dataSync.setOnDataSyncExceptionListener(this);
        dataSync.setOnDataSyncStateChangeListener(this);
        // The listeners are set before synchronize starts, so the first events already reach this
        // screen.
        dataSync.synchronize();
    }

    @Override
    public void onProgress(int currentStep, int maxStep, String message) {
        runOnUiThread(() -> {
            // A step count of 0 is raised to 1, so the bar never gets an empty range.
            progressBar.setMax(Math.max(maxStep, 1));
            progressBar.setProgress(currentStep);
            messageView.setText(message);
        });
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace) {
        // Set before the UI work is posted, so a STOPPED state handled after this on the UI thread
        // already sees the error.
        isOnError = true;
        runOnUiThread(() -> {
            messageView.setText(MsgCloud.getMessage("Error") + ": " + message);
            closeButton.setEnabled(true);
        });
    }

    @Override
    public void onChangeState(ESyncState state) {
        if (state != ESyncState.STOPPED)
            return;
        isFinished = true;
        runOnUiThread(() -> {
            // With autoClose and no error the screen closes at once; otherwise the user closes it
            // with the button, now enabled.
            if (autoClose && !isOnError)
                close();
            else
                closeButton.setEnabled(true);
        });
    }

    private void close() {
        // RESULT_OK needs both the STOPPED state and no error; closing after an error, or before
        // the end, gives RESULT_CANCELED.
        setResult(isFinished && !isOnError ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The import runs in one transaction per group: leaving asks it to stop after the group.
        if (dataSync.getState() == ESyncState.RUNNING)
            dataSync.stop();
        else
            close();
    }
}
