/*
 * Receives schedule service results: notifications, a single service that was inserted, loaded or
 * updated, service lists, a summary, document and state updates, and updates caused by deleted
 * lines.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ScheduleServiceSummary;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.util.List;

/** Results of the schedule service; the callbacks a loader has no use for default to nothing. */
public interface OnScheduleServiceListener extends OnServiceErrorListener {
    default void onScheduleNotificationsLoaded(List<ScheduleService> scheduleServices) { }
    default void onScheduleServiceInserted(ScheduleService scheduleService) { }
    default void onScheduleServiceLoaded(ScheduleService scheduleService) { }
    default void onScheduleServiceUpdated(ScheduleService scheduleService) { }
    /**
     * Uses the same element type as the notifications callback, so a listener tells the two apart
     * only by which method is called.
     */
    default void onScheduleServicesLoaded(List<ScheduleService> cloudServices) { }
    default void onScheduleSummaryLoaded(ScheduleServiceSummary summary) { }
    default void onServiceDocumentUpdated(ScheduleService scheduleService) { }
    default void onServiceStateUpdated() { }
    default void onServicesUpdatedBecauseDeletedLines() { }
}
