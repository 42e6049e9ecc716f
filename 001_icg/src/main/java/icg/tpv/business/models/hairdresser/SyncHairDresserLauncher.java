/*
 * Keeps the local schedule services in step with the cloud by running a background sync
 * repeatedly. start() begins a chain of one-shot timer tasks. If the cloud server is online, each
 * task reads the stored sync anchor and asks ShiftService to synchronize from it. The result comes
 * back through onServicesSynchronized or onError, and both clear the busy flag and schedule the
 * next task. If the server is offline, the task reschedules itself directly. stop() only blocks
 * further scheduling.
 */
package icg.tpv.business.models.hairdresser;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.services.monitor.ServicesUpdateTimeManagement;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.services.cloud.central.ShiftService;
import icg.tpv.services.cloud.central.events.OnSyncServicesListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.service.DaoService;
import icg.tpv.services.sync.DaoSync;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SyncHairDresserLauncher implements OnSyncServicesListener {
    /**
     * Static, so every instance of this launcher shares it. It is set when a task is scheduled and
     * cleared at the end of that cycle on each of its exit paths.
     */
    private static boolean isBusy = false;
    private final int TIMER_INTERVAL = 15;

    private final IConfiguration configuration;
    private final DaoService daoService;
    private final DaoSync daoSync;
    private ShiftService shiftService = null;
    private volatile boolean started = false;
    private volatile boolean stopping;

    private Timer syncTimer;

    @Inject
    public SyncHairDresserLauncher(IConfiguration configuration, DaoService daoService, DaoSync daoSync) {
        this.stopping = false;
        this.configuration = configuration;
        this.daoService = daoService;
        this.daoSync = daoSync;

        // Daemon timer, so its thread does not keep the process alive on its own.
        this.syncTimer = new Timer(true);
    }

    public ShiftService getShiftService() {
        // Created lazily on the first online task run. Registering this object as the listener is
        // what routes sync results back into onServicesSynchronized and onError.
        if (shiftService == null) {
            shiftService = new ShiftService(configuration.getLocalConfiguration());
            shiftService.setOnSyncServiceListener(this);
        }
        return shiftService;
    }

    public void start() {
        // The started flag is never reset, so repeated calls are no-ops, including a call made
        // after stop().
        if (!started) {
            started = true;
            launchSyncTimer();
        }
    }

    public void stop() {
        // Only prevents the next call to launchSyncTimer from scheduling. A task already scheduled
        // still runs, and its callback can still write data.
        stopping = true;
    }

    private void launchSyncTimer() {
        if (!stopping && !isBusy) {
            isBusy = true;
            ServicesUpdateTimeManagement.INSTANCE.updateLastServiceUpdateTime(1008);
            // One-shot delay of 15 * 1000 = 15000 ms. The next run is scheduled from the
            // callbacks, so the real period is 15 s plus the time the sync takes.
            syncTimer.schedule(new SyncTimerTask(), TIMER_INTERVAL * 1000);
        }
    }

    private class SyncTimerTask extends TimerTask {
        @Override
        public void run() {
            if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                long servicesAnchor = getServicesAnchor();
                // On this path the chain continues only when ShiftService calls back into this
                // launcher.
                if (servicesAnchor >= 0)
                    getShiftService().synchronizeServices(servicesAnchor);
                else
                    onError("Cannot load local anchor", null, null, null);
            } else {
                // Offline: no sync is attempted; the busy flag is cleared so launchSyncTimer can
                // queue another attempt after the same interval.
                isBusy = false;
                launchSyncTimer();
            }
        }

        private long getServicesAnchor() {
            // -1 marks failure. A ConnectionException is swallowed here and surfaces as the -1,
            // which run() reports through onError.
            long companyAnchor = -1;

            try {
                companyAnchor = daoSync.getSyncAnchor(22);
            } catch (ConnectionException e) {
            }

            return companyAnchor;
        }
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String errorResult) {
        System.out.println("Error inesperado: " + errorMessage);

        isBusy = false;
        launchSyncTimer();
    }

    @Override
    public void onServicesSynchronized(List<ScheduleService> items, List<ScheduleService> deletedItems, List<ScheduleService> warnings, long localAnchor, long cloudAnchor) {
        try {
            // Writes happen only when the cloud is ahead, for example local 5 and cloud 9. Equal
            // anchors skip all writes but still reschedule. Deletions run before inserts or
            // updates, and the anchor is stored last. If an earlier step throws, the old anchor
            // stays, so the next cycle retries the same range.
            if (localAnchor < cloudAnchor) {
                for (ScheduleService scheduleService : deletedItems) {
                    daoService.deleteService(scheduleService, true);
                }

                for (ScheduleService scheduleService : items) {
                    // Upsert: a service id already stored locally is updated, and any other id is
                    // inserted under the current shop.
                    if (daoService.existsService(scheduleService.serviceId)) {
                        daoService.updateService(scheduleService, true);
                    } else {
                        daoService.insertService(configuration.getShop().shopId, scheduleService, true);
                    }
                }

                daoSync.updateSyncAnchor(22, cloudAnchor);
            }

            isBusy = false;
            launchSyncTimer();
        } catch (Exception e) {
            // Any failure while applying changes goes through onError, which also clears the busy
            // flag and reschedules.
            onError(e.getMessage(), null, null, null);
        }
    }
}
