/*
 * Drives repeated imports: start calls synchronize at once, and after that, each time the
 * synchronizer reports STOPPED while timerON is set, a one-shot task is scheduled timerInterval
 * seconds later to call synchronize again. The launcher registers itself as the synchronizer's
 * state, error and progress listener and forwards each event to the matching listener set on it,
 * when one is set. stop clears timerON, so neither the STOPPED handler nor a task already waiting
 * starts another run, and it stops the synchronizer only if it is RUNNING. timerON is volatile
 * because the timer thread reads it.
 */
package icg.tpv.sync.model;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import icg.tpv.sync.model.api.ESyncState;
import icg.tpv.sync.model.api.IDataSyncImport;
import icg.tpv.sync.model.api.ISyncImportLauncher;
import icg.tpv.sync.model.api.events.OnDataSyncExceptionListener;
import icg.tpv.sync.model.api.events.OnDataSyncProgressListener;
import icg.tpv.sync.model.api.events.OnDataSyncStateChangeListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Launcher esclavo del sincronizador de importacion
 */
public class SyncImportLauncher implements ISyncImportLauncher, OnDataSyncStateChangeListener, OnDataSyncExceptionListener, OnDataSyncProgressListener {

    private OnDataSyncStateChangeListener dataSyncStateChangeListener = null;
    private OnDataSyncExceptionListener dataSyncExceptionListener = null;
    private OnDataSyncProgressListener dataSyncProgressListener = null;

    private volatile IDataSyncImport synchronizer;
    /**
     * Seconds between the end of one run and the start of the next; the injected Long is unboxed
     * on assignment, so a null binding throws NullPointerException in the constructor.
     */
    private long timerInterval;
    private Timer syncTimer;
    private volatile boolean timerON;

    @Inject
    public SyncImportLauncher(IDataSyncImport synchronizer, @Named("DataSyncLauncherTimerInterval") Long timerInterval) {
        this.synchronizer = synchronizer;
        this.timerInterval = timerInterval;
        this.synchronizer.setOnDataSyncStateChangeListener(this);
        this.synchronizer.setOnDataSyncExceptionListener(this);
        this.synchronizer.setOnDataSyncProgressListener(this);

        syncTimer = new Timer(true);
        timerON = false;

    }

    @Override
    public void start() {
        // A second start while the flag is set does nothing; the flag stays true until stop.
        if (!timerON) {

            timerON = true;

            // The first run is not delayed; the timer only paces the runs after it.
            synchronizer.synchronize();
        }
    }

    @Override
    public void stop() {
        timerON = false;

        // In any state other than RUNNING only the flag is cleared.
        if (synchronizer.getState() == ESyncState.RUNNING) {
            synchronizer.stop();
        }

    }

    @Override
    public ESyncState getState() {
        return synchronizer.getState();
    }

    @Override
    public boolean isOnError(StringBuilder msgError) {

        // msgError is passed straight through to the synchronizer.
        return synchronizer.isOnError(msgError);
    }

    @Override
    public void setOnDataSyncStateChangeListener(OnDataSyncStateChangeListener listener) {
        this.dataSyncStateChangeListener = listener;
    }

    @Override
    public void setOnDataSyncExceptionListener(OnDataSyncExceptionListener listener) {
        this.dataSyncExceptionListener = listener;
    }

    @Override
    public void setOnDataSyncProgressListener(OnDataSyncProgressListener listener) {
        this.dataSyncProgressListener = listener;
    }

    private void launchSyncTimer() {
        // One-shot schedule with the delay in milliseconds, so an interval of 30 becomes 30000.
        syncTimer.schedule(new SyncTimerTask(), timerInterval * 1000);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace) {
        if (dataSyncExceptionListener != null) {
            dataSyncExceptionListener.onError(message, stackTrace); //push up error
        }
    }

    @Override
    public void onChangeState(ESyncState state) {

        // Only a STOPPED state while the flag is set schedules the next run; other states are only
        // forwarded.
        if (timerON && (state == ESyncState.STOPPED)) {
            launchSyncTimer();
        }

        if (dataSyncStateChangeListener != null) {
            // Forwarded after scheduling, so by the time the listener sees STOPPED the next run is
            // already queued.
            dataSyncStateChangeListener.onChangeState(state);//push up state
        }

    }

    @Override
    public void onProgress(int currentStep, int maxStep, String message) {
        if (dataSyncProgressListener != null) {
            dataSyncProgressListener.onProgress(currentStep, maxStep, message);
        }
    }

    private class SyncTimerTask extends TimerTask {

        @Override
        public void run() {

            // Checked again at run time because stop may have been called during the wait; a
            // skipped task schedules nothing, so the chain ends there.
            if (timerON) {
                synchronizer.synchronize();
            }
        }
    }

}
