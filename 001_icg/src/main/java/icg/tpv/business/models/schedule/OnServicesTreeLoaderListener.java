package icg.tpv.business.models.schedule;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.schedule.ScheduleServiceDay;
import icg.tpv.entities.schedule.ScheduleServiceSummary;

import java.util.List;

/** Told by ServicesTreeLoader of the agenda's services grouped by day, and of their summary. */
public interface OnServicesTreeLoaderListener extends OnExceptionListener {
    void onServicesTreeLoaded(List<ScheduleServiceDay> days);
    void onSummaryLoaded(ScheduleServiceSummary summary);
}
