/*
 * Runs a background check every minute that restarts any watched service silent for five minutes
 * or more. Each tick reads the last update time every service recorded in
 * ServicesUpdateTimeManagement and looks up its id in SERVICES; ids with no entry there are
 * skipped. A stalled service is audited, its time is reset to now, and it is stopped and started
 * again. startMonitor cancels any earlier timer first, so only one timer is active at a time;
 * stopMonitor ends it.
 */
package icg.android.services.monitor;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.services.monitor.ServicesUpdateTimeManagement;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches the background services the start screens launch: each one records in
 * ServicesUpdateTimeManagement when it last ran; one silent for longer than STALL_MILLIS is
 * audited and started again.
 */
public class ServicesMonitor {

    static final long CHECK_MILLIS = 60000;
    static final long STALL_MILLIS = 300000;

    private static final Map<Integer, String> SERVICES = new HashMap<>();
    static {
        SERVICES.put(1002, "icg.android.services.PortalRestOrdersService");
        SERVICES.put(1005, "icg.android.services.SyncHubService");
        SERVICES.put(1007, "icg.android.services.CashdroOpenOperationService");
        SERVICES.put(1008, "icg.android.services.SyncHairDresserService");
    }

    private final GlobalAuditManager globalAuditManager;
    private Timer timer;

    @Inject
    public ServicesMonitor(GlobalAuditManager globalAuditManager) {
        this.globalAuditManager = globalAuditManager;
    }

    public synchronized void startMonitor(final Context context) {
        stopMonitor();
        // The timer task keeps this context for every tick, so the application context is
        // preferred over the one passed in, which is used only when there is none.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A daemon timer, so its thread does not keep the process alive; the first check runs one
        // CHECK_MILLIS after the start, then one every CHECK_MILLIS.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkServices(appContext, System.currentTimeMillis());
            }
        }, CHECK_MILLIS, CHECK_MILLIS);
    }

    public synchronized void stopMonitor() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    void checkServices(Context context, long now) {
        for (Map.Entry<Integer, Long> entry : ServicesUpdateTimeManagement.INSTANCE.getLastServiceUpdateTimes().entrySet()) {
            String service = SERVICES.get(entry.getKey());
            // A service counts as stalled once now minus its last time reaches STALL_MILLIS: last
            // update at 0 checked at 240000 is skipped, checked at 300000 it is restarted.
            if (service == null || now - entry.getValue() < STALL_MILLIS)
                continue;
            globalAuditManager.audit("SERVICES MONITOR - RESTART SERVICE", service);
            // Counted as alive again from now, so a restart gets its time to run.
            ServicesUpdateTimeManagement.INSTANCE.updateLastServiceUpdateTime(entry.getKey());
            Intent intent = new Intent().setClassName(context, service);
            // Stopping first makes a running instance go through onDestroy, so the start that
            // follows runs onStartCommand on a fresh instance.
            context.stopService(intent);
            context.startService(intent);
        }
    }
}
