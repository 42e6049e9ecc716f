package icg.android.services;

import android.content.Intent;
import android.os.IBinder;

import com.google.inject.Inject;

import icg.android.nanohttpd.LocalServer;
import icg.guice.GuiceService;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;

/**
 * Started service of the POS that is the hub's net server (or a door control device's server):
 * keeps the LocalServer listening on the net server's port while it runs.
 */
public class HubServerService extends GuiceService {

    @Inject
    private LocalServer localServer;

    @Inject
    private GlobalAuditManager globalAuditManager;

    @Inject
    private IConfiguration configuration;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isKilledByOS()) {
            try {
                localServer.start();
                globalAuditManager.audit("HUB SERVER - START", "Port: " + localServer.getPort());
            } catch (Exception ex) {
                globalAuditManager.audit("HUB SERVER - START EXCEPTION", String.valueOf(ex.getMessage()));
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (!isKilledByOS())
            localServer.stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
