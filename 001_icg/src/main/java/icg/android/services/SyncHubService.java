package icg.android.services;

import android.content.Intent;
import android.os.IBinder;

import com.google.inject.Inject;

import icg.guice.GuiceService;
import icg.tpv.business.models.hub.SyncHubLauncher;

/**
 * Started service that runs the hub's periodic synchronization (SyncHubLauncher) while it runs;
 * ServicesMonitor restarts it (1005) when its timer stops ticking.
 */
public class SyncHubService extends GuiceService {

    @Inject
    private SyncHubLauncher syncHubLauncher;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isKilledByOS())
            syncHubLauncher.start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (!isKilledByOS())
            syncHubLauncher.stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
