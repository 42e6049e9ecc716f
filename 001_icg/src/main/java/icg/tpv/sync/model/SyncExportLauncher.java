/*
 * Runs export passes one after another on a daemon timer: start schedules a one-shot task, and the
 * task starts an export on the injected synchronizer unless ResourceClient.closeApp reports true,
 * in which case it tells the close-app listener instead. The launcher registers itself as the
 * synchronizer's error and finish listener, and each of those callbacks schedules the next task,
 * so runs chain rather than repeat at a fixed rate. The delay grows by one second per error up to
 * 60 and drops back to 2 after a finish. stop sets a flag that blocks any later scheduling and
 * asks the synchronizer to stop.
 */
package icg.tpv.sync.model;

import com.google.inject.Inject;

import icg.common.webservice.client.resource.ResourceClient;
import icg.tpv.sync.model.api.IDataSyncExport;
import icg.tpv.sync.model.api.ISyncExportLauncher;
import icg.tpv.sync.model.api.events.OnCloseAppListener;
import icg.tpv.sync.model.api.events.OnDataSyncExceptionListener;
import icg.tpv.sync.model.api.events.OnDataSyncFinalizationListener;
import icg.tpv.sync.model.api.events.OnDataSyncMessageListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * LAUNCHER PARA EXPORTAR
 */
public class SyncExportLauncher implements ISyncExportLauncher, OnDataSyncExceptionListener, OnDataSyncFinalizationListener {

    /**
     * Starting delay in seconds, restored by every onFinish.
     */
    private final int TIMER_INTERVAL = 2;
    /**
     * Ceiling for the error backoff; once reached, further errors keep the delay at 60 seconds.
     */
    private final int TIMER_INTERVAL_MAX = 60;

    private OnDataSyncMessageListener dataSyncMessageListener = null;
    private OnCloseAppListener closeAppListener = null;
    /**
     * Set by stop and never cleared, so after stop no further task is scheduled, even if start is
     * called again.
     */
    private boolean stopping;

    /**
     * Current delay in seconds; for example, three errors in a row take it from 2 to 5, and one
     * finish returns it to 2.
     */
    private int timerInterval;

    private volatile IDataSyncExport synchronizer;
    private Timer syncTimer;

    @Inject
    public SyncExportLauncher(IDataSyncExport synchronizer) {

        this.stopping = false;
        this.timerInterval = TIMER_INTERVAL;

        this.synchronizer = synchronizer;
        this.synchronizer.setOnDataSyncExceptionListener(this);
        this.synchronizer.setOnDataSyncFinalizationListener(this);
        // A single daemon timer thread runs the tasks one at a time and does not keep the JVM
        // alive on its own.
        syncTimer = new Timer(true);
    }

    @Override
    public void setOnDataSyncMessageListener(OnDataSyncMessageListener listener) {
        this.dataSyncMessageListener = listener;
        // Handed on so that the synchronizer's own messages reach the same listener as the
        // launcher's.
        synchronizer.setOnDataSyncMessageListener(listener);
    }

    @Override
    public void setOnCloseAppListener(OnCloseAppListener listener) {
        this.closeAppListener = listener;
    }

    @Override
    public void start() {
        launchSyncTimer();
    }

    @Override
    public void stop() {
        stopping = true;
        // The flag is set before the export is told to stop, so an error or finish callback that
        // arrives afterwards does not schedule another run.
        synchronizer.stopExport();
    }

    private void launchSyncTimer() {
        if (!stopping) {
            // Schedules a single run, not a repeating one; the delay is converted to milliseconds,
            // so 2 seconds becomes 2000.
            syncTimer.schedule(new SyncTimerTask(), timerInterval * 1000);
        }
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace) {

        // Linear backoff: each error adds one second until the ceiling.
        if (timerInterval < TIMER_INTERVAL_MAX)
            timerInterval++;

        if (dataSyncMessageListener != null)
            dataSyncMessageListener.onMessageSent("Error: " + message);

        //lanzar el timer
        launchSyncTimer();
    }

    @Override
    public void onFinish() {

        timerInterval = TIMER_INTERVAL;

        if (dataSyncMessageListener != null)
            dataSyncMessageListener.onMessageSent("Final de la exportación");

        //lanzar el timer
        launchSyncTimer();
    }

    /**
     * Runs on the timer thread; the next task is scheduled only through onError or onFinish.
     */
    private class SyncTimerTask extends TimerTask {

        @Override
        public void run() {

            if (!ResourceClient.closeApp()) {
                if (dataSyncMessageListener != null) {
                    dataSyncMessageListener.onMessageSent("Inicio de la exportación");
                }
                synchronizer.startExport();
            } else {
                if (closeAppListener != null) {
                    closeAppListener.onCloseApp();
                }
            }
        }
    }
}
