package icg.android.services;

import android.content.Intent;
import android.os.IBinder;

import com.google.inject.Inject;

import icg.guice.GuiceService;
import icg.tpv.business.models.hairdresser.SyncHairDresserLauncher;

/**
 * Started service that runs the hairdresser's and schedule's synchronization of services
 * (SyncHairDresserLauncher) while it runs; ServicesMonitor restarts it (1008) when its timer stops
 * ticking.
 */
public class SyncHairDresserService extends GuiceService {

    @Inject
    private SyncHairDresserLauncher launcher;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isKilledByOS())
            launcher.start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (!isKilledByOS())
            launcher.stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
