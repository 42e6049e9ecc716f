package icg.tpv.business.models.schedule;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.schedule.ScheduleService;

import java.util.List;

/** Told by ServicesLoader of the agenda's services: counts, pages, saved and updated services. */
public interface OnServicesLoaderListener extends OnExceptionListener {
    void onServicesSummary(int servicesCount, int canceledServicesCount);
    void onServicesPageLoaded(List<ScheduleService> services, int pageNumber, int pages);
    void onServiceSaved(ScheduleService service);
    void onServiceDocumentUpdated(ScheduleService service);
    void onServiceStateUpdated();
    void onServicesUpdatedBecauseDeletedLines();
}
