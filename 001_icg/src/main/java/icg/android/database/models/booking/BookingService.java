package icg.android.database.models.booking;

import icg.tpv.entities.table.TableStartTimeList;
import icg.tpv.services.portalRest.PortalRestService;
import icg.tpv.services.strings.StringsController;
import icg.tpv.entities.cloud.ICloudAccessParams;

/** The booking portal's calls of the reservation screen that go beside the reservation editor's. */
public class BookingService {

    private PortalRestService service;

    public void setConnectionParams(ICloudAccessParams params) {
        service = new PortalRestService(params);
    }

    /** When each table of the room was sat at; null when the portal can't be reached. */
    public TableStartTimeList getTablesStartTime(int roomId) {
        return service.getTablesStartTimeSync(roomId, StringsController.getString("portalRestEncodingKey"));
    }
}
