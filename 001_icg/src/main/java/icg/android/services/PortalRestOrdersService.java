package icg.android.services;

import android.content.Intent;
import android.os.IBinder;

import com.google.inject.Inject;

import icg.guice.GuiceService;

/**
 * Started service that runs the portal's orders monitor (PortalRestMonitor: orders from the web
 * shop and delivery channels, taken and printed) while it runs; ServicesMonitor restarts it (1002)
 * when its timer stops ticking.
 */
public class PortalRestOrdersService extends GuiceService {

    @Inject
    private PortalRestMonitor monitor;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isKilledByOS())
            monitor.start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (!isKilledByOS())
            monitor.stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
