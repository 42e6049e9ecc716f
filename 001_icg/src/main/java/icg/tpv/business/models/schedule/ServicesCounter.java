/*
 * A thin front over ShiftLocalService: the listener set here is handed to that service, and
 * getServicesBySeller only starts the count there, so the results reach the listener rather than
 * the caller.
 */
package icg.tpv.business.models.schedule;

import com.google.inject.Inject;

import icg.tpv.services.cloud.central.events.OnServicesCounterListener;

import java.util.Date;

/** Counts the schedule services of each seller from a date on. */
public class ServicesCounter {

    private final ShiftLocalService shiftLocalService;

    @Inject
    public ServicesCounter(ShiftLocalService shiftLocalService) {
        this.shiftLocalService = shiftLocalService;
    }

    public void setOnServicesCounterListener(OnServicesCounterListener listener) {
        shiftLocalService.setOnServiceCounterListener(listener);
    }

    public void getServicesBySeller(Date fromDate) {
        shiftLocalService.getServicesBySeller(fromDate);
    }
}
