package icg.android.services;

import android.content.Intent;
import android.os.IBinder;

import com.google.inject.Inject;

import icg.guice.GuiceService;

/**
 * Started service that runs the portal's orders monitor (PortalRestMonitor: orders from the web
 * shop and delivery channels, taken and printed) while it runs; ServicesMonitor restarts it (1002)
 * when its timer stops ticking. The orders the portal pushes come in meanwhile through
 * PortalRestSocketService, which it starts and stops with it.
 */
public class PortalRestOrdersService extends GuiceService {

    @Inject
    private PortalRestMonitor monitor;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isKilledByOS()) {
            monitor.start();
            startService(new Intent(this, PortalRestSocketService.class));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (!isKilledByOS()) {
            monitor.stop();
            stopService(new Intent(this, PortalRestSocketService.class));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
