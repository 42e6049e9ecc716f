/*
 * Runs the background hub synchronization of a terminal. start() pushes pending disconnection
 * changes when the cloud is online. It then begins a chain of one-shot timer tasks, each
 * scheduling the next about 5 seconds after it ends, so runs never overlap. Each task counts its
 * runs to fire three jobs at different rates: deleting not-owned sales, checking whether the
 * connection model changed, and net-server synchronization. As a ConnectionStatus listener, it
 * reloads the hub config and pushes disconnection changes whenever the cloud comes back online.
 * stop() ends the chain after the task in progress.
 */
package icg.tpv.business.models.hub;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.ConnectionStatusListener;
import icg.tpv.business.models.configuration.HUBConfig;
import icg.tpv.business.models.configuration.HubConfigLoader;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.saleOnHold.hubSynchronizer.HubSynchronizer;
import icg.tpv.business.models.services.monitor.ServicesUpdateTimeManagement;

import java.util.Timer;
import java.util.TimerTask;

public class SyncHubLauncher implements ConnectionStatusListener{
    private final IConfiguration configuration;
    private final HubSynchronizer hubSynchronizer;
    private final HubConfigLoader hubConfigLoader;
    private HUBConfig hubConfig;

    private final Timer syncTimer;
    /**
     * Guards start() so a second call does not launch a second chain of timer tasks; nothing in
     * this class sets it back to false.
     */
    private volatile boolean started = false;
    /**
     * Makes checkIfModelConnectionHasChanged load the hub config once per start or stop;
     * onConnectionStatusChanged also overwrites hubConfig on its own.
     */
    private boolean isHubConfigLoaded = false;

    /**
     * Run counters of the timer task, one per job; only SyncTimerTask.run touches them, on the
     * single timer thread.
     */
    private int TICK_10 = 0;
    private int TICK_20 = 0;
    private int TICK_30 = 0;

    /**
     * Once true, launchSyncTimer schedules nothing and onConnectionStatusChanged does nothing, so
     * the task chain ends after the current run.
     */
    private volatile boolean stopping = false;

    @Inject
    public SyncHubLauncher(IConfiguration configuration, HubSynchronizer hubSynchronizer,HubConfigLoader hubConfigLoader) {
        this.configuration = configuration;
        this.hubSynchronizer = hubSynchronizer;
        this.hubConfigLoader = hubConfigLoader;

        // Daemon timer, so a pending task does not keep the process alive.
        syncTimer = new Timer(true);
        // Registered here rather than in start(), so connection changes are handled even before
        // start() is called.
        ConnectionStatus.INSTANCE.addStaticListener(this);
    }

    public void start() {
        if (!started) {
            isHubConfigLoaded = false;
            started = true;

            boolean isCloudOnline = ConnectionStatus.INSTANCE.isCloudServerOnLine();

            //When app starts we must process disconnection changes saved in local db
            if (isCloudOnline)
                synchronizeDisconnectionChanges();

            launchSyncTimer();
        }
    }

    public void stop() {
        isHubConfigLoaded = false;
        stopping = true;
    }

    private void launchSyncTimer() {
        if (!stopping) {
            ServicesUpdateTimeManagement.INSTANCE.updateLastServiceUpdateTime(1005);
            // One-shot 5000 ms delay; the task calls this method again at its end, so each
            // interval counts from the end of the previous run.
            syncTimer.schedule(new SyncTimerTask(), 5000);
        }
    }

    @Override
    public void onConnectionStatusChanged(boolean isCloudOnline, boolean isNetOnline) {
        if (isCloudOnline && !stopping) {
            hubConfig = hubConfigLoader.getHubConfig();

            hubSynchronizer.updateCloudConnectionParams(hubConfig);

            //Se ha perdido conexion y se ha restaurado. Procesa cambios locales en despachos
            synchronizeDisconnectionChanges();
        }
    }

    @Override
    public void onConnectionConfigChanged() {
        //Not used in TPV
    }

    /**
     * Reads the hub model from the configuration, not the hubConfig field; the work runs on a new
     * thread so start() or the listener callback is not blocked.
     */
    private void synchronizeDisconnectionChanges(){
        if (configuration.getHubConfig().hubModel == 0) {
            new Thread(hubSynchronizer::synchronizeDisconnectionHUB).start();
        }
    }

    private void checkIfModelConnectionHasChanged() {
        if (!isHubConfigLoaded) {
            hubConfig = hubConfigLoader.getHubConfig();
            isHubConfigLoaded = true;
        }

        // The check runs for model 0 every time, and for model 1 only while the net server is
        // offline.
        if (hubConfig.hubModel == 0 || (hubConfig.hubModel == 1 && !ConnectionStatus.INSTANCE.isNetServerOnLine())) {

            boolean isModelConnectionChanged = hubSynchronizer.isConnectionModelChanged(hubConfig);

            if(isModelConnectionChanged)
                ConnectionStatus.INSTANCE.sendConnectionConfigChanged();
        }
    }


    private class SyncTimerTask extends TimerTask {
        @Override
        public void run() {

            // With the 5 s delay, TICK_10 reaches 2 every second run (about 10 s), TICK_20 reaches
            // 4 every fourth run (about 20 s), and TICK_30 reaches 6 every sixth run (about 30 s),
            // plus the run times.
            TICK_10++;
            TICK_20++;
            TICK_30++;

            // A RuntimeException skips the jobs after it in this run but still reaches
            // launchSyncTimer, so the chain goes on; a counter not yet reset fires its job again
            // next run.
            try {
            //Delete notOwnedSales
            if (TICK_10 >= 2) {
                if(configuration.getHubConfig().hubModel == 0)
                    hubSynchronizer.deleteNotOwnedSales();

                TICK_10 = 0;
            }

            //ConnectionHasChanged
            if (TICK_20 >= 4) {
                checkIfModelConnectionHasChanged();

                TICK_20 = 0;
            }

            //Net service
            if (TICK_30 >= 6) {
                // Only the terminal whose posId equals the configured net-server POS id
                // synchronizes.
                if(configuration.getHubConfig().hubModel == 1 && configuration.getHubConfig().netServiceParams.getServerPosId() == configuration.getPos().posId)
                    hubSynchronizer.synchronizeNetServerHUB();

                TICK_30 = 0;
            }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            launchSyncTimer();
        }
    }
}
