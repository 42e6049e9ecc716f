package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ScheduleServiceSummary;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.util.List;

public interface OnScheduleServiceListener extends OnServiceErrorListener {
    void onScheduleNotificationsLoaded(List<ScheduleService> scheduleServices);
    void onScheduleServiceInserted(ScheduleService scheduleService);
    void onScheduleServiceLoaded(ScheduleService scheduleService);
    void onScheduleServicesLoaded(List<ScheduleService> cloudServices);
    void onScheduleSummaryLoaded(ScheduleServiceSummary summary);
    void onServiceDocumentUpdated(ScheduleService scheduleService);
    void onServiceStateUpdated();
    void onServicesUpdatedBecauseDeletedLines();
}
