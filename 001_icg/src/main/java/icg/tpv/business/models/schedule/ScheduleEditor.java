package icg.tpv.business.models.schedule;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cancellationReason.CancellationReason;
import icg.tpv.entities.schedule.ShiftException;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.cancellationReasons.DaoCancellationReasons;
import icg.tpv.services.shift.DaoShift;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The shop's schedule as the POS holds it: its shifts by day of week, the closing exceptions and
 * the cancellation reasons. A read that fails answers as if nothing were stored.
 */
public class ScheduleEditor {

    private final IConfiguration configuration;
    private final DaoShift daoShift;
    private final DaoCancellationReasons daoCancellationReasons;

    @Inject
    public ScheduleEditor(IConfiguration configuration, DaoShift daoShift, DaoCancellationReasons daoCancellationReasons) {
        this.configuration = configuration;
        this.daoShift = daoShift;
        this.daoCancellationReasons = daoCancellationReasons;
    }

    public List<CancellationReason> getCancellationReasons(int shopId) {
        try {
            return daoCancellationReasons.getCancellationReasons(shopId);
        } catch (ConnectionException e) {
            return new ArrayList<>();
        }
    }

    /** The shop is closed on a date that a not laborable exception covers. */
    public boolean isCompanyClosed(Date date) {
        try {
            for (ShiftException exception : daoShift.getShiftExceptions(configuration.getShop().shopId, DateUtils.getDateWithoutTime(date)))
                if (!exception.isLaborable)
                    return true;
        } catch (ConnectionException e) {
            return false;
        }
        return false;
    }

    /** A working day has at least one shift on its day of week. */
    public boolean isWorkingDay(Date date) {
        try {
            return !daoShift.getShiftsbyDayOfWeek(DateUtils.getDayOfWeekLicenseSchedule(date)).isEmpty();
        } catch (ConnectionException e) {
            return false;
        }
    }
}
