/*
 * Callbacks from the mobile schedule controller: a loaded day with its shifts and services, one
 * loaded service, a stored comment, failures, and which way to flip the page.
 */
package icg.tpv.business.models.hioschedule;

import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.SellerShifts;
import icg.tpv.entities.schedule.Shift;

import java.util.Date;
import java.util.List;

public interface OnScheduleMobileControllerListener {
    void onServicesLoaded(Date date, List<Shift> shifts, SellerShifts sellerShifts, List<ScheduleService> services);
    void onServiceLoaded(ScheduleService service);
    void onCommentUpdated();
    void onException(Exception ex);
    void onShowNextPage();
    void onShowPreviousPage();
}
