package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.shop.PosList;
import icg.tpv.services.cloud.central.events.OnHioBotServiceListener;
import icg.webservice.central.client.facades.HioBotRemote;

/**
 * HioBot robots on the central server. Each call runs on its own thread and answers the listener
 * there; errors go through handleCommonException.
 */
public class HioBotService extends CentralService {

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
                if (listener != null)
                    listener.onRoomHioBotsLoaded(list == null ? new PosList() : list);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }
}
