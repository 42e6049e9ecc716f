/*
 * Startup activity that restarts the cloud connection monitor service and then runs the initial
 * steps on one background thread. In order, it loads the super user, registers the shop's
 * HIOSCREEN-licensed POS devices with the live repository, sends this device's IP and WebSocket
 * port to the cloud, and launches HioScreenActivity on the UI thread. Because the steps run one
 * after another on the same thread, the launch happens only after the cloud call has returned or
 * failed.
 */
package src.icg.android.hioscreen.activities.start;

import icg.android.start.StartActivity;
import dagger.hilt.android.AndroidEntryPoint;
import android.content.Intent;

import icg.android.database.services.cloud.central.HioScreenService;
import icg.tpv.services.pos.DaoPos;
import icg.android.services.CloudConnectionMonitorService;
import icg.android.utils.AppUtils;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.shop.Pos;

import java.util.List;

import javax.inject.Inject;

import org.java_websocket.server.WebSocketServer;

import src.icg.android.hioscreen.activities.hioscreen.HioScreenActivity;
import src.icg.android.hioscreen.connection.network_discover.HioScreenLiveRepository;

@AndroidEntryPoint(StartActivity.class)
public class HioScreenStartActivity extends Hilt_HioScreenStartActivity {

    @Inject
    DaoPos daoPos;

    private HioScreenService hioScreenService;

    @Override
    public void selectStartupMode() {
       // Stops the service before starting it, so a running instance is replaced by a fresh one
       // instead of just receiving another start command.
       stopService(new Intent(this, CloudConnectionMonitorService.class));
       startService(new Intent(this, CloudConnectionMonitorService.class));

       initialProcess();
    }

    private void initialProcess() {
        // Database and network calls are not allowed on the UI thread, so the whole sequence runs
        // on a worker thread.
        new Thread(() -> {
            userLoader.loadSuperUser();
            loadHioScreenDevices();
            sendScreenInfoToCloud();
            afterInitialProcess();
        }).start();
    }

    private void afterInitialProcess() {
        runOnUiThread(() -> {
            Intent launchIntent = new Intent(this, HioScreenActivity.class);

            if (configuration != null) {
                configuration.setStartingApp(true);
            }
            // CLEAR_TASK together with NEW_TASK removes this start activity from the back stack,
            // so pressing Back cannot return to it.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            this.overridePendingTransition(0, 0);
            startActivity(launchIntent);
        });
    }

    private void loadHioScreenDevices() {
        try {
            // If a ConnectionException occurs, the repository keeps whatever nodes it already had
            // and startup still goes on.
            List<Pos> res = daoPos.getPosByLicenseType(configuration.getShop().shopId, LicenseType.HIOSCREEN, true);
            HioScreenLiveRepository.getInstance().setConfiguredNodes(res);
        } catch (ConnectionException e) {
            onException(e);
        }
    }

    private void sendScreenInfoToCloud() {
        // Created on first use and then reused on later calls.
        if (hioScreenService == null) {
            hioScreenService = new HioScreenService(configuration.getLocalConfiguration());
        }
        // Cloud errors are swallowed so that the app launch in afterInitialProcess still happens.
        try {
            WebSocketServer server = HioScreenLiveRepository.getInstance().getServer();
            // Uses 8887 when the repository has no server yet.
            int port = server != null ? server.getPort() : 8887;
            hioScreenService.sendIPPort(configuration.getLocalConfiguration().getLocalConfigurationId().toString(), AppUtils.getIp(), port);
        } catch (WsServerException | WsConnectionException ignored) {
        }
    }
}
