/*
 * Saves and deletes rooms on the central webservice. Each call builds a RoomsRemote through
 * remote() on a worker thread and sends the result to the listener field.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.room.Room;
import icg.tpv.services.cloud.central.events.OnRoomsServiceListener;
import icg.webservice.central.client.facades.RoomsRemote;

/**
 * Rooms on the central server. Each call runs on its own thread and answers the listener there;
 * errors go through handleCommonException.
 */
public class RoomsService extends CentralService {

    /**
     * Read on the worker thread when the reply arrives. While null, results are not passed on.
     */
    private OnRoomsServiceListener listener;

    public RoomsService(ICloudAccessParams params) {
        super(params);
    }

    public void setOnRoomsServiceListener(OnRoomsServiceListener listener) {
        this.listener = listener;
    }

    /**
     * Called inside each worker's try, so whatever building the remote throws is handled like a
     * failed request.
     */
    private RoomsRemote remote() {
        return new RoomsRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                params.getLocalConfigurationId().toString());
    }

    public void saveRoom(Room room) {
        new Thread(() -> {
            try {
                // The listener gets the id the server returns. The room argument is not updated
                // here.
                int roomId = remote().saveRoom(room);
                if (listener != null)
                    listener.onRoomSaved(roomId);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void deleteRoom(int roomId) {
        new Thread(() -> {
            try {
                // There is no reply value, so onRoomDeleted means only that deleteRoom returned
                // without throwing.
                remote().deleteRoom(roomId);
                if (listener != null)
                    listener.onRoomDeleted();
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }
}
