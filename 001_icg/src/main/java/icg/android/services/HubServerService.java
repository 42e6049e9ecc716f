package icg.android.services;

import android.content.Intent;
import android.os.IBinder;

import com.google.inject.Inject;

import icg.android.nanohttpd.LocalServer;
import icg.guice.GuiceService;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.webservice.hub.server.HubServer;

/**
 * Started service of the POS that is the hub's net server (or a door control device's server):
 * keeps the LocalServer listening on the net server's port while it runs. When the settings name
 * the hub's MariaDB database (icg.hub.db.url, icg.hub.db.user, icg.hub.db.password), the hub
 * server's front (HubServer) also serves the hub client's calls on the port icg.hub.port.
 */
public class HubServerService extends GuiceService {

    @Inject
    private LocalServer localServer;

    @Inject
    private GlobalAuditManager globalAuditManager;

    @Inject
    private IConfiguration configuration;

    private HubServer hubServer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isKilledByOS()) {
            try {
                localServer.start();
                globalAuditManager.audit("HUB SERVER - START", "Port: " + localServer.getPort());
                String database = setting("icg.hub.db.url", "ICG_HUB_DB_URL", null);
                if (database != null && hubServer == null) {
                    HubServer server = new HubServer(database, setting("icg.hub.db.user", "ICG_HUB_DB_USER", ""), setting("icg.hub.db.password", "ICG_HUB_DB_PASSWORD", ""),
                            configuration.getShop().shopId);
                    server.start(Integer.parseInt(setting("icg.hub.port", "ICG_HUB_PORT", null)));
                    hubServer = server;
                    globalAuditManager.audit("HUB SERVER - DATABASE", "Port: " + hubServer.getPort());
                }
            } catch (Exception ex) {
                globalAuditManager.audit("HUB SERVER - START EXCEPTION", String.valueOf(ex.getMessage()));
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (!isKilledByOS()) {
            localServer.stop();
            if (hubServer != null)
                hubServer.stop();
        }
    }

    /** A system property, else the environment variable, else unset. */
    private static String setting(String property, String variable, String unset) {
        String value = System.getProperty(property, System.getenv(variable));
        return value == null ? unset : value;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
