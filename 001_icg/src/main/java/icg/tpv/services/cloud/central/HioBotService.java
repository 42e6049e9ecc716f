/*
 * Wraps the central server's HioBot requests: room robot lists, one POS's robot configuration,
 * saving that configuration with its media, and fetching a stored resource file. Each public
 * method starts a new thread, builds a HioBotRemote from the inherited access params and makes its
 * requests. It then passes the result to the listener on that same thread, so results never arrive
 * on the caller's thread or in call order. Null load and save replies are replaced by empty
 * objects before the callback.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.hiobot.HioBotConfiguration;
import icg.tpv.entities.hiobot.HioBotConfigurationChangedData;
import icg.tpv.entities.shop.PosList;
import icg.tpv.services.cloud.central.events.OnHioBotServiceListener;
import icg.webservice.central.client.facades.HioBotRemote;

import java.io.File;

/**
 * HioBot robots on the central server. Each call runs on its own thread and answers the listener
 * there; errors go through handleCommonException.
 */
public class HioBotService extends CentralService {

    /**
     * Read on the worker thread only after the remote request returns; while it is null the result
     * is dropped, but failures still go to handleCommonException.
     */
    private OnHioBotServiceListener listener;

    public HioBotService(ICloudAccessParams params) {
        super(params);
    }

    public void setOnHioBotServiceListener(OnHioBotServiceListener listener) {
        this.listener = listener;
    }

    public void getRoomHioBots(int roomId) {
        new Thread(() -> {
            try {
                PosList list = new HioBotRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                        params.getLocalConfigurationId().toString()).getRoomHioBots(roomId);
                // A null reply becomes an empty PosList, so the listener never has to check for
                // null.
                if (listener != null)
                    listener.onRoomHioBotsLoaded(list == null ? new PosList() : list);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    /**
     * A new client is made per request, so a change to the access params applies from the next
     * call on.
     */
    private HioBotRemote remote() {
        return new HioBotRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                params.getLocalConfigurationId().toString());
    }

    public void getHioBotConfiguration(int posId) {
        new Thread(() -> {
            try {
                HioBotConfiguration configuration = remote().getHioBotConfiguration(posId);
                if (listener != null)
                    listener.onHioBotConfigurationLoaded(configuration == null ? new HioBotConfiguration() : configuration);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    /** Uploads the changed media, drops the resources to delete, then saves the configuration. */
    public void saveHioBotConfiguration(int posId, HioBotConfiguration configuration) {
        new Thread(() -> {
            try {
                HioBotRemote remote = remote();
                // Slot order fixes upload order: second screen, welcome, celebration, on hold. For
                // example, with only the welcome and celebration flags set the array is {null,
                // welcome, celebration, null}, which gives two uploads with welcome first. A
                // changed flag with a null file also yields null and is skipped.
                File[] media = { configuration.isSecondScreenMediaChanged ? configuration.secondScreenResourceMedia : null,
                        configuration.isWelcomeMediaChanged ? configuration.welcomeResourceMedia : null,
                        configuration.isCelebrationMediaChanged ? configuration.celebrationResourceMedia : null,
                        configuration.isOnHoldScreenMediaChanged ? configuration.onHoldScreenResourceMedia : null };
                for (File file : media)
                    if (file != null)
                        remote.uploadResource(posId, file);
                // Deletions run only after every upload has succeeded. Any exception stops the
                // sequence, so the configuration is not saved, while earlier uploads or deletes
                // stay done on the server.
                for (Object resource : configuration.resourcesToDelete)
                    remote.deleteResource(posId, String.valueOf(resource));
                HioBotConfigurationChangedData data = remote.saveHioBotConfiguration(posId, configuration);
                if (listener != null)
                    listener.onHioBotConfigurationSaved(data == null ? new HioBotConfigurationChangedData() : data);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void downloadResource(int customerId, int posId, String targetPath, String resourceName, int resourceType) {
        new Thread(() -> {
            try {
                // The caller's resourceType is passed back with the file so the listener can tell
                // which download finished.
                File file = remote().downloadResource(customerId, posId, targetPath, resourceName);
                if (listener != null)
                    listener.onHioBotResourceDownloaded(file, resourceType);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }
}
