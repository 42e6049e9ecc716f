package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.schedule.SellerSchedule;
import icg.tpv.entities.schedule.SellerScheduleException;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

/** The answers of ShiftService's seller schedule calls, on the thread of each call. */
public interface OnSellerScheduleServiceListener extends OnServiceErrorListener {
    void onSellerScheduleLoaded(List<SellerSchedule> sellerSchedules);

    void onSellerScheduleSaved();

    void onSellerScheduleExceptionLoaded(List<SellerScheduleException> exceptions);

    void onSellerScheduleExceptionSaved();
}
