/*
 * Single callback for a ScheduleService synchronization: it receives the changed, deleted and
 * warning items together with the local and cloud anchors.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.util.List;

public interface OnSyncServicesListener extends OnServiceErrorListener {
    void onServicesSynchronized(List<ScheduleService> items, List<ScheduleService> deletedItems, List<ScheduleService> warnings, long localAnchor, long cloudAnchor);
}
