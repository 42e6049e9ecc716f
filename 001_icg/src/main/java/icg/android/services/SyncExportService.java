package icg.android.services;

import android.content.Intent;
import android.os.IBinder;

import com.google.inject.Inject;

import icg.guice.GuiceService;
import icg.tpv.sync.model.api.ISyncExportLauncher;

/**
 * Sends the documents still pending (sales, purchases, cash ins and outs, cash counts, time clocks,
 * …) to the central server in the background, while the seller screen runs. The launcher sends
 * them a few seconds after the start and again after each run; a run that fails (server
 * unreachable) leaves them pending and is retried later.
 */
public class SyncExportService extends GuiceService {

    @Inject
    private ISyncExportLauncher syncExportLauncher;

    private boolean isStarted = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service the OS brings back without the start has no injector, so nothing to send with.
        if (!isKilledByOS() && !isStarted) {
            isStarted = true;
            syncExportLauncher.start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (isStarted)
            syncExportLauncher.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
